/*
 * Sends a new mileage for a VIN with the device language code and reports the outcome as the plain
 * strings "success" or "failure".
 */
package com.base.domain.usecases

import com.base.domain.entities.ResultEvent
import com.base.domain.repository.CarRepository
import java.util.Locale

class EditCarMileageDialogUseCase(private val carRepository: CarRepository) {

    suspend fun updateCarMileageBo(vin: String, mileage: Long): String {
        val locale: String = Locale.getDefault().language

        val result = carRepository.updateMileageBo(mileage, vin, locale)
        when (result) {
            is ResultEvent.Success -> {
                // The mileage is stored locally only after updateMileageBo succeeds, so a failure
                // leaves the local value unchanged.
                carRepository.updateMileage(mileage)
                return "success"
            }

            is ResultEvent.Failure -> {
                return "failure"
            }
        }
    }
}
