/*
 * Holds vehicle and patrol coordinates; each defaults to 0.0 until assigned.
 */
package com.peldeto.mym.assistance.domain.entities

data class KeepTrackLocationData(
    var vehicleLatitude: Double = 0.0,
    var vehicleLongitude: Double = 0.0,
    var patrolLatitude: Double = 0.0,
    var patrolLongitude: Double = 0.0
)
