/*
 * Deletes the selected vehicle through a Koin-injected use case inside a coroutine. It publishes
 * the result wrapped in an Event over LiveData, and observers read it through the read-only
 * vehicleDeleted view.
 */
package com.base.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.base.domain.entities.ResultEvent
import com.base.domain.entities.VehicleDeleteData
import com.base.domain.usecases.CarInfoFragmentUseCase
import com.base.view.Event
import com.base.view.fragments.BaseFragmentViewModel
import org.koin.core.KoinComponent
import org.koin.core.inject

class CarInfoFragmentViewModel: BaseFragmentViewModel() ,KoinComponent{

    private val carInfoFragmentUseCase:CarInfoFragmentUseCase by inject()
    private val _vehicleDeleted: MutableLiveData<Event<ResultEvent<VehicleDeleteData>>> =MutableLiveData()
    @JvmField
    val vehicleDeleted: LiveData<Event<ResultEvent<VehicleDeleteData>>> =_vehicleDeleted

    fun deleteVehicle(){
        launch(this) {
            // Setting value directly relies on viewModelScope running on the main dispatcher by
            // default.
            _vehicleDeleted.value = Event(carInfoFragmentUseCase.deleteSelectedVehicle())
        }
    }
}
