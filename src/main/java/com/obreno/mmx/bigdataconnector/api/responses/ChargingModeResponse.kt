package com.obreno.mmx.bigdataconnector.api.responses

import com.google.gson.annotations.SerializedName

/**
 * Charging mode of the vehicle status answer.
 */
enum class ChargingModeResponse {
    @SerializedName("No")
    NO,
    @SerializedName("Slow")
    SLOW,
    @SerializedName("Quick")
    QUICK,
    UNKNOWN
}
