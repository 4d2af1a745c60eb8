/*
 * Looks up a VIN through CarRepository using the device's default locale language, then turns the
 * result into a CheckVin with a state. invoke hands that CheckVin to the given callback.
 * checkVinState is public and can also classify a result on its own.
 */
package com.peldeto.mym.vehicle.domain.usecases

import com.base.domain.entities.ResultEvent
import com.base.domain.entities.UserCarMYM
import com.base.domain.repository.CarRepository
import com.peldeto.mym.vehicle.domain.entities.CheckVin
import com.peldeto.mym.vehicle.domain.entities.CheckVinState
import java.util.Locale

class CheckVinUseCase(private val carRepository: CarRepository) {

    private suspend fun getVehicleDetail(vin: String): ResultEvent<UserCarMYM> {
        // Only the language part of the default Locale is sent, e.g. "fr" for fr_FR.
        val locale: Locale = Locale.getDefault()
        return carRepository.getVehicleInfo(vin, locale.language)
    }

    suspend operator fun invoke(vin: String, callbackViewModel: (CheckVin) -> Unit) {
        val result = getVehicleDetail(vin)
        callbackViewModel.invoke(checkVinState(result))
    }

    fun checkVinState(result: ResultEvent<UserCarMYM>): CheckVin {
        return if (result is ResultEvent.Success) {
            // The vehicle counts as ALREADY_ADDED if the repository already holds the VIN returned
            // by the lookup, not the input VIN. Otherwise it is EXIST.
            val state =
                if (carRepository.isVehiclePresent(result.value.vin)) CheckVinState.ALREADY_ADDED else CheckVinState.EXIST
            CheckVin(result.value, state)
        } else {
            CheckVin(
                null, when ((result as ResultEvent.Failure).errorCode) {
                    106 -> CheckVinState.NOT_PART_OF_BRAND_DS
                    214 -> CheckVinState.NOT_PART_OF_BRAND_VX
                    215 -> CheckVinState.NOT_PART_OF_BRAND_OP
                    else -> CheckVinState.DOES_NOT_EXIST
                }
            )
        }
    }

}
