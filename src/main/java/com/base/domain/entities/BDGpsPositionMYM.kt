package com.base.domain.entities

import com.obreno.mmx.bigdataconnector.api.models.BDGpsPosition

/**
 * Plain value holder; toMMX passes both coordinates unchanged.
 */
data class BDGpsPositionMYM(
    /* latitude The latitude value of GPS position */
    val latitude: Double,

    /* longitude The longitude value of GPS position */
    val longitude: Double
) {
    fun toMMX() = BDGpsPosition(latitude, longitude)
}
