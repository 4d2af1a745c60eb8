/*
 * Gson fills this record from a JSON service object by its SerializedName keys; FDSResponse groups
 * lists of these records.
 */
package com.obreno.mmx.uvs.api.model

import com.google.gson.annotations.SerializedName

data class ServiceEntity(
    @SerializedName("name") val name: String,
    @SerializedName("code") val code: String,
    @SerializedName("operators") val operators: List<String>,
    @SerializedName("mqtt_service") val mqttService: String
)
