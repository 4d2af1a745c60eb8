/*
 * Loads one alert into alertObject for a detail screen, either straight from the use case or after
 * reloading the alert list in a background coroutine. getElapsedAlertTime only forwards to the
 * same use case.
 */
package com.peldeto.mym.tmts.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.base.view.fragments.BaseFragmentViewModel
import com.peldeto.bouser.mym.bo.AlertModel
import com.peldeto.mym.tmts.domain.entities.Alert
import com.peldeto.mym.tmts.domain.entities.AlertState
import com.peldeto.mym.tmts.domain.usecases.GetAlertsListUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AlertDetailViewModel(val getAlertsListUseCase: GetAlertsListUseCase) : BaseFragmentViewModel() {

    internal val _alertObject = MutableLiveData<AlertModel>()
    val alertObject: LiveData<AlertModel>
        get() = _alertObject

    fun getAlertObject(alertId: String?,refreshData: Boolean?) {

        // Only an explicit true reloads the list; null or false reads the alert by id without
        // reloading it.
        if (refreshData == true) {
            launch(this) {
                withContext(Dispatchers.Default) {
                    val alert: Alert = getAlertsListUseCase.getAlertListData(false)
                    // A state other than SUCCESS or ERROR posts nothing, so observers keep the
                    // previous value.
                    if (alert.state == AlertState.SUCCESS) {
                        val alertDetail = getAlertsListUseCase.getAlertDataById(alertId)
                        _alertObject.postValue(alertDetail)
                    } else if (alert.state == AlertState.ERROR) {
                        val errorModel = AlertModel(errorDescription = "")
                        _alertObject.postValue(errorModel)
                    }
                }
            }
        } else {
            // This branch runs on the caller's thread, and postValue still delivers the result to
            // observers on the main thread.
            val alertDetail = getAlertsListUseCase.getAlertDataById(alertId)
            _alertObject.postValue(alertDetail)
        }
    }

    fun getElapsedAlertTime(createdTime: Int?): String {
        return getAlertsListUseCase.getElapsedAlertTime(createdTime)
    }
}
