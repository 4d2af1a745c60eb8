/*
 * Energy snapshot in the domain layer; toMMX builds the library's LRREnergyInformation and
 * converts the nested type and charging info through their own toMMX methods.
 */
package com.base.domain.entities

import com.obreno.mmx.longrangeremote.model.LRREnergyInformation
import java.util.Date

data class LRREnergyInformationMYM(
    val lastUpdate: Date?,
    val updatedAt: Date?,
    val type: LRREnergyTypeMYM?,
    val chargingLevel: Double,
    val consumption: Double,
    val autonomy: Double,
    val chargingInfo: LRRChargingInformationMYM?
) {
    fun toMMX() =
        LRREnergyInformation().apply {
            setLastUpdate(this@LRREnergyInformationMYM.lastUpdate)
            setUpdatedAt(this@LRREnergyInformationMYM.updatedAt)
            // A null type or a null charging info is passed on as null.
            setType(this@LRREnergyInformationMYM.type?.toMMX())
            setChargingLevel(this@LRREnergyInformationMYM.chargingLevel.toDouble())
            setConsumption(this@LRREnergyInformationMYM.consumption.toDouble())
            setAutonomy(this@LRREnergyInformationMYM.autonomy.toDouble())
            setChargingInfo(this@LRREnergyInformationMYM.chargingInfo?.toMMX())
        }
}
