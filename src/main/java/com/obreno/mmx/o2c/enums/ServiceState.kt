package com.obreno.mmx.o2c.enums

/**
 * State of the O2C Bluetooth service.
 */
enum class ServiceState {
    OFF,
    SCAN,
    ADVERTISING
}
