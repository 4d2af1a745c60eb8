/*
 * Wraps the JSON array under the key cartitles as a nullable list of CarTitle records.
 */
package com.obreno.mmx.carKey.api.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CheckCarKeyResponse(
    @SerializedName("cartitles")
    @Expose
    val carTitle: List<CarTitle>? = null
)
