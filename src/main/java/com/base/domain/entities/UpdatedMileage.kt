package com.base.domain.entities

import com.base.data.datasources.boModels.Mileage
import com.google.gson.annotations.SerializedName

/**
 * Gson reads and writes the "mileage" JSON key into mileage, so renaming the property keeps
 * the wire name.
 */
data class UpdatedMileage( var vin: String,
                           @SerializedName("mileage")
                           var mileage : Mileage)
