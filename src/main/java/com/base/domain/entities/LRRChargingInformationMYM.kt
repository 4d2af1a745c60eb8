/*
 * Holds charging details in the domain layer, and toMMX copies them into the library's
 * LRRChargingInformation; the energy information conversion calls it for its nested charging info.
 */
package com.base.domain.entities

import com.obreno.mmx.longrangeremote.model.LRRChargingInformation

data class LRRChargingInformationMYM(
    val isPlugged : Boolean,
    val chargingState : LRRChargingStateMYM?,
    val chargingRate : Double,
    val remainingTime : Long,
    val nextDeferedChargingDate : LRRTimeMYM?,
    val chargingMode : LRRChargingModeMYM?,
) {

    fun toMMX() =
        LRRChargingInformation().apply {
            setPlugged(this@LRRChargingInformationMYM.isPlugged)
            // Null charging states, deferred dates and modes stay null in the result rather than
            // being converted.
            setChargingState(this@LRRChargingInformationMYM.chargingState?.toMMX())
            setChargingRate(this@LRRChargingInformationMYM.chargingRate)
            setRemainingTime(this@LRRChargingInformationMYM.remainingTime)

            setNextDeferedChargingDate(this@LRRChargingInformationMYM.nextDeferedChargingDate?.toMMX())
            setChargingMode( this@LRRChargingInformationMYM.chargingMode?.toMMX())
        }
}
