package com.base.data.datasources.boModels

import com.google.gson.annotations.SerializedName

/**
 *  @Description - Data class representing dealer information with its APV data
 *  @Parameters - apv: The Apv object, or null when absent
 */
data class Dealers(
    @SerializedName("apv")
    val apv: Apv? = null,

    )
