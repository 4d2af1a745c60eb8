/*
 * Lists start and stop actions for a service, with their EnumValue strings.
 */
package com.obreno.pims.core.model.vehice

import com.obreno.pims.core.model.EnumValue

enum class ServiceAction(override val value: String) : EnumValue {
    Start("start"),
    Stop("stop")
}
