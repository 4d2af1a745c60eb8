package com.obreno.mmx.longrangeremote.enums

/**
 * Ignition state of the vehicle.
 */
enum class LRRIgnition {
    STOP,
    START_UP,
    START,
    FREE,
    UNKNOWN
}
