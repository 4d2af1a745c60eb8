package com.peldeto.mym.lev.view.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.base.view.activities.BaseActivityViewModel
import com.peldeto.bouser.mym.bo.FaqChargingTip
import com.peldeto.mym.lev.domain.usecases.FaqChargingTipsListUseCase

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FaqChargingTipsViewModel(private val faqChargingTipsListUseCase: FaqChargingTipsListUseCase): BaseActivityViewModel() {

    /**
     * Nullable element type: the use case result is posted as-is, so observers must handle a null
     * list.
     */
    private val _displayListFaqChargingTips = MutableLiveData<List<FaqChargingTip>?>()
    val displayListFaqChargingTips: LiveData<List<FaqChargingTip>?> = _displayListFaqChargingTips


    /**
     * Fetch the list of faq charging tips and post it to the displayed list
     */
    fun fetchFaqChargingTips(carType: String) {
        launch {
            withContext(Dispatchers.Default) {
                val resultData = faqChargingTipsListUseCase.getFaqChargingTips(carType)
                // postValue rather than setValue because this runs on a Default-dispatcher thread,
                // not the main thread; setValue here would throw. Rapid posts may coalesce so
                // observers see only the latest list.
                _displayListFaqChargingTips.postValue(resultData)
            }
        }
    }


    /**
     * Update the list of faq charging tips and post it to the displayed list
     */
    fun updateFaqChargingTips(carType: String) {
        launch {
            withContext(Dispatchers.Default) {
                // Same flow as fetch, but through the use case's update path.
                val resultData = faqChargingTipsListUseCase.updateFaqChargingTips(carType)
                _displayListFaqChargingTips.postValue(resultData)
            }
        }
    }


}
