package com.obreno.mmx.bigdataconnector.api.responses

import androidx.annotation.Keep

/* ktlint-disable no-multi-spaces */
@Keep
data class EnergyResponse(
    val type: EnergyTypeResponse? = null,
    val level: Float          = 0f,
    val consumption: Int      = 0,
    val autonomy: Int         = 0,
    val charging: ChargingResponse? = null,
    val updatedAt: String?    = null
)
