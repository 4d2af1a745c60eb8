/*
 * Passes bus registration and three callback registrations straight to
 * DashboardTabFragmentDataSource and keeps no state.
 */
package com.base.data.repositories.impl

import com.base.data.datasources.DashboardTabFragmentDataSource
import com.base.domain.entities.ResultEvent
import com.base.domain.repository.DashboardTabFragmentRepository

class DashboardTabFragmentRepositoryImpl(private val dashboardTabFragmentDataSource: DashboardTabFragmentDataSource) :DashboardTabFragmentRepository  {

    override fun registerBus() {
        dashboardTabFragmentDataSource.registerBus()
    }

    override fun unregisterBus() {
        dashboardTabFragmentDataSource.unregisterBus()
    }

    /**
     * Each register method hands its lambda to the source, which reports back with a Boolean
     * ResultEvent. None of them returns a handle, and unregisterBus is the only teardown forwarded
     * from here.
     */
    override fun registerCallbackCarProtocolStrategy(callback: (ResultEvent<Boolean>) -> Unit) {
        dashboardTabFragmentDataSource.registerCallbackCarProtocolStrategy(callback)
    }

    override fun registerCallbackCarProtocolNewTrip(callback: (ResultEvent<Boolean>) -> Unit) {
        dashboardTabFragmentDataSource.registerCallbackCarProtocolNewTrip(callback)
    }

    override fun registerCallbackUserContract(callback: (ResultEvent<Boolean>) -> Unit) {
        dashboardTabFragmentDataSource.registerCallbackUserContract(callback)
    }


}
