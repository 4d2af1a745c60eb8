/*
 * Pairs an optional start and end integer, each null when absent.
 */
package com.base.data.datasources.boModels

import com.google.gson.annotations.SerializedName

data class Validity(
    @SerializedName("start") val start: Int? = null,
    @SerializedName("end") val end: Int? = null
)
