package com.obreno.mmx.o2c.enums

/**
 * Whether the scan was started by the user or automatically.
 */
enum class StartServiceMode {
    NORMAL,
    AUTO
}
