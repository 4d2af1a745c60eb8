/*
 * Maps a charging reply whose JSON keys are set by the Gson annotations; every property is mutable
 * and has a default.
 */
package com.obreno.mmx.bigdataconnector.api.responses

import com.google.gson.annotations.SerializedName

data class ChargingResponse(
    @SerializedName(value = "plugged")
    var isPlugged: Boolean = false,
    @SerializedName(value = "status")
    var status: ChargingStateResponse? = null,
    @SerializedName(value = "remainingTime")
    var remainingTime: String? = null,
    @SerializedName(value = "chargingRate")
    var chargingRate: Int = 0,
    @SerializedName(value = "chargingMode")
    var chargingMode: ChargingModeResponse? = null,
    @SerializedName(value = "nextDelayedTime")
    var nextDelayedTime: String? = null
)
