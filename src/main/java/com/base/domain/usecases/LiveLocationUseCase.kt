/*
 * Passes requests to start, stop and fetch the last location straight to the live location
 * repository; the callback given at start receives each Location.
 */
package com.base.domain.usecases

import android.location.Location
import com.base.domain.repository.UserLiveLocationRepository

/**
 * this class to get Current location of user
 */
class LiveLocationUseCase(private val userLiveLocationRepository: UserLiveLocationRepository) {

    fun startLocationUpdates(locationResultCallback: (location: Location) -> Unit) {
        userLiveLocationRepository.startLocationUpdates(locationResultCallback)
    }

    fun stopLocationUpdates() {
        userLiveLocationRepository.stopLocationUpdates()
    }

    /**
     * Returns nothing here; any result stays with the repository.
     */
    fun getLastLocation() {
        userLiveLocationRepository.getLastLocation()
    }

}
