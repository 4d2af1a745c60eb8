/*
 * Lists why preconditioning can fail on the domain side and maps each cause through toMMX to the
 * same-named LRRPreconditioningFailureCause constant.
 */
package com.base.domain.entities

import com.obreno.mmx.longrangeremote.enums.LRRPreconditioningFailureCause

enum class LRRPreconditioningFailureCauseMYM {
    DEFECT,
    DOOR_OPENED,
    LOW_BATTERY,
    LOW_FUEL_LEVEL,
    TOO_MANY_UNUSED_PROG,
    UNKNOWN;

    /**
     * The when has no else branch, so a new cause above must get its own mapping before the code
     * compiles.
     */
    fun toMMX() : LRRPreconditioningFailureCause = when(this) {
        DEFECT -> LRRPreconditioningFailureCause.DEFECT
        DOOR_OPENED -> LRRPreconditioningFailureCause.DOOR_OPENED
        LOW_BATTERY -> LRRPreconditioningFailureCause.LOW_BATTERY
        LOW_FUEL_LEVEL -> LRRPreconditioningFailureCause.LOW_FUEL_LEVEL
        TOO_MANY_UNUSED_PROG -> LRRPreconditioningFailureCause.TOO_MANY_UNUSED_PROG
        UNKNOWN -> LRRPreconditioningFailureCause.UNKNOWN
    }
}
