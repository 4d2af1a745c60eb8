/*
 * Supplies the dashboard with the selected car, the user's contracts and statistics. Contracts
 * arrive by bus event: getUserContract only stores a callback, and onEvent wraps each posted
 * UserContractsSuccessEvent in a Success for that callback. registerBus and unregisterBus delegate
 * to the parent's register and unregister.
 */
package com.base.framework.datasources.impl

import android.content.Context
import com.base.data.datasources.DashboardDataDataSource
import com.base.domain.entities.ResultEvent
import com.base.domain.entities.StatTypeData
import com.peldeto.bouser.mym.bo.UserCarMergeBO
import com.peldeto.bouser.mym.impl.service.BOUserService
import com.peldeto.mmx.userprofile.iuserprofile.event.UserContractsSuccessEvent
import com.peldeto.mym.stats.StatisticsHelper
import com.peldeto.mym.stats.StatsResult
import com.peldeto.mym.utilities.MymService
import de.greenrobot.event.EventBus

class DashboardDataDataSourceImpl(
    private val mymService: MymService,
    private val boUserService: BOUserService,
    private val bus: EventBus,
    private val context: Context,
    private val statisticsHelper: StatisticsHelper
): DashboardDataDataSource(bus) {

    /**
     * There is a single slot, so a later getUserContract replaces the earlier callback. Events
     * posted before any call are dropped by the null-safe invoke.
     */
    private var callback: ((ResultEvent<UserContractsSuccessEvent?>) -> Unit)? = null

    override suspend fun getUserCar(): UserCarMergeBO? {
        return mymService.getSelectedCar()
    }

    /**
     * This only stores the callback and starts no request; it fires when a
     * UserContractsSuccessEvent is posted.
     */
    override suspend fun getUserContract(callback: (ResultEvent<UserContractsSuccessEvent?>) -> Unit) {
        this.callback = callback
    }

    /**
     * Runs for every posted event and never clears the callback, so one callback can receive
     * several results.
     */
    fun onEvent(event: UserContractsSuccessEvent) {
        val success = ResultEvent.Success(event)
        callback?.invoke(success)
    }

    override fun unregisterBus() {
        unregister()
    }

    override fun registerBus() {
        register()
    }

    override fun getStats(typeData: StatTypeData, viewContext: Context): StatsResult {
        // The shared helper is reset before every computation. The stats use the view's context
        // passed in, not the context stored in this class.
        statisticsHelper.reset()
        return statisticsHelper.getStats(viewContext, typeData)
    }
}
