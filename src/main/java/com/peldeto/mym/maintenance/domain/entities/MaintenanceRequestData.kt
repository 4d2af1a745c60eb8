/*
 * Immutable carrier for one maintenance request: email, VIN, rrdi, dealerSitegeo, odometer
 * mileage, date, and the maintenance days, mileage and passed flag.
 */
package com.peldeto.mym.maintenance.domain.entities

import java.util.Date

data class MaintenanceRequestData(
    val email: String,
    val vin: String,
    val rrdi: String,
    val mileage: Long?, // Odometer value
    val dateInfo: Date?,
    val maintenanceDays: Int,
    val maintenanceMileage: Long,
    val maintenancePassed: Boolean,
    val dealerSitegeo: String
)
