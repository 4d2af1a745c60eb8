package com.obreno.mmx.bigdataconnector.api.enums

/**
 * Preconditioning state of the vehicle.
 */
enum class BDPrecondState {
    ENABLED,
    DISABLED,
    FINISHED,
    FAILURE,
    UNKNOWN
}
