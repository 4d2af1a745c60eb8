package com.obreno.mmx.o2c.enums

/**
 * How much of the O2C exchange is logged.
 */
enum class O2CLogLevel {
    DEFAULT,
    FULL
}
