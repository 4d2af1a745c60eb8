/*
 * Pairs a vehicle identifier with a validity Date, read from the JSON keys vehicule_id and
 * validity.
 */
package com.obreno.mmx.bigdataconnector.api.models

import com.google.gson.annotations.SerializedName

import java.util.Date

data class BDVehicleId(
    @SerializedName("vehicule_id")
    val vehiculeId: String,
    @SerializedName("validity")
    val validity: Date,
)
