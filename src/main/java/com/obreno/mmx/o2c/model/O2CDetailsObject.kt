/*
 * Pairs a reading's value, kept as text, with its unit. Only the value can be null or reassigned.
 */
package com.obreno.mmx.o2c.model

import com.google.gson.annotations.SerializedName

data class O2CDetailsObject(
    @SerializedName("value")
    var value: String?,
    @SerializedName("unit")
    val unit: String
)
