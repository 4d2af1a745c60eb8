/*
 * Gson model with three nullable strings; JSON "opening_hours" maps to openingHours, and missing
 * keys stay null.
 */
package com.base.data.datasources.boModels

import com.google.gson.annotations.SerializedName

data class ServicesItem(

    @field:SerializedName("code")
    val code: String? = null,

    @field:SerializedName("opening_hours")
    val openingHours: String? = null,

    @field:SerializedName("label")
    val label: String? = null
)
