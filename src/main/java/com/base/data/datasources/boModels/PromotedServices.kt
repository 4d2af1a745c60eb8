package com.base.data.datasources.boModels

import com.google.gson.annotations.SerializedName

/**
 * A service the settings promote; stored as JSON and read back as bouser's PromotedService, so the
 * keys are the same.
 */
data class PromotedServices(
    @SerializedName("priority") var priority: Int,
    @SerializedName("title") var title: String?,
    @SerializedName("text") var text: String?,
    @SerializedName("cta") var cta: String?,
    @SerializedName("service_code") var serviceCode: String?
)
