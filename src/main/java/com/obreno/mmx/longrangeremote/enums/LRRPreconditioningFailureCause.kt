/*
 * Each failure cause has a fixed text: the four not-available causes share one prefix, while
 * DEFECT and UNKNOWN carry messages of their own.
 */
package com.obreno.mmx.longrangeremote.enums

/**
 * Why preconditioning failed, with the message reported to the user.
 */
enum class LRRPreconditioningFailureCause(val failureMessage: String) {
    DEFECT("Preconditioning defect"),
    DOOR_OPENED("Preconditioning not available: a door is open or unlocked"),
    LOW_BATTERY("Preconditioning not available: battery too low"),
    LOW_FUEL_LEVEL("Preconditioning not available: fuel level too low"),
    TOO_MANY_UNUSED_PROG("Preconditioning not available: too many unused programs"),
    UNKNOWN("Preconditioning failed")
}
