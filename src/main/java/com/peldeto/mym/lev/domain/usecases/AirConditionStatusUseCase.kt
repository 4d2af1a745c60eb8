/*
 * Reads preconditioning details for the selected car and passes vehicle information events on to a
 * caller's callback. The selected car's VIN comes from the car repository and is handed to the LEV
 * repository, and only the preconditioning part of the result is kept; a null at either step gives
 * null. Events come through the air-condition repository, and register and unregister switch its
 * bus on and off.
 */
package com.peldeto.mym.lev.domain.usecases

import com.base.domain.entities.LRRPrecondInformationMYM
import com.base.domain.entities.LRRVehicleInformationMYM
import com.base.domain.entities.ResultEvent
import com.base.domain.repository.CarRepository
import com.base.domain.usecases.EventBusUseCase
import com.peldeto.mym.lev.domain.repository.AirConditionRepository
import com.peldeto.mym.lev.domain.repository.LevRepository

class AirConditionStatusUseCase(
    private val levRepository: LevRepository,
    private val carRepository: CarRepository,
    private val airConditionRepository: AirConditionRepository
) : EventBusUseCase {

    suspend fun getLRRPrecondInformation(
    ): LRRPrecondInformationMYM? {
        val vinCar = carRepository.getSelectedCarVin()
        return levRepository.getLevVehicleInformation(carVin = vinCar)
            ?.precondInformation
    }

    fun getNextPrecondFromPrecondInfo(lrrPrecondInfo: LRRPrecondInformationMYM?) : String? {
        return levRepository.getNextPrecondFromPrecondInfo(lrrPrecondInfo)
    }

    suspend operator fun invoke(
        callbackViewModel: (LRRVehicleInformationMYM?) -> Unit
    ) {
        // A non-Success event reaches the callback as null.
        airConditionRepository.getInfoRemoteSuccessEvent { resultEvent ->
            callbackViewModel.invoke((resultEvent as? ResultEvent.Success)?.value)
        }
    }

    override fun register() {
        airConditionRepository.registerBus()
    }

    override fun unregister() {
        airConditionRepository.unregisterBus()
    }
}
