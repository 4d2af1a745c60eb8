/*
 * Sets out what a bus-backed dashboard source must provide: it passes user contract results,
 * wrapped in ResultEvent, to a registered callback, and it attaches to or detaches from the bus
 * given to the base class.
 */
package com.peldeto.mym.smartapps.data.datasources

import com.base.domain.entities.ResultEvent
import com.base.framework.datasources.impl.EventBusDataSource
import com.peldeto.mmx.userprofile.iuserprofile.event.UserContractsSuccessEvent

import de.greenrobot.event.EventBus

abstract class DashboardTripsDataSource(bus: EventBus) : EventBusDataSource(bus) {
    abstract fun registerListener(callback: (ResultEvent<UserContractsSuccessEvent>) -> Unit)
    abstract fun registerBus()
    abstract fun unregisterBus()
}
