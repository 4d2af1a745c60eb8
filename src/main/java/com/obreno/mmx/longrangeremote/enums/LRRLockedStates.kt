package com.obreno.mmx.longrangeremote.enums

/**
 * Locking state of the doors of the vehicle.
 */
enum class LRRLockedStates {
    LOCKED,
    UNLOCKED,
    SUPER_LOCKED,
    DRIVER_DOOR_UNLOCKED,
    CABIN_DOORS_UNLOCKED,
    CARGO_DOORS_UNLOCKED,
    CARGO_DOORS_LOCKED,
    REAR_DOORS_UNLOCKED,
    REAR_DOORS_LOCKED
}
