package com.obreno.mmx.o2c.enums

/**
 * System state read from the vehicle.
 */
enum class O2CSystemState {
    INIT,
    STANDBY,
    DRIVING,
    CHARGING,
    SLEEP,
    POWERDOWN,
    NotUsed,
    UNKNOWN
}
