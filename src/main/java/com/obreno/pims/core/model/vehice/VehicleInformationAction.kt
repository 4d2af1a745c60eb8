/*
 * Lists vehicle information actions, each mapped to its EnumValue string.
 */
package com.obreno.pims.core.model.vehice

import com.obreno.pims.core.model.EnumValue

enum class VehicleInformationAction(override val value: String) : EnumValue {
    Get("get"),
    Refresh("refresh"),
    RefreshWithWakeUp("refreshWithWakeUp")
}
