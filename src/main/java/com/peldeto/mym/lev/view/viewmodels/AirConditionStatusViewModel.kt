/*
 * Exposes air-conditioning preconditioning state, schedule and next-precondition text to a
 * fragment through LiveData, backed by one use case. A cached LRRPrecondInformationMYM is filled
 * either by a direct fetch or by the use case's remote callback. The schedule and
 * next-precondition methods read that cache, so they see null or empty data until one of those has
 * run. The use case is registered when the view is ready and unregistered on clear.
 */
package com.peldeto.mym.lev.view.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.base.domain.entities.LRRPrecondInformationMYM
import com.base.domain.entities.LRRPrecondSchedulingMYM
import com.base.domain.entities.LRRPrecondStateMYM
import com.base.view.Event
import com.base.view.fragments.BaseFragmentViewModel
import com.peldeto.mym.lev.domain.usecases.AirConditionStatusUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AirConditionStatusViewModel(
    private val airConditionStatusUseCase: AirConditionStatusUseCase
) :
    BaseFragmentViewModel() {

    /**
     * Shared cache read by every getter; null until checkForAirConditionState or the remote
     * callback assigns it.
     */
    private var airConditionInformation: LRRPrecondInformationMYM? = null

    private val _lRRPrecondStateMYM = MutableLiveData<Event<LRRPrecondStateMYM?>>()
    val lRRPrecondStateMYM: LiveData<Event<LRRPrecondStateMYM?>>
        get() = _lRRPrecondStateMYM

    private val _lRRPrecondSchedulingMYM = MutableLiveData<Event<Array<LRRPrecondSchedulingMYM>>>()
    val lRRPrecondSchedulingMYM: LiveData<Event<Array<LRRPrecondSchedulingMYM>>>
        get() = _lRRPrecondSchedulingMYM

    private val _precondInfo = MutableLiveData<String>()
    val precondInfo: LiveData<String>
        get() = _precondInfo

    override fun viewReady() {
        airConditionStatusUseCase.register()
    }

    fun checkForAirConditionState() {
        launch {
            withContext(Dispatchers.Default) {
                airConditionInformation = airConditionStatusUseCase.getLRRPrecondInformation()
                // postValue is needed here because this runs on a background dispatcher.
                _lRRPrecondStateMYM.postValue(Event(airConditionInformation?.preconditionState))
            }
        }
    }

    fun getLRRPrecondScheduling() {
        // Setting value directly must happen on the main thread; an empty cache yields an empty
        // array.
        _lRRPrecondSchedulingMYM.value = Event(
            airConditionInformation?.precondScheduling ?: emptyArray()
        )
    }

    fun getNextPrecondFromPrecondInfo() {
        launch {
            withContext(Dispatchers.Default) {
                // The cache is passed as is, so the use case may receive null.
                val nextPrecondFromPrecondInfo =
                    airConditionStatusUseCase.getNextPrecondFromPrecondInfo(airConditionInformation)
                _precondInfo.postValue(nextPrecondFromPrecondInfo)
            }
        }
    }

    fun getInfoRemoteSuccessEvent() {
        launch {
            airConditionStatusUseCase.invoke {
                airConditionInformation = it?.precondInformation
                // Uses value rather than postValue, so this callback must run on the main thread.
                _lRRPrecondStateMYM.value = Event(airConditionInformation?.preconditionState)
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Balances the register call made in viewReady.
        airConditionStatusUseCase.unregister()
    }
}
