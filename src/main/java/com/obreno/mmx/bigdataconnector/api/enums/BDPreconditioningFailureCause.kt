/*
 * Lists the five causes of a preconditioning failure and has no UNKNOWN constant.
 */
package com.obreno.mmx.bigdataconnector.api.enums

/**
 * Why preconditioning failed.
 */
enum class BDPreconditioningFailureCause {
    DEFECT,
    DOOR_OPENED,
    LOW_BATTERY,
    LOW_FUEL_LEVEL,
    TOO_MANY_UNUSED_PROG
}
