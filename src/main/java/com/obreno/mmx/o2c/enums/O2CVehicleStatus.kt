package com.obreno.mmx.o2c.enums

/**
 * Status of the vehicle derived from its data.
 */
enum class O2CVehicleStatus {
    DRIVING,
    CHARGING,
    PARKED,
    UNKNOWN
}
