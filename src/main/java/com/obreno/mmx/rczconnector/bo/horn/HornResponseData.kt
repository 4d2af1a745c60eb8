/*
 * Gson model whose only field holds a nullable horn command error.
 */
package com.obreno.mmx.rczconnector.bo.horn

import com.google.gson.annotations.SerializedName

data class HornResponseData(
    @SerializedName("error") var error: HornResponseError?
)
