package com.obreno.mmx.longrangeremote.enums

/**
 * Charging mode of the vehicle.
 */
enum class LRRChargingMode {
    NO,
    SLOW,
    QUICK,
    UNKNOWN
}
