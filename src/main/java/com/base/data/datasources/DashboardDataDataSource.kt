/*
 * Declares an EventBus-backed dashboard source: bus registration, a stats computation that needs a
 * Context, a suspending user-car read, and a contract fetch that suspends yet still reports
 * through a callback.
 */
package com.base.data.datasources

import android.content.Context
import com.base.domain.entities.ResultEvent
import com.base.domain.entities.StatTypeData
import com.base.framework.datasources.impl.EventBusDataSource
import com.peldeto.bouser.mym.bo.UserCarMergeBO
import com.peldeto.mmx.userprofile.iuserprofile.event.UserContractsSuccessEvent
import com.peldeto.mym.stats.StatsResult
import de.greenrobot.event.EventBus

abstract class DashboardDataDataSource(bus: EventBus): EventBusDataSource(bus) {
    abstract fun registerBus()
    abstract fun unregisterBus()
    /**
     * Returns a StatsResult directly for the requested StatTypeData.
     */
    abstract fun getStats(typeData: StatTypeData, viewContext: Context):  StatsResult
    /**
     * The car may be null.
     */
    abstract suspend fun getUserCar(): UserCarMergeBO?
    abstract suspend fun getUserContract(callback: (ResultEvent<UserContractsSuccessEvent?>) -> Unit)
}
