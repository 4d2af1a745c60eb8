/*
 * Holds the state of one energy source for Gson JSON mapping, optionally with its charging
 * details.
 */
package com.obreno.mmx.bigdataconnector.api.models

import com.google.gson.annotations.SerializedName
import com.obreno.mmx.bigdataconnector.api.enums.BDEnergyType
import java.util.Date

/**
 * Every parameter has a default, so Kotlin emits a no-arg constructor that Gson uses, and missing
 * keys keep these defaults; lastUpdate is the only mutable property.
 */
data class BDEnergyInformation(
    @SerializedName("lastUpdate") var lastUpdate: Date? = null,
    @SerializedName("updatedAt") val updatedAt: Date? = null,
    @SerializedName("type") val type: BDEnergyType? = null,
    @SerializedName("chargingLevel") val chargingLevel: Double = 0.0,
    @SerializedName("consumption") val consumption: Double = 0.0,
    @SerializedName("autonomy") val autonomy: Double = 0.0,
    @SerializedName("chargingInfo") val chargingInfo: BDChargingInformation? = null
)
