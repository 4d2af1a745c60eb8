/*
 * Request body that adds a vehicle by its VIN and mileage.
 */
package com.base.data.datasources.boModels

import com.google.gson.annotations.SerializedName

data class AddVehicleV2BodyPost(
    @SerializedName("vin") var vin: String,
    @SerializedName("mileage") var mileage: Long,
)
