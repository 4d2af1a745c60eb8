/*
 * Converts this pair into a library LRRVehicleService built around a fresh BDVehicleService,
 * mapping the type through its own toMMX and copying the date as is.
 */
package com.base.domain.entities

import com.obreno.mmx.bigdataconnector.api.models.BDVehicleService
import com.obreno.mmx.longrangeremote.model.LRRVehicleService

import java.util.Date

data class LRRVehicleServiceMYM(
    val type: LRRServiceTypeMYM?,
    val updatedAt: Date?
) {
    fun toMMX(): LRRVehicleService {

        return LRRVehicleService(BDVehicleService()).apply {
            // The this@ labels take values from this data class rather than from the apply
            // receiver.
            setType(this@LRRVehicleServiceMYM.type?.toMMX())
            setUpdatedAt(this@LRRVehicleServiceMYM.updatedAt)
        }
    }
}
