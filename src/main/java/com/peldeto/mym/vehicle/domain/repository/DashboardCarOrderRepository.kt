/*
 * Exposes order-success events as ResultEvent callbacks, plus bus register and unregister calls
 * that DashboardCarOrderUseCase forwards from its EventBusUseCase hooks.
 */
package com.peldeto.mym.vehicle.domain.repository

import com.base.domain.entities.ResultEvent
import com.peldeto.mym.vehicle.domain.entities.OrderSuccessEventData

interface DashboardCarOrderRepository {

    fun getOrderSuccessEvent(callback: (ResultEvent<OrderSuccessEventData>) -> Unit)
    fun registerBus()
    fun unregisterBus()
}
