package com.obreno.mmx.rczconnector.enums

/**
 * Charging state shown on the vehicle's display.
 */
enum class HmiState {
    DISCONNECTED,
    INPROGRESS,
    FAILURE,
    STOPPED,
    FINISHED
}
