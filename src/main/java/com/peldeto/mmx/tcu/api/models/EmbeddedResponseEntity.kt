package com.peldeto.mmx.tcu.api.models

import com.google.gson.annotations.SerializedName

/**
 * Embedded response entity model
 */
data class EmbeddedResponseEntity(
    @SerializedName("_embedded")
    val embedded: EmbeddedEntity? = null,
)
