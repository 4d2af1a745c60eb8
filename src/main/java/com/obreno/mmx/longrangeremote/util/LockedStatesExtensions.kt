/*
 * Converts big-data connector lock states, singly or as a list, into this module's lock-state
 * enum, mapping each value to the one with the same name.
 */
package com.obreno.mmx.longrangeremote.util

import com.obreno.mmx.bigdataconnector.api.models.BDLockedStates
import com.obreno.mmx.longrangeremote.enums.LRRLockedStates

/**
 * Keeps the list's order and size, and an empty list gives an empty list.
 */
fun List<BDLockedStates>.toLRRLockedState() = map { lockedStates ->
    lockedStates.toLRRLockedStates()
}

/**
 * The when has no else branch, so a new BDLockedStates value stops compilation until it is mapped
 * here.
 */
fun BDLockedStates.toLRRLockedStates() = when (this) {
    BDLockedStates.UNLOCKED -> LRRLockedStates.UNLOCKED
    BDLockedStates.LOCKED -> LRRLockedStates.LOCKED
    BDLockedStates.SUPER_LOCKED -> LRRLockedStates.SUPER_LOCKED
    BDLockedStates.DRIVER_DOOR_UNLOCKED -> LRRLockedStates.DRIVER_DOOR_UNLOCKED
    BDLockedStates.CABIN_DOORS_UNLOCKED -> LRRLockedStates.CABIN_DOORS_UNLOCKED
    BDLockedStates.CARGO_DOORS_LOCKED -> LRRLockedStates.CARGO_DOORS_LOCKED
    BDLockedStates.CARGO_DOORS_UNLOCKED -> LRRLockedStates.CARGO_DOORS_UNLOCKED
    BDLockedStates.REAR_DOORS_UNLOCKED -> LRRLockedStates.REAR_DOORS_UNLOCKED
    BDLockedStates.REAR_DOORS_LOCKED -> LRRLockedStates.REAR_DOORS_LOCKED
}
