/*
 * Switches the active car by VIN and reports the switch to the UI through one-shot Event LiveData,
 * and runs module initialization and protocol strategy updates through the base class launch.
 * switchVehicle first posts syncing as true. It then handles each state that the switch use case
 * passes to its callback: states other than success or error publish contracts, while success or
 * error end syncing and publish the final state. currentCarVin keeps the last successfully
 * switched VIN, so a request for that same VIN is skipped until resetCurrentCarVin clears it.
 */
package com.base.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.base.domain.entities.CarSyncState
import com.base.domain.entities.ResultEvent
import com.base.domain.usecases.InitializeModulesForCarUseCase
import com.base.domain.usecases.SwitchCarUseCase
import com.base.domain.usecases.UpdateCarProtocolStrategyUseCase
import com.base.view.Event
import com.base.view.activities.BaseActivityViewModel
import com.peldeto.bouser.mym.bo.UserContractMergeBO

import org.koin.core.KoinComponent
import org.koin.core.inject

class MainTabViewModel : BaseActivityViewModel(), KoinComponent {
    private val switchCarUseCase: SwitchCarUseCase by inject()
    private val initializeModulesForCarUseCase: InitializeModulesForCarUseCase by inject()
    private val updateCarProtocolStrategyUseCase: UpdateCarProtocolStrategyUseCase by inject()

    /**
     * An error result leaves this unchanged, so retrying the same VIN still runs the switch.
     */
    private var currentCarVin = ""

    private val _syncingVehicle = MutableLiveData<Event<Boolean>>()
    val syncingVehicle: LiveData<Event<Boolean>> = _syncingVehicle

    private val _isNavCoUpdated = MutableLiveData<Event<String>>()
    val isNavCoUpdated: LiveData<Event<String>> = _isNavCoUpdated

    private val _contractsUpdated = MutableLiveData<Event<List<UserContractMergeBO>>>()
    val contractsUpdated: LiveData<Event<List<UserContractMergeBO>>> = _contractsUpdated

    private val _carSwitchStatus = MutableLiveData<Event<CarSyncState>>()
    val carSwitchStatus: LiveData<Event<CarSyncState>> = _carSwitchStatus

    private val _carProtocolsUpdated = MutableLiveData<Event<Boolean>>()
    val carProtocolsUpdated: LiveData<Event<Boolean>> = _carProtocolsUpdated

    fun switchVehicle(vin: String) {
        if (currentCarVin != vin) {
            launch {
                _syncingVehicle.postValue(Event(true))
                // A state other than success or error is treated as in progress: syncing stays
                // true and only a Success contract result is forwarded.
                switchCarUseCase(vin) { switchData ->
                    if (switchData.carSyncState != CarSyncState.CAR_SWITCHED_SUCCESSFULLY &&
                        switchData.carSyncState != CarSyncState.CAR_SWITCH_ERROR
                    ) {
                        if (switchData.contractResult is ResultEvent.Success) {
                            _contractsUpdated.postValue(Event((switchData.contractResult as ResultEvent.Success<List<UserContractMergeBO>>).value))
                        }
                    } else {
                        if (switchData.carSyncState == CarSyncState.CAR_SWITCHED_SUCCESSFULLY) {
                            currentCarVin = vin
                        }
                        _syncingVehicle.postValue(Event(false))
                        _carSwitchStatus.postValue(Event(switchData.carSyncState))
                    }

                    // Checked for every state, so a navigation update is reported whether or not
                    // the switch has finished.
                    if (switchData.navCoUpdatedType.isNotEmpty()) {
                        _isNavCoUpdated.postValue(Event(switchData.navCoUpdatedType))
                    }
                }
            }
        }
    }

    fun initializeModulesForCar() {
        launch {
            initializeModulesForCarUseCase.invoke()
        }
    }

    fun updateCarProtocols() {
        launch {
            updateCarProtocolStrategyUseCase.invoke()
            // setValue, unlike the postValue calls above, must run on the main thread, and it
            // fires only after the protocol update returns.
            _carProtocolsUpdated.setValue(Event(true))
        }
    }

    fun resetCurrentCarVin() {
        currentCarVin = ""
    }
}
