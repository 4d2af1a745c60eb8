package com.obreno.mmx.rczconnector.enums

/**
 * Charging and preconditioning notifications pushed by the broker.
 */
enum class RczNotification {
    CHARGE_FINISHED,
    CHARGE_INTERRUPTED,
    CHARGE_THRESHOLD_REACHED,
    PRECOND_CANNOT_START,
    PRECOND_TEMPERATURE_CANNOT_BE_HOLD,
    PRECOND_INTERRUPTED
}
