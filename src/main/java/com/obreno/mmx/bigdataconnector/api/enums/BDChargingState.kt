package com.obreno.mmx.bigdataconnector.api.enums

/**
 * Charging state of the vehicle.
 */
enum class BDChargingState {
    DISCONNECTED,
    IN_PROGRESS,
    FAILURE,
    STOPPED,
    FINISHED,
    UNKNOWN
}
