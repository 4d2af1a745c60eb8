package com.base.domain.entities

import com.obreno.mmx.bigdataconnector.api.models.BDVehicleService
import java.util.Date

data class BDVehicleServiceMYM(
    /* type The type of this service */
    val type: BDServiceTypeMYM?,

    /* updatedAt The date when this service was updated for last time */
    val updatedAt: Date?
) {
    /**
     * A null type stays null rather than mapping to UNKNOWN; updatedAt is passed as the same Date
     * reference.
     */
    fun toMMX() = BDVehicleService().apply {
        this.type = this@BDVehicleServiceMYM.type?.toMMX()
        this.updatedAt = this@BDVehicleServiceMYM.updatedAt
    }
}
