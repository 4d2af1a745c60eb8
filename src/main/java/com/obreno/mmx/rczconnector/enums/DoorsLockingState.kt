package com.obreno.mmx.rczconnector.enums

/**
 * Locking state of the doors reported by the vehicle state.
 */
enum class DoorsLockingState {
    UNLOCKED_ALL,
    UNLOCKED_DRIVER_DOOR,
    UNLOCKED_CABIN_DOORS,
    UNLOCKED_CARGO_DOORS
}
