/*
 * Holds one vehicle's details parsed from JSON by Gson, with each property bound to its key
 * through SerializedName; every property is declared non-null, mutable and without a default.
 */
package com.base.data.datasources.boModels

import com.google.gson.annotations.SerializedName

data class UserVehicleDetails(
    @SerializedName("vin")
    var vin: String,
    @SerializedName("lcdv")
    var lcdv: String,
    @SerializedName("short_label")
    var short_label: String,
    @SerializedName("visual")
    var visual: String,
    @SerializedName("eligibility")
    var eligibility: List<String>,
    @SerializedName("attributes")
    var attributes: List<String>,
    @SerializedName("types")
    var types: List<String>,
    @SerializedName("type_vehicle")
    var type_vehicle: String

)
