/*
 * Starts and stops live location updates and asks for the last location by delegating to a Google
 * Play services based data source. Each Location is handed to the given callback.
 */
package com.base.data.repositories.impl

import android.location.Location
import com.base.data.datasources.UserLiveLocationGoogleGmsDataSource
import com.base.domain.repository.UserLiveLocationRepository
import kotlin.jvm.functions.Function1

class UserLiveLocationRepositoryImpl (private val userLiveLocationGoogleGmsDataSource: UserLiveLocationGoogleGmsDataSource) : UserLiveLocationRepository {

    override fun startLocationUpdates(locationResultCallback: (Location) -> Unit) {
        userLiveLocationGoogleGmsDataSource.startLocationUpdates(locationResultCallback)
    }

    override fun stopLocationUpdates() {
        return userLiveLocationGoogleGmsDataSource.stopLocationUpdates()
    }

    /**
     * Returns Unit, so no location is handed back through this method.
     */
    override fun getLastLocation() {
        return userLiveLocationGoogleGmsDataSource.getLastLocation()
    }
}
