/*
 * Builds a TripPositionBOMyM from TripPositionBO fields, the reverse of toMMX.
 */
package com.base.domain.entities

import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripPositionBO

fun TripPositionBO.toMyM(): TripPositionBOMyM {
    return TripPositionBOMyM(idTrip, vin, longitude, latitude, date)
}
