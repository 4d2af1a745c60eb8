/*
 * Holds one charging status that Gson maps to and from JSON, with each property bound to its
 * annotated key; BDEnergyInformation nests it as chargingInfo.
 */
package com.obreno.mmx.bigdataconnector.api.models

import com.google.gson.annotations.SerializedName
import com.obreno.mmx.bigdataconnector.api.enums.BDChargingMode
import com.obreno.mmx.bigdataconnector.api.enums.BDChargingState

/**
 * No parameter has a default, so there is no no-arg constructor, and Gson can leave a missing key
 * null even in a non-null property.
 */
data class BDChargingInformation(
    @SerializedName("isPlugged") val isPlugged: Boolean,
    @SerializedName("chargingRate") val chargingRate: Double,
    @SerializedName("chargingState") val chargingState: BDChargingState,
    @SerializedName("remainingTime") val remainingTime: Long?,
    @SerializedName("nextDeferedChargingDate") val nextDeferedChargingDate: BDTime?,
    @SerializedName("chargingMode") val chargingMode: BDChargingMode
)
