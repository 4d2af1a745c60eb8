/*
 * Gson-mapped response holding a vin and lists of ServiceEntity grouped under string keys.
 */
package com.obreno.mmx.uvs.api.model

import com.google.gson.annotations.SerializedName

data class FDSResponse(
    @SerializedName("vin") val vin: String,
    @SerializedName("services")  val services: Map<String, List<ServiceEntity>>
)
