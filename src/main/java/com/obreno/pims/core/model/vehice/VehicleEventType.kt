/*
 * Enumerates vehicle event kinds, disconnected and cannot charge, with EnumValue strings.
 */
package com.obreno.pims.core.model.vehice

import com.obreno.pims.core.model.EnumValue

enum class VehicleEventType(override val value: String) : EnumValue {
    Disconnected("disconnected"),
    CantCharge("cantCharge");
}
