/*
 * Immutable lock and door-opening state. toMMX turns it into the library's LRRVehicleDoorsState,
 * and LRRVehicleDoorsState.toMym in the vehicle information file maps it back.
 */
package com.base.domain.entities

import com.obreno.mmx.longrangeremote.model.LRRVehicleDoorsState

/**
 * Lock and door opening state of the vehicle.
 */
data class LRRVehicleDoorsStateMYM(val isLocked: Boolean,
                             val isDriverDoorOpen: Boolean,
                             val isDriverPassengerOpen: Boolean,
                             val isRearRightDoorOpen: Boolean,
                             val isRearLeftDoorOpen: Boolean,
                             val isDriverTrunkOpen: Boolean,
                             val isRearWindowDoorOpen: Boolean
) {

    /**
     * Inside apply, bare names refer to the library object's properties. Each right-hand side
     * needs the this@LRRVehicleDoorsStateMYM label to read from this data class instead of
     * assigning a property to itself.
     */
    fun toMMX(): LRRVehicleDoorsState {
        return LRRVehicleDoorsState().apply {
            isLocked = this@LRRVehicleDoorsStateMYM.isLocked
            isDriverDoorOpen = this@LRRVehicleDoorsStateMYM.isDriverDoorOpen
            isDriverPassengerOpen = this@LRRVehicleDoorsStateMYM.isDriverPassengerOpen
            isRearRightDoorOpen = this@LRRVehicleDoorsStateMYM.isRearRightDoorOpen
            isRearLeftDoorOpen = this@LRRVehicleDoorsStateMYM.isRearLeftDoorOpen
            isDriverTrunkOpen = this@LRRVehicleDoorsStateMYM.isDriverTrunkOpen
            isRearWindowDoorOpen = this@LRRVehicleDoorsStateMYM.isRearWindowDoorOpen
        }
    }
}
