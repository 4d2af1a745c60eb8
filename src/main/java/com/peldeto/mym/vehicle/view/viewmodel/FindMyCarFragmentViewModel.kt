/*
 * Keeps the state of a map screen that tracks two points, the user's current position and the
 * car's parked position, and exposes it as LiveData for the fragment to draw the marker, address,
 * date and zoom. Live location updates start only through locationPermissionsEnabled, and every
 * update stores the user position and asks for a zoom. parkCar turns the current user position
 * into the car position, saves it through findCarUseCase and keeps the replaced position, so
 * revertCarPark can restore it. The use case's bus is registered in init and unregistered in
 * onCleared, where location updates also stop.
 */
package com.peldeto.mym.vehicle.view.viewmodel

import android.location.Address
import android.location.Location

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.base.domain.entities.EnumSourceMyM
import com.base.domain.entities.LocationBOMYM
import com.base.domain.usecases.LiveLocationUseCase
import com.base.view.Event
import com.base.view.fragments.BaseFragmentViewModel
import com.peldeto.mym.vehicle.domain.usecases.FindCarUseCase

import kotlinx.coroutines.delay

class FindMyCarFragmentViewModel(private val findCarUseCase: FindCarUseCase,
                                 private val liveLocationUseCase: LiveLocationUseCase
) : BaseFragmentViewModel() {

    private val _showParkCarError = MutableLiveData<Boolean>()
    private val _displayManualCarSnackBar = MutableLiveData<Event<Boolean>>()
    private val _shareLocationText = MutableLiveData<String>()

    private val _displayAddress = MutableLiveData<String>()

    private val _displayDate = MutableLiveData<List<String>>()

    /**
     * Holds latitude then longitude, and is set only through drawMarker.
     */
    private val _markerCoordinates = MutableLiveData<Array<Double>>()

    private val _countryAddressList = MutableLiveData<MutableList<Address>>()

    private val _zoomAroundLocations = MutableLiveData<Boolean>()

    private var _userLocation: Location? = null
    /**
     * LocationBOMYM holds Float coordinates, so positions are narrowed to Float when stored and
     * widened back to Double for the marker.
     */
    private var _carLocation: LocationBOMYM? = null
    // Previous car position, kept so a manual park can be reverted
    private var tempCarLocation: LocationBOMYM? = null
    /**
     * Set only through isLocationFabClick(Boolean); this class never reads it itself.
     */
    var isLocationFabClick = false
        private set

    val showParkCarError: LiveData<Boolean>
        get() = _showParkCarError

    val displayManualCarSnackBar: LiveData<Event<Boolean>>
        get() = _displayManualCarSnackBar

    val shareLocationText: LiveData<String>
        get() = _shareLocationText

    val displayAddress: LiveData<String>
        get() = _displayAddress

    val displayDate: LiveData<List<String>>
        get() = _displayDate

    val markerCoordinates: LiveData<Array<Double>>
        get() = _markerCoordinates

    val countryAddressList: LiveData<MutableList<Address>>
        get() = _countryAddressList

    val zoomAroundLocations: LiveData<Boolean>
        get() = _zoomAroundLocations

    init {
        findCarUseCase.registerBus()
    }

    fun getUserLocation(): Location? = _userLocation

    fun getCarLocation(): LocationBOMYM? = _carLocation

    fun isCarLocationAvailable(): Boolean = _carLocation != null

    /**
     * Reports an error when no user position has arrived yet. The first park just stores the
     * position. A later park first copies the old car position into tempCarLocation and shows the
     * snackbar. For example, with the car saved at (48.85, 2.35) and the user at (48.86, 2.36),
     * tempCarLocation becomes (48.85, 2.35) and the car becomes (48.86, 2.36) with source
     * SMARTPHONE.
     */
    fun parkCar() {
        if (_userLocation == null) {
            _showParkCarError.value = true
        } else {
            // User location defined
            _userLocation?.let {
                if (_carLocation == null) {
                    _carLocation = LocationBOMYM(it.latitude.toFloat(), it.longitude.toFloat(), EnumSourceMyM.SMARTPHONE.name)
                    drawMarker(it.latitude.toDouble(), it.longitude.toDouble())

                } else {
                    val savedCarLocation = _carLocation
                    savedCarLocation?.let { value ->
                        tempCarLocation = LocationBOMYM(value.latitude, value.longitude, value.source)
                    }
                    _carLocation = LocationBOMYM(it.latitude.toFloat(), it.longitude.toFloat(), EnumSourceMyM.SMARTPHONE.name)
                    _displayManualCarSnackBar.value = Event(true)
                    drawMarker(it.latitude.toDouble(), it.longitude.toDouble())
                }
                // The save comes before refreshLocationText, because that refresh asks the use
                // case for the address and date and passes no coordinates.
                findCarUseCase.setLastSavedLocalisation(_carLocation)
                refreshLocationText()
                _zoomAroundLocations.value = true
            }
        }
    }

    private fun drawMarker(latitude: Double, longitude: Double) {
        _markerCoordinates.value = arrayOf(latitude, longitude)
    }

    /**
     * Does nothing until a park has replaced an earlier position. tempCarLocation is never
     * cleared, so calling this again restores the same position.
     */
    fun revertCarPark() {
        tempCarLocation?.let {
            _carLocation = LocationBOMYM(it.latitude, it.longitude, it.source)
            drawMarker(it.latitude.toDouble(), it.longitude.toDouble())
            findCarUseCase.setLastSavedLocalisation(_carLocation)
            refreshLocationText()
            _zoomAroundLocations.value = true
        }
    }

    fun setUserLocation(location: Location) {
        _userLocation = location
        _zoomAroundLocations.value = true
    }

    /**
     * A null location clears the car position but leaves the marker, text and zoom as they were.
     */
    private fun setCarLocation(location: LocationBOMYM?) {
        _carLocation = location
        location?.let {
            drawMarker(it.latitude.toDouble(), it.longitude.toDouble())
            refreshLocationText()
            _zoomAroundLocations.value = true
        }
    }

    /**
     * Both values are set with postValue inside launch, not assigned directly like the other
     * fields.
     */
    private fun refreshLocationText() {
        launch(this) {
            _displayAddress.postValue(findCarUseCase.getLocationAddress())
            _displayDate.postValue(findCarUseCase.getCarLocationDateList())
        }
    }

    /**
     * The two flags act independently. Updates start after a 1000 ms delay, while the last saved
     * car position is requested at once and drawn when the callback delivers it.
     */
    fun locationPermissionsEnabled(startLocationUpdate: Boolean, findLastCarLocation: Boolean = false) {
        if (startLocationUpdate) {
            launch(this) {
                delay(1000)
                startLocationUpdates()
            }
        }
        if (findLastCarLocation) {
            findCarUseCase.getLastSavedLocalisation {
                setCarLocation(it)
            }
        }
    }

    private fun stopLocationUpdates() {
        liveLocationUseCase.stopLocationUpdates()
    }

    private fun startLocationUpdates() {
        liveLocationUseCase.startLocationUpdates { location ->
            setUserLocation(location)
        }
        liveLocationUseCase.getLastLocation()
    }

    fun zoomOnCountry() {
        launch(this) {
            val list = findCarUseCase.getDisplayCountryAddress()
            // Null entries are dropped, and a null list from the use case posts null.
            _countryAddressList.postValue(list?.filterNotNull()?.toMutableList())
        }
    }

    /**
     * Returns the last posted address, or null before the first one arrives.
     */
    fun getDisplayAddress(): String? = displayAddress.value

    fun isPrepareCarItemShown(): Boolean = findCarUseCase.isPrepareCarItemShown()

    override fun onCleared() {
        super.onCleared()
        stopLocationUpdates()
        findCarUseCase.unregisterBus()
    }

    fun isLocationFabClick(click: Boolean) {
        isLocationFabClick = click
    }

}
