/*
 * Phone actions for adding a number, modifying a number and enrollment, each exposing a fixed
 * string through EnumValue.
 */
package com.obreno.pims.core.model.authentication

import com.obreno.pims.core.model.EnumValue

enum class PhoneAction(override val value: String): EnumValue {
    AddPhoneNumber(value = "addPhoneNumber"),
    ModifyPhoneNumber(value = "modifyPhoneNumber"),
    Enrollment(value = "enrollment")
}
