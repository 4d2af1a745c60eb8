package com.obreno.mmx.rczconnector.enums

/**
 * What made the vehicle send its state.
 */
enum class Reason {
    DOORS,
    CHARGING_SYSTEM_NOTIFICATION
}
