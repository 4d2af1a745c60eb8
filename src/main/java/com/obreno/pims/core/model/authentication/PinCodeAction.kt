/*
 * PIN code update and reset actions, each exposing a fixed string value.
 */
package com.obreno.pims.core.model.authentication

import com.obreno.pims.core.model.EnumValue

enum class PinCodeAction(override val value: String): EnumValue {
    Update(value = "update"),
    Reset(value = "reset")
}
