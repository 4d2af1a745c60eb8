/*
 * Passes data from LastMileGuidanceUsecase to a guidance screen. The selected car and its last
 * location are read only when the fragment calls getSelectedCar or carLocation, not when this
 * object is created. The swipe and display bookkeeping goes straight to the use case, keyed by VIN
 * and destination time.
 */
package com.peldeto.mym.vehicle.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.base.domain.entities.LocationBOMYM
import com.base.domain.entities.UserCarMYM
import com.base.domain.usecases.GetCurrentBrandUseCase
import com.base.view.Event
import com.base.view.fragments.BaseFragmentViewModel
import com.peldeto.mym.vehicle.domain.usecases.LastMileGuidanceUsecase

class LastMileGuidanceFragmentViewModel(private val lastMileGuidanceUsecase: LastMileGuidanceUsecase,
                                        private val getCurrentBrandUseCase: GetCurrentBrandUseCase) : BaseFragmentViewModel()  {
    private val _selectedCar = MutableLiveData<UserCarMYM?>()
    val selectedCar: LiveData<UserCarMYM?>
        get() = _selectedCar

    private val _destinationBOMYM = MutableLiveData<Event<LocationBOMYM?>>()
    val destinationBOMYM: LiveData<Event<LocationBOMYM?>>
        get() = _destinationBOMYM

    fun getSelectedCar() {
        _selectedCar.value = lastMileGuidanceUsecase.selectedCar

    }
    /**
     * Reads the last location at call time, so a later change in the use case shows only after
     * this is called again.
     */
    fun carLocation() {
        _destinationBOMYM.value = Event(lastMileGuidanceUsecase.lastLocation)
    }
    fun isDS(): Boolean = getCurrentBrandUseCase.isDS()

    fun checkDisplayed(): Boolean = lastMileGuidanceUsecase.checkDisplayed()

    fun addSwipeData(vin: String, destinationTime: Long?) {
        lastMileGuidanceUsecase.putSwipeData(vin,destinationTime)
    }

    fun clearCheckDisplay(vin: String, destinationTime: Long?) {
        lastMileGuidanceUsecase.clearCheckDisplay(vin, destinationTime)
    }

}
