package com.obreno.mmx.bigdataconnector.api.responses

import com.google.gson.annotations.SerializedName

/**
 * Type of an energy block of the vehicle status answer.
 */
enum class EnergyTypeResponse {
    @SerializedName("Fuel")
    FUEL,
    @SerializedName("Electric")
    ELECTRIC,
    UNKNOWN
}
