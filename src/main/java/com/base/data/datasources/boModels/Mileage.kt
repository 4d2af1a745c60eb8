package com.base.data.datasources.boModels

import com.google.gson.annotations.SerializedName

/**
 * A mileage sent by the back office with the alerts; value is null when it has none.
 */
data class Mileage(
    @SerializedName("value") val value: Double? = null
)
