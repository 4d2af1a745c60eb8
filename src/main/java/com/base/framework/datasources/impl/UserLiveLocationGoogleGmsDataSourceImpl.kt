/*
 * Wraps the Google Play services fused location client so that callers receive locations through
 * one Kotlin callback. startLocationUpdates stores that callback and subscribes with a shared
 * balanced-power request. getLastLocation and the periodic updates both feed the same stored
 * callback, and stopLocationUpdates removes the subscription.
 */
package com.base.framework.datasources.impl

import android.content.Context
import android.location.Location

import com.base.data.datasources.UserLiveLocationGoogleGmsDataSource
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices

/**
 * Intervals are in milliseconds: updates are asked for every 60 s, but may arrive as often as
 * every 10 s when other requests produce fixes.
 */
private const val FASTEST_INTERVAL: Long = 10000

private const val INTERVAL: Long = 60000

class UserLiveLocationGoogleGmsDataSourceImpl(context: Context) : UserLiveLocationGoogleGmsDataSource {

    /**
     * This is lateinit, so startLocationUpdates has to run before any location is delivered,
     * including one from getLastLocation.
     */
    private lateinit var locationResultCallback : (Location)->Unit
    companion object{
        val locationRequest = LocationRequest.create().apply {
            interval = INTERVAL
            fastestInterval = FASTEST_INTERVAL
            priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
        }
    }

    private var fusedLocationProviderClient:FusedLocationProviderClient =  LocationServices.getFusedLocationProviderClient(context)

    override fun startLocationUpdates(locationResultCallback: (Location) -> Unit) {
        this.locationResultCallback = locationResultCallback
        // Removes any earlier subscription of the same callback object before requesting again.
        stopLocationUpdates()
        fusedLocationProviderClient.requestLocationUpdates(locationRequest, locationCallback, null)
    }

    override fun getLastLocation(){
        fusedLocationProviderClient.lastLocation.addOnSuccessListener { location ->
            location?.let {
                this@UserLiveLocationGoogleGmsDataSourceImpl.locationResultCallback.invoke(it)
            }
        }
    }

    private val locationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            // A batched result can hold several fixes, and each one is forwarded in list order.
            locationResult?.let { result ->
                for (location in result.locations) {
                    this@UserLiveLocationGoogleGmsDataSourceImpl.locationResultCallback.invoke(location)
                }
            }
        }
    }

    override fun stopLocationUpdates(){
        fusedLocationProviderClient.removeLocationUpdates(locationCallback)
    }
}
