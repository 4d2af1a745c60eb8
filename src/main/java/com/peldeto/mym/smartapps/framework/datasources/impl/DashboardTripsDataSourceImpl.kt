/*
 * Passes each UserContractsSuccessEvent from the EventBus to a single listener, wrapped as
 * ResultEvent.Success.
 */
package com.peldeto.mym.smartapps.framework.datasources.impl

import com.base.domain.entities.ResultEvent
import com.peldeto.mmx.userprofile.iuserprofile.event.UserContractsSuccessEvent
import com.peldeto.mym.smartapps.data.datasources.DashboardTripsDataSource

import de.greenrobot.event.EventBus

class DashboardTripsDataSourceImpl(bus:EventBus)  :  DashboardTripsDataSource(bus) {

    private var callback: ((ResultEvent<out UserContractsSuccessEvent>) -> Unit)? = null

    /**
     * Events that arrive before registerListener has run are dropped. A later registration
     * replaces the earlier listener.
     */
    fun onEvent(event: UserContractsSuccessEvent) {
        callback?.invoke(ResultEvent.Success(event))
    }

    override fun unregisterBus() {
        unregister()
    }

    override fun registerBus() {
        register()
    }

    override fun registerListener(callback: (ResultEvent<out UserContractsSuccessEvent>) -> Unit) {
        this.callback = callback
    }

   
}
