/*
 * Delivers device locations to a callback between startLocationUpdates and stopLocationUpdates.
 */
package com.base.data.datasources

import android.location.Location

import kotlin.Unit

interface UserLiveLocationGoogleGmsDataSource {
    fun startLocationUpdates(locationResultCallback: (Location) -> Unit)
    fun stopLocationUpdates()
    fun getLastLocation()
}
