package com.obreno.mmx.rczconnector.enums

/**
 * Whether the charging cable is plugged, as reported by the vehicle state.
 */
enum class CableDetected {
    PLUGGED
}
