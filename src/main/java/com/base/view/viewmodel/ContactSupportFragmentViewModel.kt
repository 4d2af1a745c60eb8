/*
 * Backs the support form. On creation it loads the user's cars and the selected car from the
 * contact use case into LiveData. It then sends a log incident for the selected car's VIN, showing
 * a loader around the request and delivering the result as a one-shot event.
 */
package com.base.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.base.domain.entities.IncidentResult
import com.base.domain.entities.UserCarMYM
import com.base.domain.usecases.ContactUseCase
import com.base.domain.usecases.IncidentUseCase
import com.base.view.Event
import com.base.view.fragments.BaseFragmentViewModel

import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ContactSupportFragmentViewModel(private val contactUseCase: ContactUseCase, private val incidentUseCase: IncidentUseCase) : BaseFragmentViewModel() {

    private val _listCars = MutableLiveData<List<UserCarMYM>>()
    val listCars: LiveData<List<UserCarMYM>> = _listCars

    private val _selectedCar = MutableLiveData<UserCarMYM>()
    val selectedCar: LiveData<UserCarMYM> = _selectedCar

    private val _incidentResult = MutableLiveData<Event<IncidentResult>>()
    val incidentResult: LiveData<Event<IncidentResult>> = _incidentResult

    /**
     * Both lookups run synchronously in the constructor. Because they use postValue, observers
     * receive the values later on the main thread.
     */
    init {
        getUserCars()
        loadSelectedCar()
    }

    fun getUserCars(): List<UserCarMYM> {
        val userCars: List<UserCarMYM> = contactUseCase.getUserCars()
        _listCars.postValue(userCars)
        return userCars
    }

    private fun loadSelectedCar() {
        val car: UserCarMYM? = contactUseCase.getSelectCar()
        _selectedCar.postValue(car)
    }

    fun setSelectedCar(newSelection: UserCarMYM) {
        _selectedCar.postValue(newSelection)
    }

    fun isLogActivate(): Boolean {
        return contactUseCase.isLogActivate
    }

    fun createLogIncident(title: String, comment: String, isOpt1: Boolean, isOpt2: Boolean) {
        launch {
            showLoader()
            withContext(Dispatchers.IO) {
                // When no car is selected or it has no VIN, nothing is sent and the loader is
                // hidden.
                val vin = _selectedCar.value?.vin
                if (vin == null) hideLoader()
                vin?.let {
                    // The default locale's country is sent along. The loader is hidden only in the
                    // callback, after the result has been posted.
                    incidentUseCase.createLogIncident(it, title, comment, isOpt1, isOpt2, Locale.getDefault().country) { result ->
                        _incidentResult.postValue(Event(result))
                        hideLoader()
                    }
                }
            }
        }
    }
}
