/*
 * Gson reads the JSON key _embedded into the embedded property.
 */
package com.obreno.mmx.bigdataconnector.api.responses

import com.google.gson.annotations.SerializedName

data class VehicleInformationResponse(

    @SerializedName("_embedded")
    val embedded: Embedded? = null

)
