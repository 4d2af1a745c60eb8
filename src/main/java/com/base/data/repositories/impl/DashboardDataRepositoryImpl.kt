/*
 * Forwards dashboard reads to a single DashboardDataDataSource: the current car as a suspend call,
 * user contracts through a callback, and stats computed against a Context. registerBus and
 * unregisterBus are forwarded as well, and nothing here ties them to getUserContract.
 */
package com.base.data.repositories.impl

import android.content.Context
import com.base.data.datasources.DashboardDataDataSource
import com.base.domain.entities.ResultEvent
import com.base.domain.entities.StatTypeData
import com.base.domain.repository.DashboardDataRepository
import com.peldeto.bouser.mym.bo.UserCarMergeBO
import com.peldeto.mmx.userprofile.iuserprofile.event.UserContractsSuccessEvent
import com.peldeto.mym.stats.StatsResult

class DashboardDataRepositoryImpl(private val dashboardDataDataSource: DashboardDataDataSource) :DashboardDataRepository {
    override suspend fun getUserCar(): UserCarMergeBO?{
        return dashboardDataDataSource.getUserCar()
    }

    /**
     * Although this is a suspend function, the result goes to the callback instead of being
     * returned, and the event inside ResultEvent may be null.
     */
    override suspend fun getUserContract(callback: (ResultEvent<UserContractsSuccessEvent?>) -> Unit) {
        dashboardDataDataSource.getUserContract(callback)
    }

    override fun unregisterBus() {
        dashboardDataDataSource.unregisterBus()
    }

    override fun registerBus() {
        dashboardDataDataSource.registerBus()
    }

    /**
     * A null StatsResult from the source is returned as is.
     */
    override fun getStats(typeData: StatTypeData, viewContext: Context): StatsResult? {
        return dashboardDataDataSource.getStats(typeData, viewContext)
    }
}
