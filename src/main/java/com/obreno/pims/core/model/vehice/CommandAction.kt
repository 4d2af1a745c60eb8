/*
 * Lists vehicle command kinds, each tied to a camelCase string exposed through EnumValue.
 */
package com.obreno.pims.core.model.vehice

import com.obreno.pims.core.model.EnumValue

enum class CommandAction(override val value: String) : EnumValue {
    Preconditioning("preconditioning"),
    Charge("charge"),
    ChargeDeferredTime("chargeDeferredTime"),
    Doors("doors"),
    Warning("warning"),
    Horn("horn")
}
