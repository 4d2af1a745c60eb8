/*
 * Sends a skip request for an alert through the use case on the IO dispatcher and publishes the
 * returned SkipAlert as LiveData; separately publishes whether the checked option matches
 * skipOthersId.
 */
package com.peldeto.mym.tmts.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.base.data.datasources.boModels.SkipAlertRequestBody
import com.base.view.fragments.BaseFragmentViewModel
import com.peldeto.mym.tmts.domain.entities.SkipAlert
import com.peldeto.mym.tmts.domain.usecases.SkipAlertUseCase

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SkipAlertViewModel constructor(private val skipAlertUseCase: SkipAlertUseCase) : BaseFragmentViewModel() {
    private val _skipAlertResponse = MutableLiveData<SkipAlert>()
    val skipAlertResponse:LiveData<SkipAlert> = _skipAlertResponse

    private val _skipOthersReasonFlag = MutableLiveData<Boolean>()
    val skipOthersReasonFlag:LiveData<Boolean> = _skipOthersReasonFlag

    fun skipAlert(alertId:String?, status:String?, subStatus:String?, comment:String?) {
        launch {
            withContext(Dispatchers.IO) {
                val response = skipAlertUseCase.skipAlert(alertId, SkipAlertRequestBody(status, subStatus, comment))
                // postValue is used rather than setValue because this runs on an IO thread;
                // observers receive the value later on the main thread.
                _skipAlertResponse.postValue(response)
            }
        }
    }

    /**
     * Posts true only when both ids match, e.g. checkedId 5 and skipOthersId 5; any other pair
     * posts false.
     */
    fun skipReasonOthersSelected(checkedId: Int, skipOthersId:Int) {
        if(skipOthersId == checkedId) {
            _skipOthersReasonFlag.postValue(true)
        } else {
            _skipOthersReasonFlag.postValue(false)
        }

    }

}
