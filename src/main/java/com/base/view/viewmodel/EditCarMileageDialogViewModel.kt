/*
 * Updates a car's mileage by VIN and, once the update reports success, fetches display data for
 * the new mileage and publishes it through editMileageData.
 */
package com.base.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.base.domain.entities.EditMileageData
import com.base.domain.usecases.EditCarMileageDataDialogUseCase
import com.base.domain.usecases.EditCarMileageDialogUseCase
import com.base.view.fragments.BaseFragmentViewModel

class EditCarMileageDialogViewModel(
    private val editCarMileageDialogUseCase: EditCarMileageDialogUseCase,
    private val editCarMileageDataDialogUseCase: EditCarMileageDataDialogUseCase
) : BaseFragmentViewModel() {

    private var _editMileageData = MutableLiveData<EditMileageData>()
    var editMileageData: LiveData<EditMileageData> = _editMileageData

    fun setNewMileage(newMileage: Long, vin: String) {

        launch {
            val result = editCarMileageDialogUseCase.updateCarMileageBo(
                vin,
                newMileage
            )
            // Success is detected by comparing the result's string form with "success"; any other
            // result leaves editMileageData unchanged, so observers get no signal.
            if (result.toString() == "success") {
                // The new mileage is passed as its decimal string, for example 12345L becomes
                // "12345".
                val data=editCarMileageDataDialogUseCase.getEditMileageData(newMileage.toString())
                _editMileageData.postValue(data)
            }

        }
    }
}
