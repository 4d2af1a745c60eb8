/*
 * Names the kinds of vehicle data received, with EnumValue strings; Statut maps to the string
 * "status".
 */
package com.obreno.pims.core.model.vehice

import com.obreno.pims.core.model.EnumValue

enum class VehicleReception(override val value: String): EnumValue {
    Information("information"),
    Statut("status")
}
