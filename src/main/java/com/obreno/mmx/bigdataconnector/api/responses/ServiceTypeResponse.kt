package com.obreno.mmx.bigdataconnector.api.responses

import com.google.gson.annotations.SerializedName

/**
 * Electric service type of the vehicle status answer.
 */
enum class ServiceTypeResponse {
    @SerializedName("Electric")
    ELECTRIC,
    @SerializedName("Hybrid")
    HYBRID,
    UNKNOWN
}
