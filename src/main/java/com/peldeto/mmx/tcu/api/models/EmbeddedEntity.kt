package com.peldeto.mmx.tcu.api.models

import com.google.gson.annotations.SerializedName

/**
 * Embedded entity model
 */
data class EmbeddedEntity(
    @SerializedName("devices")
    val devices: List<DeviceEntity>? = null,
)
