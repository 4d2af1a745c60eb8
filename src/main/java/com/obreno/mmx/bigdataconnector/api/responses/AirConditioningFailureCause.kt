/*
 * Gson maps the PascalCase failure-cause strings of the status JSON to these constants through
 * SerializedName. A string that matches none of them deserialises to null.
 */
package com.obreno.mmx.bigdataconnector.api.responses

import com.google.gson.annotations.SerializedName

/**
 * Why preconditioning failed, in the vehicle status answer.
 */
enum class AirConditioningFailureCause {
    @SerializedName("Defect")
    DEFECT,
    @SerializedName("DoorOpened")
    DOOR_OPENED,
    @SerializedName("LowBattery")
    LOW_BATTERY,
    @SerializedName("LowFuelLevel")
    LOW_FUEL_LEVEL,
    @SerializedName("TooManyUnusedProg")
    TOO_MANY_UNUSED_PROG
}
