/*
 * Holds the state shared by the assistance screens: navigation requests, the chosen location and
 * the form values kept as plain vars. sendIncident builds the request body from those vars and the
 * current location, then submits it. The outcome goes into isSubmitSuccess before
 * submitRequestComplete is set, so observers of completion can read it.
 */
package com.peldeto.mym.assistance.view.viewmodel

import android.location.Location

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.base.data.datasources.boModels.AssistanceBodyPost
import com.base.domain.entities.AssistanceNavigateTo
import com.base.view.Event
import com.base.view.activities.BaseActivityViewModel
import com.peldeto.mym.assistance.domain.usecases.AssistanceRequestSubmitUseCase

class SubmissionSharedViewModel(
    private val assistanceRequestSubmitUseCase: AssistanceRequestSubmitUseCase
): BaseActivityViewModel() {

    private val _currentLocation: MutableLiveData<Location> = MutableLiveData()
    val currentLocation: LiveData<Location> = _currentLocation

    private val _gotoPage: MutableLiveData<Event<AssistanceNavigateTo>> = MutableLiveData()
    val gotoPage: LiveData<Event<AssistanceNavigateTo>> = _gotoPage

    private val _submitRequestComplete: MutableLiveData<Boolean> = MutableLiveData()
    val submitRequestComplete: LiveData<Boolean> = _submitRequestComplete

    /**
     * Written only by sendIncident; read it after submitRequestComplete turns true.
     */
    var isSubmitSuccess = false

    var vehiclePosition: Int = -1
    var incidentPosition: Int = -1
    var mobileNumber = ""
    var locationAddress = ""
    var countryCode = ""
    var vin = ""
    var category = ""

    fun gotoMapPage() {
        _gotoPage.value = Event(AssistanceNavigateTo.MAP_PAGE)
    }

    fun setUserLocation(location: Location?){
        _currentLocation.value = location
    }

    /**
     * Clearing the location first means a later sendIncident sends "0.0" for both latitude and
     * longitude.
     */
    fun gotoFormWithoutLocation() {
        setUserLocation(null)
        gotoFormPage()
    }

    fun gotoFormPage(){
        _gotoPage.value = Event(AssistanceNavigateTo.FORM_PAGE)
    }

    fun sendIncident(){
        // The loader stays visible until the use case returns inside launch.
        showLoader()
        // Coordinates fall back to 0.0 when no location was chosen
        val postData = AssistanceBodyPost(
            vin,
            category,
            (currentLocation.value?.latitude ?: 0.0).toString(),
            (currentLocation.value?.longitude ?: 0.0).toString(),
            mobileNumber,
            countryCode
        )
        launch(this) {
            // Must run before submitRequestComplete is set, or an observer could read the previous
            // outcome.
            isSubmitSuccess = assistanceRequestSubmitUseCase.invoke(postData)
            hideLoader()
            // Set to true whether the submission succeeded or failed; the result itself is held in
            // isSubmitSuccess.
            _submitRequestComplete.value = true
        }
    }

    fun closeAssistance(){
        _gotoPage.value = Event(AssistanceNavigateTo.CLOSE)
    }

}
