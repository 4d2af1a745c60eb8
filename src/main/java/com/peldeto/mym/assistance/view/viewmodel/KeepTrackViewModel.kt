/*
 * Loads the followed assistance case for the activity and routes the result. A nonzero error code
 * goes to displayError; otherwise the record goes to assistanceData, and a polling interval chosen
 * from its status goes to refreshDataPullingTime. The loader is shown before the request and
 * hidden in the callback on either outcome. Requests for the help or map page are posted through
 * navigateTo.
 */
package com.peldeto.mym.assistance.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.base.data.datasources.boModels.Assistance
import com.base.view.Event
import com.base.view.activities.BaseActivityViewModel
import com.peldeto.mym.assistance.domain.entities.AssistanceInfoData
import com.peldeto.mym.assistance.domain.entities.KeepTrackNavigateTo
import com.peldeto.mym.assistance.domain.usecases.AssistanceFollowUpUseCase

class KeepTrackViewModel(
    private val assistanceFollowUpUseCase: AssistanceFollowUpUseCase
) : BaseActivityViewModel() {

    // This is the view LiveData model (should match the view needed data)
    private val _assistanceData: MutableLiveData<Assistance> = MutableLiveData()
    val assistanceData: LiveData<Assistance> = _assistanceData

    private val _displayError: MutableLiveData<Event<AssistanceInfoData>> = MutableLiveData()
    val displayError: LiveData<Event<AssistanceInfoData>> = _displayError

    private val _navigateTo: MutableLiveData<KeepTrackNavigateTo> = MutableLiveData()
    val navigateTo: LiveData<KeepTrackNavigateTo> = _navigateTo

    /**
     * Holds 0 until the first successful load, then whatever getPullingFrequencyTime returns for
     * the record's status.
     */
    private val _refreshDataPullingTime: MutableLiveData<Int> = MutableLiveData(0)
    val refreshDataPullingTime: LiveData<Int> = _refreshDataPullingTime

    var sharePositionText: String = ""

    // Use Case calls
    fun callGetInfoForAssistance() {
        showLoader()
        launch(this) {
            assistanceFollowUpUseCase.invoke {
                hideLoader()
                // Any nonzero code counts as a failure; only the code and label are copied into a
                // new AssistanceInfoData, and assistanceData keeps its previous value.
                if (it.errorCode != 0) {
                    _displayError.value = Event(AssistanceInfoData().apply {
                        this.errorCode = it.errorCode
                        this.errorLabel = it.errorLabel
                    })
                } else {
                    // The record may be null; it is posted as it is, and its null status is passed
                    // on to the frequency lookup.
                    _assistanceData.value = it.assistance
                    _refreshDataPullingTime.value =
                        assistanceFollowUpUseCase.getPullingFrequencyTime(it.assistance?.status)
                }
            }
        }
    }

    fun navigateToHelpPage() {
        _navigateTo.value = KeepTrackNavigateTo.HELP_PAGE
    }

    fun navigateToMapPage() {
        _navigateTo.value = KeepTrackNavigateTo.MAP_PAGE
    }

    var isLocationPermissionAskedOnce: Boolean = false

    override fun onCleared() {
        super.onCleared()
    }
}
