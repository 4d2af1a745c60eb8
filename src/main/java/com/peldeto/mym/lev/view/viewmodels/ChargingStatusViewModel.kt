/*
 * Publishes charging information from ChargingStatusUseCase to observers, each value wrapped in an
 * Event. Every public method runs its own getLRRChargingInformation call on Dispatchers.Default
 * inside the base class's launch, then posts one field of the result to its own LiveData. No
 * result is cached, so each method repeats the lookup.
 */
package com.peldeto.mym.lev.view.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.base.domain.entities.LRRChargingStateMYM
import com.base.domain.entities.LRRTimeMYM
import com.base.view.Event
import com.base.view.fragments.BaseFragmentViewModel
import com.peldeto.mym.lev.domain.usecases.ChargingStatusUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ChargingStatusViewModel(private val chargingStatusUseCase: ChargingStatusUseCase) : BaseFragmentViewModel() {

    private val _lrrChargingState = MutableLiveData<Event<LRRChargingStateMYM?>>()
    val lrrChargingStateMYM: LiveData<Event<LRRChargingStateMYM?>> = _lrrChargingState

    private val _lrrTimeMYM = MutableLiveData<Event<LRRTimeMYM?>>()
    val lrrTimeMYM: LiveData<Event<LRRTimeMYM?>> = _lrrTimeMYM

    private val _isPlugged = MutableLiveData<Event<Boolean>>()
    val isPlugged: LiveData<Event<Boolean>> = _isPlugged

    fun checkForChargingState() {
        launch {
            withContext(Dispatchers.Default) {
                val lrrMYM = chargingStatusUseCase.getLRRChargingInformation()

                // postValue is required because this block runs off the main thread. A null lookup
                // still posts an Event holding null instead of skipping the update.
                _lrrChargingState.postValue(Event(lrrMYM?.chargingState))
            }
        }
    }

    fun getLRRTime() {
        launch {
            withContext(Dispatchers.Default) {
                val lrrMYM = chargingStatusUseCase.getLRRChargingInformation()

                _lrrTimeMYM.postValue(Event(lrrMYM?.nextDeferedChargingDate))
            }
        }
    }

    fun checkIsPlugged() {
        launch {
            withContext(Dispatchers.Default) {
                val lrrChargingInformation = chargingStatusUseCase.getLRRChargingInformation()

                // A missing result is reported as false, so this stream never carries null, unlike
                // the other two.
                if (lrrChargingInformation == null) {
                    _isPlugged.postValue(Event(false))
                } else {
                    _isPlugged.postValue(Event(lrrChargingInformation.isPlugged))
                }
            }
        }
    }
}
