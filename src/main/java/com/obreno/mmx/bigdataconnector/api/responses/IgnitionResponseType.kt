package com.obreno.mmx.bigdataconnector.api.responses

import com.google.gson.annotations.SerializedName

/**
 * Ignition type of the vehicle status answer.
 */
enum class IgnitionResponseType {
    @SerializedName("Stop")
    STOP,
    @SerializedName("StartUp")
    START_UP,
    @SerializedName("Start")
    START,
    @SerializedName("Free")
    FREE,
    UNKNOWN
}
