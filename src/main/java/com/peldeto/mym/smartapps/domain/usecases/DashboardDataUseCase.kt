/*
 * Wraps the dashboard repository. It fetches user contract data for a view model callback, checks
 * the selected car's typeVehicle, and forwards EventBusUseCase register and unregister to the
 * repository bus.
 */
package com.peldeto.mym.smartapps.domain.usecases

import com.base.domain.entities.ResultEvent
import com.base.domain.repository.DashboardDataRepository
import com.base.domain.usecases.EventBusUseCase
import com.peldeto.mym.smartapps.domain.entities.UserContractsData

class DashboardDataUseCase(
    private val dashboardDataRepository: DashboardDataRepository
) : EventBusUseCase {

    suspend operator fun invoke(
        callbackViewModel: (UserContractsData) -> Unit
    ) {
        dashboardDataRepository.getUserContract {
            val userContractsData = UserContractsData()
            // On a non-success result the callback still fires, with an empty email and vin. Null
            // fields in a success also become empty strings.
            if (it is ResultEvent.Success) {
                userContractsData.useremail = it.value?.userEmail ?: ""
                userContractsData.vin = it.value?.vin ?: ""
            }
            callbackViewModel(userContractsData)
        }
    }

    /**
     * True only when a car exists and its typeVehicle is 4; no car gives false. isSelectedCarPHEV
     * does the same check with 3.
     */
    suspend fun isSelectedCarBEV(): Boolean {
        return dashboardDataRepository.getUserCar()?.let {
            (it.typeVehicle == 4)
        }?: false
    }

    suspend fun isSelectedCarPHEV(): Boolean {
        return dashboardDataRepository.getUserCar()?.let {
            (it.typeVehicle == 3)
        }?: false
    }

    override fun register() {
        dashboardDataRepository.registerBus()
    }

    override fun unregister() {
        dashboardDataRepository.unregisterBus()
    }
}
