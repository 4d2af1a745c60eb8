/*
 * Checks a mileage typed into the edit dialog and, when it is valid, converts it through the unit
 * service into the stored text form.
 */
package com.base.domain.usecases

import com.base.domain.entities.EditMileageData
import com.base.domain.entities.EditMileageState
import com.base.domain.repository.UnitServiceRepository

class EditCarMileageDataDialogUseCase constructor(
    private val unitServiceRepository: UnitServiceRepository
) {

    /**
     * Empty text gives EMPTY; text that is not a number, or a negative number, gives INVALID.
     */
    fun getEditMileageData(editMileage: String): EditMileageData {
        val editMileageData = EditMileageData()
        if (editMileage.isEmpty()) {
            editMileageData.editMileageState = EditMileageState.EMPTY
        } else if (editMileage.toFloatOrNull()?.let { it < 0 } != false) {
            editMileageData.editMileageState = EditMileageState.INVALID
        } else {
            editMileageData.editMileageState = EditMileageState.VALID
            // The value is parsed again here, and only the converted result is kept, as text.
            editMileageData.validMileageData = unitServiceRepository.getUnconvertedPricePerConsumptionUnit(
                editMileage.toFloat()
            ).toString()
        }
        return editMileageData
    }
}
