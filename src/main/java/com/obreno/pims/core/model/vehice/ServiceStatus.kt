/*
 * Reports whether a service is started, stopped or not loaded, with EnumValue strings.
 */
package com.obreno.pims.core.model.vehice

import com.obreno.pims.core.model.EnumValue

enum class ServiceStatus(override val value: String) : EnumValue {
    Started("started"),
    Stopped("stopped"),
    NotLoaded("notLoaded")
}
