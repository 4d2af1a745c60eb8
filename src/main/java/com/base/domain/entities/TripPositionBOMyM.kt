/*
 * Holds one trip position, defaulting to zero values, with a field-by-field copy into
 * TripPositionBO.
 */
package com.base.domain.entities

import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripPositionBO

data class TripPositionBOMyM(
    var idTrip: Long = 0,
    val vin: String = "",
    val longitude: Float = 0f,
    val latitude: Float = 0f,
    val date: Long = 0) {

    /**
     * Each call creates a new TripPositionBO filled with the five values.
     */
    fun toMMX(): TripPositionBO {
        val result = TripPositionBO()
        result.idTrip = this.idTrip
        result.vin = this.vin
        result.longitude = this.longitude
        result.latitude = this.latitude
        result.date = this.date
        return result
    }
}
