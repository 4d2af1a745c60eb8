package com.obreno.mmx.bigdataconnector.api.enums

/**
 * Charging mode of the vehicle.
 */
enum class BDChargingMode {
    NO,
    SLOW,
    QUICK,
    UNKNOWN
}
