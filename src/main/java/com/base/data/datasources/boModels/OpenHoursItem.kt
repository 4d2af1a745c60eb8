package com.base.data.datasources.boModels

import com.google.gson.annotations.SerializedName

/**
 * Opening hours of a dealer for one kind of activity: type is its code, label the hours text.
 */
data class OpenHoursItem(
    @field:SerializedName("Type") val type: String? = null,
    @field:SerializedName("Label") val label: String? = null
)
