/*
 * Forwards every DashboardCarOrderRepository call straight to the data source and adds no logic of
 * its own.
 */
package com.peldeto.mym.vehicle.data.repository.impl

import com.base.domain.entities.ResultEvent
import com.peldeto.mym.vehicle.data.datasources.DashboardCarOrderDataSource
import com.peldeto.mym.vehicle.domain.entities.OrderSuccessEventData
import com.peldeto.mym.vehicle.domain.repository.DashboardCarOrderRepository

class DashboardCarOrderRepositoryImpl(
    private val dashboardCarOrderDataSource: DashboardCarOrderDataSource,
) : DashboardCarOrderRepository {
    override fun registerBus() = dashboardCarOrderDataSource.registerBus()
    override fun unregisterBus() = dashboardCarOrderDataSource.unregisterBus()
    /**
     * The callback is passed on unchanged, so the data source alone decides when and how often it
     * fires.
     */
    override fun getOrderSuccessEvent(callback: (ResultEvent<OrderSuccessEventData>) -> Unit) = dashboardCarOrderDataSource.getOrderSuccessEvent(callback)
}
