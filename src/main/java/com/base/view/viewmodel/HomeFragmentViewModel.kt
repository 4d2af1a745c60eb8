/*
 * Asks the sync use case to refresh the car and, only for refreshes the user started, publishes
 * the resulting sync state wrapped in an Event through carRefreshState for the home screen to
 * observe.
 */
package com.base.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.base.domain.entities.CarSyncState
import com.base.domain.entities.CarSyncType
import com.base.domain.usecases.SyncCarUseCase
import com.base.view.Event
import com.base.view.fragments.BaseFragmentViewModel

import org.koin.core.KoinComponent
import org.koin.core.inject

class HomeFragmentViewModel : BaseFragmentViewModel(), KoinComponent {

    private val syncCarUseCase: SyncCarUseCase by inject()

    private val _carRefreshState = MutableLiveData<Event<CarSyncState>>()
    val carRefreshState: LiveData<Event<CarSyncState>> = _carRefreshState

    fun refreshCar(isPassiveCall: Boolean = false) {
        launch {
            syncCarUseCase.invoke(
                carSyncType = CarSyncType.REFRESH_CAR,
                isPassiveCall = isPassiveCall
            ) {
                // Passive refreshes still run the sync but stay silent, so observers react only to
                // refreshes the user asked for.
                if (!isPassiveCall) {
                    _carRefreshState.postValue(Event(it.carSyncState))
                }
            }
        }
    }
}
