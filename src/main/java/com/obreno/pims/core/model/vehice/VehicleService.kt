/*
 * Lists vehicle services with their EnumValue strings; O2C uses its constant name as its value.
 */
package com.obreno.pims.core.model.vehice

import com.obreno.pims.core.model.EnumValue

enum class VehicleService(override val value: String) : EnumValue {
    Remote("remote"),
    O2C("O2C"),
    SendToNav("sendToNav")
}
