package com.obreno.mmx.bigdataconnector.api.responses

import androidx.annotation.Keep

/* ktlint-disable no-multi-spaces */
@Keep
data class Embedded(val vehicles: List<VehiclesItem>? = null)
