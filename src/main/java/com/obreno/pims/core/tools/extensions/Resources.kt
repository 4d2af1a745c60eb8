/*
 * Mutable holder for an optional vehicle status, null by default.
 */
package com.obreno.pims.core.tools.extensions

import com.obreno.mmx.longrangeremote.model.LRRVehicleInformation

data class Resources(
    var status: LRRVehicleInformation? = null
)
