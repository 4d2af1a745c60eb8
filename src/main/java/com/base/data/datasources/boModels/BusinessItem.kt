package com.base.data.datasources.boModels

import com.google.gson.annotations.SerializedName

/**
 * One business (activity) of a dealer.
 */
data class BusinessItem(
    @field:SerializedName("code") val code: String? = null,
    @field:SerializedName("label") val label: String? = null,
    @field:SerializedName("type") val type: String? = null
)
