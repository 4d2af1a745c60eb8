/*
 * Prepares the map screen for an assistance case: status data, a list of map points and a call
 * request. initView posts KeepTrackAssistanceData and a two-entry location list, vehicle then
 * patrol. After permission is granted, locationPermissionsEnabled starts updates that add the
 * device position as a third entry and replace it on each later update. onCleared stops those
 * updates.
 */
package com.peldeto.mym.assistance.view.viewmodel

import android.location.Location
import android.location.LocationManager

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.base.data.datasources.boModels.Assistance
import com.base.domain.usecases.LiveLocationUseCase
import com.base.view.Event
import com.base.view.fragments.BaseFragmentViewModel
import com.peldeto.mym.assistance.domain.entities.KeepTrackAssistanceData
import com.peldeto.mym.assistance.domain.usecases.KeepTrackUseCase

class KeepTrackMapViewModel(
    private val keepTrackUseCase: KeepTrackUseCase,
    private val liveLocationUseCase: LiveLocationUseCase
) : BaseFragmentViewModel() {

    //This is the view LiveData model (should match the view needed data)
    var viewData: LiveData<KeepTrackAssistanceData>
    private var _viewData: MutableLiveData<KeepTrackAssistanceData>

    /**
     * Written only through isLocationFabClick(Boolean), because the setter is private; nothing in
     * this class reads it.
     */
    var isLocationFabClick = false
        private set

    fun isLocationFabClick(click: Boolean) {
        isLocationFabClick = click
    }

    var locationList: LiveData<List<Location>>
    /**
     * Starts as an empty ArrayList, so location updates that arrive before initView fail the size
     * check and are dropped.
     */
    private var _locationList: MutableLiveData<List<Location>> = MutableLiveData(ArrayList())

    private var assistance: Assistance? = null

    init {
        _viewData = MutableLiveData<KeepTrackAssistanceData>()
        viewData = _viewData
        locationList = _locationList
    }

    fun initView(assistance: Assistance?) {
        this.assistance = assistance
        if (assistance != null) {
            val data = KeepTrackAssistanceData().apply {
                assistance.lastUpdate?.let {
                    assistanceLastUpdate = it
                }
                isCallButtonVisible = keepTrackUseCase.isCallButtonShown(assistance.patrolCallCenterPhoneNumber)
                estimatedArrivalTime =
                    keepTrackUseCase.getEstimatedArrivalTime(assistance.estimatedArrivalTime)
                rsaStatusLabel = keepTrackUseCase.getRsaStatusLabel(assistance.status)
            }
            // Vehicle location first, then patrol location
            with(Location(LocationManager.GPS_PROVIDER)) vehicleLocation@{
                latitude = assistance.vehicleLocationCoordinatesLatitude
                longitude = assistance.vehicleLocationCoordinatesLongitude
                with(Location(LocationManager.GPS_PROVIDER)) {
                    latitude = assistance.patrolLatitude
                    longitude = assistance.patrolLongitude
                    mutableListOf(this@vehicleLocation, this).also {
                        _locationList.value = it
                    }
                }
            }
            _viewData.value = data
        }
    }

    fun getLastLocation() {
        liveLocationUseCase.getLastLocation()
    }

    fun locationPermissionsEnabled() {
        liveLocationUseCase.startLocationUpdates {
            // Reuses the current list object when it is mutable and edits it in place before
            // posting it again; any other list falls back to an empty one, which then fails the
            // size check.
            val list = locationList.value as? MutableList<Location> ?: mutableListOf()
            // Index 0 is the vehicle, 1 the patrol, 2 the device. With size 2 an update makes it
            // 3; with size 3 index 2 is removed and the new point added, so the size stays 3.
            if (list.size >= 2) {
                if (list.size == 3) {
                    list.removeAt(2)
                }
                list.add(it)
                _locationList.value = list
            }
        }
    }

    private val _assistanceNumber = MutableLiveData<Event<String>>()
    val assistanceNumber: LiveData<Event<String>>
        get() = _assistanceNumber

    fun callAssistance() {
        // With no stored record, or a null number, the event carries an empty string.
        _assistanceNumber.value = Event(assistance?.patrolCallCenterPhoneNumber ?: "")
    }

    override fun onCleared() {
        super.onCleared()
        // Ends the updates started by locationPermissionsEnabled when the ViewModel is cleared.
        liveLocationUseCase.stopLocationUpdates()
    }
}
