/*
 * Serves the dashboard's view of the selected car's order: whether the car has a real VIN, its
 * order, its image URL, and order-success events. register and unregister pass straight to the
 * repository's bus methods.
 */
package com.peldeto.mym.vehicle.domain.usecases

import com.base.domain.entities.OrderBOMyM
import com.base.domain.entities.ResultEvent
import com.base.domain.repository.CarRepository
import com.base.domain.usecases.EventBusUseCase
import com.peldeto.mym.vehicle.domain.entities.OrderSuccessEventData
import com.peldeto.mym.vehicle.domain.repository.DashboardCarOrderRepository

class DashboardCarOrderUseCase(
    private val carRepository: CarRepository,
    private val dashboardCarOrderRepository: DashboardCarOrderRepository,
) : EventBusUseCase {

    fun hasRealVIN(): Boolean {
        val userCar = carRepository.getSelectedCar()
        userCar?.let {
            // A VIN equal to the order id means no real VIN yet, so vin "ORD1" with orderId "ORD1"
            // gives false. A missing selected car also gives false.
            return it.vin != it.orderId
        }?: return false
    }

    fun getOrder(): OrderBOMyM? {
        return carRepository.getOrder()
    }

    fun getOrderSuccessEvent(callbackViewModel: (OrderSuccessEventData) -> Unit) {
        dashboardCarOrderRepository.getOrderSuccessEvent {
            // Failure events are dropped, so the callback only ever receives successful event
            // data.
            if (it is ResultEvent.Success) {
                callbackViewModel(it.value)
            }

        }
    }

    override fun register() {
        dashboardCarOrderRepository.registerBus()
    }

    override fun unregister() {
        dashboardCarOrderRepository.unregisterBus()
    }


    fun isRefreshNeeded(orderSuccessEventData: OrderSuccessEventData): Boolean {
        // Order ids are compared ignoring case, so "abc1" against "ABC1" gives true. A null event
        // id matches when the car's id is null or no car is selected.
        return orderSuccessEventData.orderId.equals(carRepository.getSelectedCar()?.orderId, ignoreCase = true)
    }

    fun getImageUrl(): String? {
        // Null when no car is selected.
        return carRepository.getSelectedCar()?.urlVisuel
    }
}
