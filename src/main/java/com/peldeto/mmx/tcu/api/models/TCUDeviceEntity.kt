package com.peldeto.mmx.tcu.api.models

import com.google.gson.annotations.SerializedName

/**
 * Hardware of a device of the car: only "UIN_GENERIC" ones (dataModelType) are head units.
 */
data class TCUDeviceEntity(
    @SerializedName("uin")
    val uin: String? = null,
    @SerializedName("wave")
    val wave: String? = null,
    @SerializedName("dataModelType")
    val dataModelType: String? = null,
    @SerializedName("model")
    val model: String? = null,
    @SerializedName("region")
    val region: String? = null,
    @SerializedName("version")
    val version: String? = null,
    @SerializedName("protocol")
    val protocol: String? = null,
)
