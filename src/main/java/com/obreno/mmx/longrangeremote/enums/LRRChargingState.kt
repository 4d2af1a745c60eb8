package com.obreno.mmx.longrangeremote.enums

/**
 * Charging state of the vehicle.
 */
enum class LRRChargingState {
    DISCONNECTED,
    INPROGRESS,
    FAILURE,
    STOPPED,
    FINISHED,
    UNKNOWN
}
