/*
 * OTP actions with and without PIN, each exposing a fixed string value.
 */
package com.obreno.pims.core.model.authentication

import com.obreno.pims.core.model.EnumValue

enum class OTPAction(override val value: String): EnumValue {
    WithPin(value = "withPin"),
    WithoutPin(value = "withoutPin")
}
