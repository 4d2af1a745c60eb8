package com.obreno.mmx.rczconnector.enums

/**
 * Opening state of a door, the trunk or the rear window.
 */
enum class DoorState {
    OPEN,
    CLOSED
}
