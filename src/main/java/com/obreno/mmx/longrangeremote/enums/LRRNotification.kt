package com.obreno.mmx.longrangeremote.enums

/**
 * Charging and preconditioning notifications pushed by the vehicle.
 */
enum class LRRNotification {
    CHARGE_FINISHED,
    CHARGE_INTERRUPTED,
    CHARGE_THRESHOLD_REACHED,
    PRECOND_CANNOT_START,
    PRECOND_TEMPERATURE_CANNOT_BE_HOLD,
    PRECOND_INTERRUPTED
}
