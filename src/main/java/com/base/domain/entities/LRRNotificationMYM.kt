/*
 * Lists the long-range-remote notification kinds on the domain side and maps each one, through
 * toMym, to the library's LRRNotification constant of the same name.
 */
package com.base.domain.entities

import com.obreno.mmx.longrangeremote.enums.LRRNotification

enum class LRRNotificationMYM {
    CHARGE_FINISHED,
    CHARGE_INTERRUPTED,
    CHARGE_THRESHOLD_REACHED,
    PRECOND_CANNOT_START,
    PRECOND_TEMPERATURE_CANNOT_BE_HOLD,
    PRECOND_INTERRUPTED;

    /**
     * The when has no else branch, so adding a constant above stops compilation until it gets a
     * mapping here.
     */
    fun toMym(): LRRNotification = when (this) {
        CHARGE_FINISHED -> LRRNotification.CHARGE_FINISHED
        CHARGE_INTERRUPTED -> LRRNotification.CHARGE_INTERRUPTED
        CHARGE_THRESHOLD_REACHED -> LRRNotification.CHARGE_THRESHOLD_REACHED
        PRECOND_CANNOT_START -> LRRNotification.PRECOND_CANNOT_START
        PRECOND_TEMPERATURE_CANNOT_BE_HOLD -> LRRNotification.PRECOND_TEMPERATURE_CANNOT_BE_HOLD
        PRECOND_INTERRUPTED -> LRRNotification.PRECOND_INTERRUPTED
    }

}
