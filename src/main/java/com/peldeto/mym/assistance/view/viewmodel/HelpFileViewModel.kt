/*
 * Builds the help screen's display data from an assistance record and turns a call request into an
 * event carrying the patrol call-center number. initView must run first: it stores the record,
 * fills a HelpFileAssistanceData from raw fields and KeepTrackUseCase helpers, and posts it to
 * viewData. callAssistance later reads the stored record. A null record posts nothing.
 */
package com.peldeto.mym.assistance.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.base.data.datasources.boModels.Assistance
import com.base.view.Event
import com.base.view.fragments.BaseFragmentViewModel
import com.peldeto.mym.assistance.domain.entities.HelpFileAssistanceData
import com.peldeto.mym.assistance.domain.usecases.KeepTrackUseCase

class HelpFileViewModel(private val keepTrackUseCase: KeepTrackUseCase) : BaseFragmentViewModel() {

    /**
     * Read-only view of _viewData, assigned in init; it stays empty until initView gets a non-null
     * record.
     */
    var viewData: LiveData<HelpFileAssistanceData>
    private var _viewData: MutableLiveData<HelpFileAssistanceData>

    /**
     * Kept so callAssistance can read the phone number later; null until initView runs, or when
     * initView is passed null.
     */
    private var assistance: Assistance? = null

    private val _assistanceNumber = MutableLiveData<Event<String>>()
    val assistanceNumber: LiveData<Event<String>>
        get() = _assistanceNumber

    init {
        _viewData = MutableLiveData<HelpFileAssistanceData>()
        viewData = _viewData
    }

    fun initView(assistance: Assistance?) {
        this.assistance = assistance

        if (assistance != null) {
            val data = HelpFileAssistanceData().apply {
                // A null lastUpdate leaves assistanceLastUpdate at its default value.
                assistance.lastUpdate?.let {
                    assistanceLastUpdate = it
                }
                isCallButtonVisible = keepTrackUseCase.isCallButtonShown(assistance.patrolCallCenterPhoneNumber)
                estimatedArrivalTime =
                    keepTrackUseCase.getEstimatedArrivalTime(assistance.estimatedArrivalTime)
                rsaStatusLabel = keepTrackUseCase.getRsaStatusLabel(assistance.status)
                // Null text fields here and below become empty strings; for identity, two null
                // name parts still give a single space, and a null first name with last name "Doe"
                // gives " Doe".
                caseNumber = assistance.caseNumber ?: ""
                patrolCompanyName = assistance.patrolCompanyName ?: ""
                // Null name parts default to empty, like the other fields.
                identity = "${assistance.driverFirstname ?: ""} ${assistance.driverLastname ?: ""}"
                driverPhoneNumber = assistance.driverPhoneNumber ?: ""
                vehicleLicensePlate = assistance.vehicleLicensePlate ?: ""
                address = keepTrackUseCase.getAddress(
                    assistance.vehicleLocationAddressStreetNumber, assistance.vehicleLocationAddressStreet,
                    assistance.vehicleLocationAddressPostalCode, assistance.vehicleLocationAddressCity
                )
                rsaTypeLabel = keepTrackUseCase.getRsaTypeLabel(assistance.breakdownCategory)
            }
            _viewData.value = data
        }
    }

    fun callAssistance() {
        // With no stored record, or a null number, the event carries an empty string.
        _assistanceNumber.value = Event(assistance?.patrolCallCenterPhoneNumber ?: "")
    }
}
