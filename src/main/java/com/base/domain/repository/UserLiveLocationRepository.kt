/*
 * Declares starting location updates with a callback for each Location, stopping them, and asking
 * for the last location, which returns nothing.
 */
package com.base.domain.repository

import android.location.Location

interface UserLiveLocationRepository {
    fun startLocationUpdates(locationResultCallback: (Location) -> Unit)
    fun getLastLocation()
    fun stopLocationUpdates()
}
