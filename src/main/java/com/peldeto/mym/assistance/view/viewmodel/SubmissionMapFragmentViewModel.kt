/*
 * Tracks the user's position and resolves coordinates into an address for the map screen.
 * startLocationUpdates registers setUserLocation as the callback, so each reported location
 * replaces currentLocation. getLocationAddress resolves an address inside launch and publishes it
 * to locationAddress. onCleared stops the updates.
 */
package com.peldeto.mym.assistance.view.viewmodel

import android.location.Location

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.base.domain.entities.AddressGeocoder
import com.base.domain.usecases.LiveLocationUseCase
import com.base.domain.usecases.MapUseCase
import com.base.view.fragments.BaseFragmentViewModel

class SubmissionMapFragmentViewModel(
    private val liveLocationUseCase: LiveLocationUseCase,
    private val mapUseCase: MapUseCase
): BaseFragmentViewModel() {

    private val _currentLocation: MutableLiveData<Location> = MutableLiveData()
    val currentLocation: LiveData<Location> = _currentLocation

    private val _locationAddress: MutableLiveData<AddressGeocoder> = MutableLiveData()
    val locationAddress: LiveData<AddressGeocoder> = _locationAddress

    fun startLocationUpdates() {
        // The method reference ties updates to this instance, so they keep arriving until
        // onCleared stops them.
        liveLocationUseCase.startLocationUpdates(::setUserLocation)
    }

    @Synchronized fun setUserLocation(location: Location){
        _currentLocation.value = location
    }

    fun getLastLocation(){
        liveLocationUseCase.getLastLocation()
    }

    fun getLocationAddress(latitude: Double, longitude: Double) {
        launch(this) {
            // Each call overwrites the previous address.
            _locationAddress.value = mapUseCase.getLocationAddress(latitude, longitude)
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Stops updates once the ViewModel is cleared, so the registered callback stops receiving
        // locations.
        liveLocationUseCase.stopLocationUpdates()
    }

}
