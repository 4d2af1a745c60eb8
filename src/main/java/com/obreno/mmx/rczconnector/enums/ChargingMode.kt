package com.obreno.mmx.rczconnector.enums

/**
 * Charging mode reported by the vehicle.
 */
enum class ChargingMode {
    NO,
    SLOW,
    QUICK
}
