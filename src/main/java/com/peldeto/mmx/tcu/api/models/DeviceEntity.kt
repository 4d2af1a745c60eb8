package com.peldeto.mmx.tcu.api.models

import com.google.gson.annotations.SerializedName

/**
 * Device entity model
 */
data class DeviceEntity(
    @SerializedName("hardware")
    val tcuDevice: TCUDeviceEntity,
)
