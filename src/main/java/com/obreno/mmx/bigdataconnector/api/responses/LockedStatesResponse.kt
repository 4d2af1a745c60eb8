/*
 * Gson maps the nine PascalCase door-lock strings of the status JSON, such as SuperLocked, to
 * these constants through SerializedName. There is no UNKNOWN constant, so an unmatched string
 * deserialises to null, and callers must handle that.
 */
package com.obreno.mmx.bigdataconnector.api.responses

import com.google.gson.annotations.SerializedName

/**
 * A locking state of the doors in the vehicle status answer.
 */
enum class LockedStatesResponse {
    @SerializedName("Unlocked")
    UNLOCKED,
    @SerializedName("Locked")
    LOCKED,
    @SerializedName("SuperLocked")
    SUPER_LOCKED,
    @SerializedName("DriverDoorUnlocked")
    DRIVER_DOOR_UNLOCKED,
    @SerializedName("CabinDoorsUnlocked")
    CABIN_DOORS_UNLOCKED,
    @SerializedName("CargoDoorsLocked")
    CARGO_DOORS_LOCKED,
    @SerializedName("CargoDoorsUnlocked")
    CARGO_DOORS_UNLOCKED,
    @SerializedName("RearDoorsUnlocked")
    REAR_DOORS_UNLOCKED,
    @SerializedName("RearDoorsLocked")
    REAR_DOORS_LOCKED
}
