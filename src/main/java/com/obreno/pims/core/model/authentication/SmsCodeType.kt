/*
 * SMS code types for enrollment, phone number certification and PIN reset, each exposing a fixed
 * string value.
 */
package com.obreno.pims.core.model.authentication

import com.obreno.pims.core.model.EnumValue

enum class SmsCodeType(override val value: String): EnumValue {
    Enrollment(value = "enrollment"),
    PhoneNumberCertification(value = "phoneNumberCertification"),
    ResetPIn(value = "resetPin")
}
