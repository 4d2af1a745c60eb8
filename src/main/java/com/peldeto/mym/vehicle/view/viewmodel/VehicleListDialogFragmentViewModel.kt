/*
 * Reads the user's cars and the selected car's VIN from the repository and publishes them together
 * as one LiveData value, which observers only receive after fetchCarList is called; isDs forwards
 * the brand check from the use case.
 */
package com.peldeto.mym.vehicle.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.base.domain.entities.UserCarMYM
import com.base.domain.repository.CarRepository
import com.base.domain.usecases.GetCurrentBrandUseCase
import com.base.view.fragments.BaseFragmentViewModel
import com.peldeto.mym.vehicle.domain.entities.DisplayVehicleListData

class VehicleListDialogFragmentViewModel(
    private val carRepository: CarRepository,
    private val getCurrentBrandUseCase: GetCurrentBrandUseCase) : BaseFragmentViewModel() {
    private val _displayVehicleListData = MutableLiveData<DisplayVehicleListData>()
    val displayVehicleListData: LiveData<DisplayVehicleListData> = _displayVehicleListData

    fun fetchCarList() {
        // The repository's cars are copied into a new list before being published.
        val list = ArrayList<UserCarMYM>()
        list.addAll(carRepository.listUserCars())

        val data = DisplayVehicleListData(list, carRepository.getSelectedCarVin().orEmpty())
        // Setting value directly must happen on the main thread; observers are notified right
        // away.
        _displayVehicleListData.value = data
    }

    fun isDs() : Boolean {
        return getCurrentBrandUseCase.isDS()
    }
}
