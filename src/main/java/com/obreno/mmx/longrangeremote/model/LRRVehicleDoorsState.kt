/*
 * Holds a mutable snapshot of a vehicle's lock flag, door, trunk and rear-window open flags and
 * its locked-state list, built from a BDVehicleDoorsState and later compared field by field
 * against fresh ones.
 */
package com.obreno.mmx.longrangeremote.model

import com.obreno.mmx.bigdataconnector.api.models.BDVehicleDoorsState
import com.obreno.mmx.longrangeremote.enums.LRRLockedStates
import com.obreno.mmx.longrangeremote.util.toLRRLockedState

/**
 * Every property defaults to false or empty, so the secondary constructor can start from this()
 * and then assign each value.
 */
data class LRRVehicleDoorsState(
    var isLocked: Boolean = false,
    var isDriverDoorOpen: Boolean = false,
    var isDriverPassengerOpen: Boolean = false,
    var isRearRightDoorOpen: Boolean = false,
    var isRearLeftDoorOpen: Boolean = false,
    var isDriverTrunkOpen: Boolean = false,
    var isRearWindowDoorOpen: Boolean = false,
    var lockedStates: List<LRRLockedStates> = emptyList()
) {
    constructor(doorsState: BDVehicleDoorsState) : this() {
        isLocked = doorsState.isLocked
        isDriverDoorOpen = doorsState.isDriverDoorOpened
        isDriverPassengerOpen = doorsState.isPassengerDoorOpened
        isRearRightDoorOpen = doorsState.isRearRightDoorOpened
        isRearLeftDoorOpen = doorsState.isRearLeftDoorOpened
        isDriverTrunkOpen = doorsState.isTrunkOpened
        isRearWindowDoorOpen = doorsState.isRearWindowOpened
        // A null source list becomes an empty list, so lockedStates is never null.
        lockedStates = doorsState.lockedStates?.toLRRLockedState() ?: emptyList()
    }

    /**
     * Uses the same field pairing as the constructor, and treats null locked states as empty, so a
     * copy matches its source; list order counts, and any new field must be added in both places.
     */
    fun isVehicleDoorsStateEquals(bdVehicleDoorsState: BDVehicleDoorsState) =
        this.isLocked == bdVehicleDoorsState.isLocked &&
                this.isDriverDoorOpen == bdVehicleDoorsState.isDriverDoorOpened &&
                this.isDriverPassengerOpen == bdVehicleDoorsState.isPassengerDoorOpened &&
                this.isRearRightDoorOpen == bdVehicleDoorsState.isRearRightDoorOpened &&
                this.isRearLeftDoorOpen == bdVehicleDoorsState.isRearLeftDoorOpened &&
                this.isDriverTrunkOpen == bdVehicleDoorsState.isTrunkOpened &&
                this.isRearWindowDoorOpen == bdVehicleDoorsState.isRearWindowOpened &&
                this.lockedStates == bdVehicleDoorsState.lockedStates?.toLRRLockedState().orEmpty()
}
