/*
 * Pairs mileage text with its edit state, starting empty but INVALID, not EMPTY.
 */
package com.base.domain.entities

data class EditMileageData(
    var validMileageData: String = "",
    var editMileageState: EditMileageState = EditMileageState.INVALID
)
