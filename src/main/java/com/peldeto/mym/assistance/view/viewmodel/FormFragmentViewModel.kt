/*
 * Drives the assistance form by loading the vehicle and incident spinner data, the user's mobile
 * number and the send button state from AssistanceRequestUseCase. initVehicle and initIncident
 * must run first, because the lists they cache are what isSendButtonEnabled and sendIncident read.
 * Sending turns the selected spinner positions into an AssistanceFormData holding the vehicle VIN
 * and the incident id, delivered as an Event.
 */
package com.peldeto.mym.assistance.view.viewmodel

import android.annotation.SuppressLint
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.base.data.datasources.boModels.AssistanceRsaType
import com.base.domain.entities.UserCarMYM
import com.base.view.Event
import com.base.view.fragments.BaseFragmentViewModel
import com.peldeto.mym.assistance.domain.entities.AssistanceFormData
import com.peldeto.mym.assistance.domain.usecases.AssistanceRequestUseCase
import kotlin.Pair

class FormFragmentViewModel @SuppressLint("CheckResult") constructor(
    private val assistanceRequestUseCase: AssistanceRequestUseCase
) : BaseFragmentViewModel() {

    /**
     * Set by the view and read only when isSendButtonEnabled recomputes the button state.
     */
    var isMobileEnabled = false

    private val _vehicleSpinnerData = MutableLiveData<Pair<Int, List<UserCarMYM>>>()
    val vehicleSpinnerData: LiveData<Pair<Int, List<UserCarMYM>>> = _vehicleSpinnerData

    private val _incidentSpinnerData = MutableLiveData<Pair<Int, List<AssistanceRsaType>>>()
    val incidentSpinnerData: LiveData<Pair<Int, List<AssistanceRsaType>>> = _incidentSpinnerData

    private val _userMobileNumber = MutableLiveData<String>()
    val userMobileNumber: LiveData<String> = _userMobileNumber

    /**
     * Starts false, so the button stays disabled until isSendButtonEnabled is first called.
     */
    private val _isSendButtonEnabled = MutableLiveData(false)
    val isSendButtonEnabled: LiveData<Boolean> = _isSendButtonEnabled

    private val _isSendButtonClicked = MutableLiveData<Event<AssistanceFormData>>()
    val isSendButtonClicked: LiveData<Event<AssistanceFormData>> = _isSendButtonClicked

    private var vehicleList: List<UserCarMYM> = emptyList()
    private var incidentList: List<AssistanceRsaType> = emptyList()

    fun initVehicle(initialPos: Int) {
        val vehicleData: Pair<Int, List<UserCarMYM>> = assistanceRequestUseCase.getVehicleSpinnerData(initialPos)
        _vehicleSpinnerData.value = vehicleData
        // Cached so that later position lookups index the same list the spinner was given.
        vehicleList = vehicleData.second
    }

    fun initIncident(initialPos: Int) {
        val incidentData: Pair<Int, List<AssistanceRsaType>> = assistanceRequestUseCase.getIncidentSpinnerData(initialPos)
        _incidentSpinnerData.value = incidentData
        incidentList = incidentData.second

    }

    override fun viewReady() {
        super.viewReady()

        _userMobileNumber.value = assistanceRequestUseCase.getUserMobileNumber()
    }

    fun isSendButtonEnabled(incidentPosition: Int) {
        _isSendButtonEnabled.value = assistanceRequestUseCase.isSendButtonEnabled(
            isMobileEnabled, incidentPosition, vehicleList)
    }

    fun sendIncident(incidentPosition: Int, vehiclePosition: Int) {
        // Incident positions are offset by one, so position 1 maps to incidentList[0] and position
        // 3 to incidentList[2], and position 0 has no matching incident; vehicle positions index
        // vehicleList directly.
        val incidentId: String = incidentList[incidentPosition - 1].id
        val vehicleVIN: String = vehicleList[vehiclePosition].vin
        _isSendButtonClicked.value = Event(AssistanceFormData(vehicleVIN, incidentId))
    }
}
