package com.obreno.mmx.longrangeremote.enums

/**
 * Preconditioning state of the vehicle.
 */
enum class LRRPrecondState {
    ENABLED,
    DISABLED,
    FINISHED,
    FAILURE,
    UNKNOWN
}
