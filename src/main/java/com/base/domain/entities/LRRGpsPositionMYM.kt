/*
 * Latitude and longitude pair; toMMX wraps a new BDGpsPosition in an LRRGpsPosition, then sets
 * both coordinates on it.
 */
package com.base.domain.entities

import com.obreno.mmx.bigdataconnector.api.models.BDGpsPosition
import com.obreno.mmx.longrangeremote.model.LRRGpsPosition

data class LRRGpsPositionMYM(val latitude: Double, val longitude: Double) {
    fun toMMX() = LRRGpsPosition(BDGpsPosition()).also {
        it.setLatitude(latitude)
        it.setLongitude(longitude)
    }
}
