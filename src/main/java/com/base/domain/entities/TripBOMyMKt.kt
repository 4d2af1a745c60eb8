/*
 * Converts a TripBO into a TripBOMyM, the reverse direction of toMMX.
 */
package com.base.domain.entities

import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO

/**
 * Null privacy, concat_al, source and uin become empty strings, and a null mergedTrips becomes an
 * empty list. After this, calling toMMX on the result gives non-null values there.
 */
fun TripBO.toMyM(): TripBOMyM = TripBOMyM(
    idTrip = idTrip,
    carID = this.carID,
    length = length,
    distance = distance,
    consumption = consumption,
    carInfoStart = carInfoStart,
    carInfoEnd = carInfoEnd,
    categoryId = categoryId,
    pricePerLiter = pricePerLiter,
    privacy = privacy ?: "",
    btelType = btelType,
    concat_al = concat_al ?: "",
    source = source ?: "",
    mergedTrips = mergedTrips?: emptyList(),
    uin = uin ?: "",
)
