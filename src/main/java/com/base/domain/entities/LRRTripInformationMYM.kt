/*
 * Immutable record of one vehicle trip. toMMX turns it into the library's mutable
 * LRRTripInformation, and LRRTripInformation.toMym in the vehicle information file maps it back.
 */
package com.base.domain.entities

import com.obreno.mmx.longrangeremote.model.LRRTripInformation
import java.util.Date

/**
 * Information about a trip of the vehicle.
 */
data class LRRTripInformationMYM(val startDate: Date?,
                            val endDate: Date?,
                            val duration: Long,
                            val distance: Double,
                            val emissionRate: Double,
                            val totalMileage: Double,
                            val consoFuel: Double,
                            val consoElec: Double,
                            val startPosition: LRRGpsPositionMYM?,
                            val stopPosition: LRRGpsPositionMYM?) {

    /**
     * Builds a new LRRTripInformation on each call. apply returns that receiver after its setters
     * have run, so the caller gets the populated object.
     */
    fun toMMX(): LRRTripInformation {
        return LRRTripInformation().apply {
            setStartDate(this@LRRTripInformationMYM.startDate)
            setEndDate(this@LRRTripInformationMYM.endDate)
            setDuration(this@LRRTripInformationMYM.duration)
            setDistance(this@LRRTripInformationMYM.distance)
            setEmissionRate(this@LRRTripInformationMYM.emissionRate)
            setTotalMileage(this@LRRTripInformationMYM.totalMileage)
            setConsoFuel(this@LRRTripInformationMYM.consoFuel)
            setConsoElec(this@LRRTripInformationMYM.consoElec)
            // A null start or stop position stays null through the safe call and is passed to the
            // setter as null, not converted.
            setStartPosition(this@LRRTripInformationMYM.startPosition?.toMMX())
            setStopPosition(this@LRRTripInformationMYM.stopPosition?.toMMX())
        }
    }
}
