package com.obreno.mmx.longrangeremote.enums

/**
 * Charging and preconditioning notifications pushed by the vehicle. data is the notification's bit
 * in the subscription flags (the same bits as RczNotification); notifyName is its plain name, the
 * title shown where no localized one exists.
 */
enum class LRRNotification(val data: Byte, val notifyName: String) {
    CHARGE_FINISHED(1, "Charge finished"),
    CHARGE_INTERRUPTED(2, "Charge interrupted"),
    CHARGE_THRESHOLD_REACHED(4, "Charge threshold reached"),
    PRECOND_CANNOT_START(8, "Preconditioning cannot start"),
    PRECOND_TEMPERATURE_CANNOT_BE_HOLD(16, "Preconditioning temperature cannot be held"),
    PRECOND_INTERRUPTED(32, "Preconditioning interrupted")
}
