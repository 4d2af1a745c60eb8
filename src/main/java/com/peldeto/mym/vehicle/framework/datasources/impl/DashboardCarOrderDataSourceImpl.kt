/*
 * Turns order-success events from the greenrobot EventBus into ResultEvent callbacks. A caller
 * stores a callback with getOrderSuccessEvent, and registerBus and unregisterBus pass through to
 * the inherited register and unregister.
 */
package com.peldeto.mym.vehicle.framework.datasources.impl

import com.base.domain.entities.ResultEvent
import com.base.domain.entities.toMym
import com.peldeto.mmx.userprofile.iuserprofile.event.UserGetOrderSuccessEvent
import com.peldeto.mym.vehicle.data.datasources.DashboardCarOrderDataSource
import com.peldeto.mym.vehicle.domain.entities.OrderSuccessEventData

import de.greenrobot.event.EventBus

class DashboardCarOrderDataSourceImpl(
    bus: EventBus
) : DashboardCarOrderDataSource(bus) {

    /**
     * Holds only the latest callback; while it is null, incoming events are dropped.
     */
    private var callback: ((event: ResultEvent<OrderSuccessEventData>) -> Unit)? = null

    override fun getOrderSuccessEvent(callback: (event: ResultEvent<OrderSuccessEventData>) -> Unit) {
        this.callback = callback
    }

    override fun registerBus() {
        this.register()
    }

    override fun unregisterBus() {
        this.unregister()
    }

    /**
     * Each event is always reported as Success, with its order converted by toMym.
     */
    fun onEvent(event: UserGetOrderSuccessEvent) {
        callback?.invoke(
            ResultEvent.Success(
                OrderSuccessEventData(
                    userEmail = event.userEmail,
                    orderBO = event.orderBO.toMym(),
                    orderId = event.orderId
                )
            )
        )
    }
}
