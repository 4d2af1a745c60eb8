/*
 * Holds a VIN with a coordinate pair, address and date, and _id may be null.
 */
package com.peldeto.bouser.mym.bo

data class SendToNavDestination(
        val _id: Int?,
        val vin: String,
        val latitude: Double,
        val longitude: Double,
        val address: String,
        val date: String
)
