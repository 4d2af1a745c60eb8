/*
 * Decides from a vehicle snapshot's charging info whether it should be refreshed; a null snapshot
 * or energy info gives false.
 */
package com.obreno.mmx.longrangeremote.util

import com.obreno.mmx.longrangeremote.enums.LRRChargingState
import com.obreno.mmx.longrangeremote.model.LRRVehicleInformation

fun LRRVehicleInformation?.checkForRefresh(): Boolean = when {
    this == null || this.electricEnergyInformation == null -> false
    // This runs before the plug test, so INPROGRESS returns true even when isPlugged is false.
    this.electricEnergyInformation.chargingInfo != null && this.electricEnergyInformation.chargingInfo.chargingState == LRRChargingState.INPROGRESS -> true
    this.electricEnergyInformation.chargingInfo == null || !this.electricEnergyInformation.chargingInfo.isPlugged -> false
    // Reached only when plugged: plugged and DISCONNECTED gives true, any other state gives false.
    this.electricEnergyInformation.chargingInfo.chargingState == LRRChargingState.DISCONNECTED -> {
        true
    }
    else -> {
        false
    }
}
