/*
 * Holds one vehicle identifier read from the uppercase JSON key "VIN".
 */
package com.base.data.datasources.boModels

import com.google.gson.annotations.SerializedName

data class Vin(
    @SerializedName("VIN") val vin: String
)
