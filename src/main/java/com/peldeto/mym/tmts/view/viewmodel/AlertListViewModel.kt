/*
 * Supplies the alert list screen: getAlertData and getLocalData fill alertsListData from a
 * background coroutine, and the other methods pass list shaping, read-state updates and the
 * feature check to the use case. getLocalData posts local alerts first and then starts a fresh
 * load, so observers can receive two values in turn.
 */
package com.peldeto.mym.tmts.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.base.utils.IS_ALERT_STATUS_READ
import com.base.utils.IS_FIRST_HIT
import com.base.view.fragments.BaseFragmentViewModel
import com.peldeto.bouser.mym.bo.AlertModel
import com.peldeto.mym.tmts.domain.entities.Alert
import com.peldeto.mym.tmts.domain.usecases.GetAlertsListUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AlertListViewModel(private val getAlertsListUseCase: GetAlertsListUseCase) : BaseFragmentViewModel() {

    internal val _alertsListData = MutableLiveData<Alert>()
    val alertsListData: LiveData<Alert>
        get() = _alertsListData

    fun getAlertData() {
        launch(this) {
            withContext(Dispatchers.Default) {
                val alert: Alert = getAlertsListUseCase.getAlertListData(!IS_FIRST_HIT)
                _alertsListData.postValue(alert)
            }
        }
    }

    fun getLocalData() {
        launch(this) {
            withContext(Dispatchers.Default) {
                val alert: Alert = getAlertsListUseCase.getLocalData()
                // postValue keeps only the latest pending value, so this local result can be
                // replaced before delivery if the follow-up load posts quickly.
                _alertsListData.postValue(alert)
                //then load the latest Alert Data
                getAlertData()
            }
        }
    }

    /**
     * Marks the alert with IS_ALERT_STATUS_READ and returns the use case's Int result unchanged.
     */
    fun updateAlertReadState(alertId: String?): Int {
        return getAlertsListUseCase.updateAlertReadState(alertId, IS_ALERT_STATUS_READ)
    }

    fun getDisplayListData(
        fetchedAlertList: List<AlertModel>?,
        labelNew: String,
        labelOld: String
    ): MutableList<AlertModel> {
        // toMutableList copies the result, so the caller can edit the list without touching the
        // use case's list.
        return getAlertsListUseCase.getDisplayListData(fetchedAlertList, labelNew, labelOld).toMutableList()
    }

    fun setAlertListViewed() {
        getAlertsListUseCase.setAlertListViewed()
    }

    fun getFilteredListData(filterType: Int): List<AlertModel>? {
        return getAlertsListUseCase.getFilteredListData(filterType)
    }

    fun isTMTSAlertEnabled(): Boolean {
        return getAlertsListUseCase.isTMTSAlertEnabled()
    }

}
