/*
 * Decides whether last-mile guidance was marked as displayed for the selected car's latest
 * location. Shared preferences store that mark, keyed by VIN and location time. checkDisplayed
 * reads the mark, putSwipeData records it and clearCheckDisplay removes it.
 */
package com.peldeto.mym.vehicle.domain.usecases

import com.base.domain.repository.CarRepository
import com.base.domain.repository.SharedPreferenceRepository
import com.peldeto.mym.vehicle.domain.repository.LastMileGuidanceRepository
import java.util.Date

/**
 * Use case about ending last mile user journey use case.
 */
class LastMileGuidanceUsecase(
    private val carRepository: CarRepository,
    private val sharedPreferenceRepository: SharedPreferenceRepository,
    private val lastMileGuidanceRepository: LastMileGuidanceRepository
) {

    private val SHOW_LAST_MILE_GUIDANCE_DURING_MIN = 60

    val selectedCar get() = carRepository.getSelectedCar()

    val lastLocation get() = lastMileGuidanceRepository.getLastLocation()

    fun checkDisplayed(): Boolean {
        val lastLocation = lastLocation
        val now = Date().time
        val destinationTime = lastLocation?.date?.time ?: 0L
        val diff = (now - destinationTime)
        // A location counts as recent only when its date is less than 60 minutes old: 59 minutes
        // passes and 61 fails. A null location or date uses 0, so diff becomes the full epoch time
        // and the check fails, which also triggers the clear below.
        val isAround =
            diff < (60 * 1000L * SHOW_LAST_MILE_GUIDANCE_DURING_MIN)
        val isChecked = isAround && sharedPreferenceRepository.isCheckDisplayed(
            selectedCar?.vin.orEmpty(),
            lastLocation?.date?.time
        )
        // Clear
        if (!isAround) clearCheckDisplay(selectedCar?.vin, lastLocation?.date?.time)
        return isChecked
    }

    fun putSwipeData(vin: String, destinationTime: Long?) =
        sharedPreferenceRepository.addCheckDisplayed(vin, destinationTime)

    fun clearCheckDisplay(vin: String?, destinationTime: Long?) =
        sharedPreferenceRepository.clearCheckDisplayed(vin.orEmpty(), destinationTime)
}
