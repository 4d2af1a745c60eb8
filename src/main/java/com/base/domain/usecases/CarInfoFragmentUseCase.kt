/*
 * Deletes the selected vehicle. It reads the selected VIN and asks the back office to delete it.
 * Only after that succeeds does it remove the local car record and the cached UINs.
 */
package com.base.domain.usecases

import com.base.domain.entities.ResultEvent
import com.base.domain.entities.UserCarMYM
import com.base.domain.entities.VehicleDeleteData
import com.base.domain.repository.CarRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CarInfoFragmentUseCase(
    private val carRepository: CarRepository,
    private val carUseCase: CarUseCase
) {
    /**
     * Runs on the Default dispatcher and, on success, returns the deleted VIN inside
     * VehicleDeleteData.
     */
    suspend fun deleteSelectedVehicle(): ResultEvent<VehicleDeleteData> = withContext(Dispatchers.Default) {
        val selectedVin = carRepository.getSelectedCarVin()

        // A null or blank VIN fails at once with code -999, before any repository deletion is
        // attempted.
        if (selectedVin.isNullOrBlank()) {
            return@withContext ResultEvent.Failure(-999)
        }


        // Delete selected vehicle
        when (val apiResult = carRepository.deleteVehicleBO(selectedVin!!)) {
            is ResultEvent.Success -> {
                carRepository.getSelectedCar()?.let { carUseCase.deleteVehicle(it) }
            }
            is ResultEvent.Failure -> {
                // A back-office failure passes on its code and label and leaves the local car and
                // the cached UINs untouched.
                return@withContext ResultEvent.Failure(apiResult.errorCode, apiResult.errorLabel)
            }
        }
        // Delete cached UIN
        carRepository.deleteCarUINs(selectedVin!!)
        ResultEvent.Success(VehicleDeleteData(vin = selectedVin))
    }
}
