/*
 * Holds eight vehicle alert flags, which Gson maps from PascalCase JSON keys such as TurtleMode to
 * camelCase properties.
 */
package com.obreno.mmx.o2c.model

import com.google.gson.annotations.SerializedName

/**
 * Every flag is a var, so it can change after parsing, and data class equality compares all eight.
 */
data class O2CAlertObject(
    @SerializedName("TurtleMode") var turtleMode: Boolean,
    @SerializedName("BrakeSystemProblem") var brakeSystemProblem: Boolean,
    @SerializedName("BatteryChargeAlert") var batteryChargeAlert: Boolean,
    @SerializedName("Service") var service: Boolean,
    @SerializedName("Stop") var stop: Boolean,
    @SerializedName("BatteryTemperature") var batteryTemperature: Boolean,
    @SerializedName("ParkingBrake") var parkingBrake: Boolean,
    @SerializedName("ClusterIssue") var clusterIssue: Boolean,
)
