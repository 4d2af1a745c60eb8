package com.base.domain.usecases

import com.base.domain.entities.EditMileageData
import com.base.domain.entities.EditMileageState
import com.base.domain.repository.UnitServiceRepository

class EditCarMileageDataDialogUseCase constructor(
    private val unitServiceRepository: UnitServiceRepository
) {

    /**
     * Empty text gives EMPTY; text that is not a number makes toFloat throw NumberFormatException
     * rather than giving INVALID.
     */
    fun getEditMileageData(editMileage: String): EditMileageData {
        val editMileageData = EditMileageData()
        if (editMileage.isEmpty()) {
            editMileageData.editMileageState = EditMileageState.EMPTY
        } else if (editMileage.toFloat() < 0) {
            editMileageData.editMileageState = EditMileageState.INVALID
        } else {
            editMileageData.editMileageState = EditMileageState.VALID
            // The entered value goes through the unit repository, and its result is kept as a
            // string.
            editMileageData.validMileageData = unitServiceRepository.getUnconvertedPricePerConsumptionUnit(
                editMileage.toFloat()
            ).toString()
        }
        return editMileageData
    }
}
