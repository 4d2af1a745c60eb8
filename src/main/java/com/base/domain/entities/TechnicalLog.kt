/*
 * Pairs a list of vehicles with one device record; both can be reassigned.
 */
package com.base.domain.entities

data class TechnicalLog(
    var vehicle: List<TechnicalVehicle>,
    var device: TechnicalDevice
)
