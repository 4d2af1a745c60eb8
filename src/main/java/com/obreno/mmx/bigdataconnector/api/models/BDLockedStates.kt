package com.obreno.mmx.bigdataconnector.api.models

/**
 * A locking state of the doors of the vehicle.
 */
enum class BDLockedStates {
    UNLOCKED,
    LOCKED,
    SUPER_LOCKED,
    DRIVER_DOOR_UNLOCKED,
    CABIN_DOORS_UNLOCKED,
    CARGO_DOORS_LOCKED,
    CARGO_DOORS_UNLOCKED,
    REAR_DOORS_UNLOCKED,
    REAR_DOORS_LOCKED
}
