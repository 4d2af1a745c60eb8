/*
 * Runs OCR VIN recognition on the Default dispatcher. It turns the repository result into a
 * ScanVinModel that holds the VIN and a SUCCESS or ERROR state.
 */
package com.peldeto.mym.vehicle.domain.usecases

import com.base.domain.entities.ResultEvent
import com.base.domain.repository.CarRepository
import com.peldeto.mym.vehicle.domain.entities.ScanVinModel
import com.peldeto.mym.vehicle.domain.entities.ScanVinState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ScanMyVINUseCase(private val carRepository: CarRepository) {

    suspend operator fun invoke(pic: String) = withContext(Dispatchers.Default) {
        carRepository.getVinByOCR(pic).let {
            when (it) {
                is ResultEvent.Success -> {
                    val vin = it.value?.vin.orEmpty()
                    // A success whose value or vin is null or empty is reported the same way as a
                    // failure, with an empty VIN and ERROR.
                    if (vin.isNotEmpty()) {
                        ScanVinModel(vin, ScanVinState.SUCCESS)
                    } else {
                        ScanVinModel("", ScanVinState.ERROR)
                    }
                }
                is ResultEvent.Failure -> {
                    ScanVinModel("", ScanVinState.ERROR)
                }
            }

        }
    }
}
