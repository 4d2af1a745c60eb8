/*
 * Holds optional strings from the JSON keys "Private" and "Public", both defaulting to null.
 */
package com.base.data.datasources.boModels

import com.google.gson.annotations.SerializedName

data class Websites(
    @SerializedName("Private") val `private`: String? = null,
    @SerializedName("Public") val `public`: String? = null
)
