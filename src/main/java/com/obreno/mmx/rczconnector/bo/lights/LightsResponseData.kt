/*
 * Gson model whose only field holds a nullable lights command error.
 */
package com.obreno.mmx.rczconnector.bo.lights

import com.google.gson.annotations.SerializedName

data class LightsResponseData(
    @SerializedName("error") var error: LightsResponseError?
)
