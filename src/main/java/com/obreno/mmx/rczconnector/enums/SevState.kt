package com.obreno.mmx.rczconnector.enums

/**
 * Vehicle SEV (ignition) state.
 */
enum class SevState {
    STOP,
    CONTACT,
    DEM,
    FREE
}
