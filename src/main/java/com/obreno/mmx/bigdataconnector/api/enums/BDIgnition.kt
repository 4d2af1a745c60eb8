package com.obreno.mmx.bigdataconnector.api.enums

/**
 * Ignition state of the vehicle.
 */
enum class BDIgnition {
    STOP,
    START_UP,
    START,
    FREE,
    UNKNOWN
}
