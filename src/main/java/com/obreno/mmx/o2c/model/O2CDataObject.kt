/*
 * Holds one vehicle status reading that Gson maps from JSON, binding each property to its
 * capitalized key. Measured quantities use the value-and-unit O2CDetailsObject, while states use
 * enums.
 */
package com.obreno.mmx.o2c.model

import com.google.gson.annotations.SerializedName
import com.obreno.mmx.o2c.enums.O2CBatteryState
import com.obreno.mmx.o2c.enums.O2CParkBrakeStatus
import com.obreno.mmx.o2c.enums.O2CRND
import com.obreno.mmx.o2c.enums.O2CSystemState

data class O2CDataObject(
    @SerializedName("RND")
    val rnd              : O2CRND?,
    @SerializedName("TotalOdometer")
    val totalOdometer    : O2CDetailsObject?,
    @SerializedName("ChargeDelay")
    val chargeDelay      : O2CDetailsObject?,
    @SerializedName("BatterySoc")
    val batterySoc       : O2CDetailsObject?,
    @SerializedName("SystemState")
    val systemState      : O2CSystemState?,
    @SerializedName("RemainingAutonomy")
    var remainingAutonomy: O2CDetailsObject?,
    @SerializedName("BatteryState")
    val batteryState     : O2CBatteryState?,
    @SerializedName("ParkBrakeStatus")
    val parkBrakeStatus: O2CParkBrakeStatus
)
