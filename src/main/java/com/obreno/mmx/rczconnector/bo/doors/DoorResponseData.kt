/*
 * Gson model whose only field holds a nullable door command error.
 */
package com.obreno.mmx.rczconnector.bo.doors

import com.google.gson.annotations.SerializedName

data class DoorResponseData(
    @SerializedName("error") var error: DoorResponseError?
)
