/*
 * Adds a vehicle by VIN and mileage and reports the outcome as AddCarState, running the work on
 * the Default dispatcher.
 */
package com.peldeto.mym.vehicle.domain.usecases

import com.base.domain.entities.ResultEvent
import com.base.domain.repository.CarRepository
import com.peldeto.mym.vehicle.domain.entities.AddCarState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AddVehicleUseCase(private val carRepository: CarRepository) {

    suspend operator fun invoke(
        vin: String,
        mileage: Long
    ): AddCarState {
        return withContext(Dispatchers.Default) {
            // A VIN already present yields ERROR without calling addVehicle. Any addVehicle result
            // other than Success also maps to ERROR.
            if (carRepository.isVehiclePresent(vin)) {
                AddCarState.ERROR
            } else {
                when (carRepository.addVehicle(vin, mileage)) {
                    is ResultEvent.Success -> AddCarState.SUCCESS
                    else -> AddCarState.ERROR
                }
            }
        }
    }
}
