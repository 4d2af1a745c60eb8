/*
 * Gson model for one entry of SelectedVehicle.servicesConnected. All nine properties are nullable
 * with null defaults, and @field: places each @SerializedName on the backing field, which is what
 * Gson reads.
 */
package com.base.data.datasources.boModels

import com.google.gson.annotations.SerializedName

data class ServicesConnectedItem(

    @field:SerializedName("price")
    val price: Double? = null,

    @field:SerializedName("description")
    val description: String? = null,

    @field:SerializedName("currency")
    val currency: String? = null,

    @field:SerializedName("id")
    val id: String? = null,

    @field:SerializedName("title")
    val title: String? = null,

    @field:SerializedName("category")
    val category: String? = null,

    @field:SerializedName("url")
    val url: String? = null,

    @field:SerializedName("urlCvs")
    val urlCvs: String? = null,

    @field:SerializedName("urlSso")
    val urlSso: String? = null
)
