package com.obreno.mmx.bigdataconnector.api.responses

import androidx.annotation.Keep

/* ktlint-disable no-multi-spaces */
@Keep
data class EmbeddedListVehicleResponse(val vehicles: List<VehicleInformationResponse>? = null)
