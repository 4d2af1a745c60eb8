/*
 * Mirrors a trip record's fields as a Kotlin data class. Every field except carID has a default,
 * so a trip can be built from carID alone, with zeros, empty strings or an empty list elsewhere.
 * The extension toMyM fills it from a TripBO, and toMMX turns it back.
 */
package com.base.domain.entities

import com.peldeto.mmx.car.protocol.icarprotocol.bo.CarInfoBO
import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO

/** [TripBO]와 같은 필드를 갖는 Kotlin 모델, [toMMX]로 다시 [TripBO]로 변환 */
data class TripBOMyM(
    var idTrip: Long = 0L,
    var carID: String,
    var length: Long = 0L,
    var distance: Float = 0.0F,
    var consumption: Float = 0.0F,
    var carInfoStart: CarInfoBO? = null,
    var carInfoEnd: CarInfoBO? = null,
    var categoryId: Int = 0,
    var pricePerLiter: Float = 0.0f,
    var privacy: String = "",
    var btelType: Short = 0,
    var concat_al: String = "",
    var source: String = "",
    var mergedTrips: List<TripBO> = emptyList(),
    var uin: String = "",
) {
    /**
     * Creates a TripBO with its no-argument constructor, then sets each field in turn. The string
     * fields and mergedTrips here are non-null, so the result never receives null for them.
     * carInfoStart and carInfoEnd are passed on as they are, null included.
     */
    fun toMMX(): TripBO = TripBO().also {
        it.idTrip = idTrip
        it.carID = carID
        it.length = length
        it.distance = distance
        it.consumption = consumption
        it.carInfoStart = carInfoStart
        it.carInfoEnd = carInfoEnd
        it.categoryId = categoryId
        it.pricePerLiter = pricePerLiter
        it.privacy = privacy
        it.btelType = btelType
        it.concat_al = concat_al
        it.source = source
        it.mergedTrips = mergedTrips
        it.uin = uin
    }
}
