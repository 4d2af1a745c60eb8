package com.obreno.mmx.rczconnector.enums

/**
 * Charging and preconditioning notifications pushed by the broker; each has its own bit in the
 * subscription flags.
 */
enum class RczNotification(val data: Int) {
    CHARGE_FINISHED(1),
    CHARGE_INTERRUPTED(2),
    CHARGE_THRESHOLD_REACHED(4),
    PRECOND_CANNOT_START(8),
    PRECOND_TEMPERATURE_CANNOT_BE_HOLD(16),
    PRECOND_INTERRUPTED(32)
}
