package com.obreno.mmx.o2c.enums

/**
 * Gear selector position: reverse, neutral or drive.
 */
enum class O2CRND {
    REVERSE,
    NEUTRAL,
    DRIVE,
    UNKNOWN
}
