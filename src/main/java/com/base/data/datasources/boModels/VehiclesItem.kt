/*
 * Describes one vehicle entry from JSON; every property is nullable and defaults to null when left
 * out.
 */
package com.base.data.datasources.boModels

import com.google.gson.annotations.SerializedName

data class VehiclesItem(
    @SerializedName("short_label") val shortLabel: String? = null,
    @SerializedName("warranty_start_date") val warrantyStartDate: String? = null,
    @SerializedName("success") val success: Boolean? = null,
    @SerializedName("vin") val vin: String? = null,
    @SerializedName("lcdv") val lcdv: String? = null,
    @SerializedName("oid_en_command") val oidEnCommand: String? = null,
    @SerializedName("command") val command: String? = null
)
