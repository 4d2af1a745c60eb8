/*
 * Declares an event-bus-backed source for order-success events; subclasses must implement bus
 * registration and deliver results as ResultEvent values through a callback.
 */
package com.peldeto.mym.vehicle.data.datasources

import com.base.domain.entities.ResultEvent
import com.base.framework.datasources.impl.EventBusDataSource
import com.peldeto.mym.vehicle.domain.entities.OrderSuccessEventData

import de.greenrobot.event.EventBus

abstract class DashboardCarOrderDataSource(bus: EventBus) : EventBusDataSource(bus){
    abstract fun registerBus()
    abstract fun unregisterBus()
    abstract fun getOrderSuccessEvent(callback: (ResultEvent<OrderSuccessEventData>) -> Unit)
}
