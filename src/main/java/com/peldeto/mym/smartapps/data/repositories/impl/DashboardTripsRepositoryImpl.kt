/*
 * Implements DashboardTripsRepository by forwarding each of its three calls to one
 * DashboardTripsDataSource, with no checks or state of its own.
 */
package com.peldeto.mym.smartapps.data.repositories.impl

import com.base.domain.entities.ResultEvent
import com.peldeto.mmx.userprofile.iuserprofile.event.UserContractsSuccessEvent
import com.peldeto.mym.smartapps.data.datasources.DashboardTripsDataSource
import com.peldeto.mym.smartapps.domain.repository.DashboardTripsRepository

class DashboardTripsRepositoryImpl(private val dashboardTripsDataSource: DashboardTripsDataSource): DashboardTripsRepository {
    /**
     * The callback is handed over unchanged, so when and on which thread it runs depends entirely
     * on the data source implementation.
     */
    override fun registerListener(callback: (ResultEvent<UserContractsSuccessEvent>) -> Unit) {
        dashboardTripsDataSource.registerListener(callback)
    }

    override fun registerBus() {
        dashboardTripsDataSource.registerBus()
    }

    override fun unregisterBus() {
        dashboardTripsDataSource.unregisterBus()
    }
}
