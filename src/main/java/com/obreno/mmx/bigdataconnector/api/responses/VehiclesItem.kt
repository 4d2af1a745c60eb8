/*
 * Holds one vehicle entry pairing a vin with an id, both optional.
 */
package com.obreno.mmx.bigdataconnector.api.responses

data class VehiclesItem(
    val vin: String? = null,
    val id: String? = null
)
