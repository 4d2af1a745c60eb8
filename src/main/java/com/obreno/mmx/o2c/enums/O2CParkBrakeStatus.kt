package com.obreno.mmx.o2c.enums

/**
 * Park brake state read from the vehicle.
 */
enum class O2CParkBrakeStatus {
    Activated,
    NotActivated,
    UNKNOWN
}
