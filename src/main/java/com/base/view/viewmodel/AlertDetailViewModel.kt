/*
 * Fetches the count of new alerts through the use case in a launched coroutine on the IO
 * dispatcher, then publishes that Int through read-only LiveData for the alerts screen.
 */
package com.base.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.base.domain.usecases.GetNewAlertsCountUseCase
import com.base.view.fragments.BaseFragmentViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/*
* data for alerts screen
* */
class AlertDetailViewModel(
    private val getNewAlertsCountUseCase: GetNewAlertsCountUseCase
): BaseFragmentViewModel() {
    private val _alertsListData = MutableLiveData<Int>()
    val alertsListData: LiveData<Int> = _alertsListData

    fun getAlertData(){
        launch {
            withContext(Dispatchers.IO) {
                val response = getNewAlertsCountUseCase.getNewAlertCount()
                // postValue is used because this runs on an IO thread rather than the main thread.
                _alertsListData.postValue(response)
            }
        }
    }
}
