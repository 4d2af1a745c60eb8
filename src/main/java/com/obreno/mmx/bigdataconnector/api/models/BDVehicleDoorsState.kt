/*
 * Carries the lock state and the door, trunk and window open flags of one vehicle, mapped to JSON
 * keys by Gson.
 */
package com.obreno.mmx.bigdataconnector.api.models

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so keys missing from the JSON leave flags false and lockedStates
 * null. Some keys differ from property names, e.g. isDriverTrunkOpen fills isTrunkOpened.
 */
data class BDVehicleDoorsState(
    @SerializedName("lockedStates")
    var lockedStates: List<BDLockedStates>? = null,
    @SerializedName("isLocked")
    var isLocked: Boolean = false,
    @SerializedName("isDriverDoorOpen")
    var isDriverDoorOpened: Boolean = false,
    @SerializedName("isDriverPassengerOpen")
    var isPassengerDoorOpened: Boolean = false,
    @SerializedName("isRearRightDoorOpen")
    var isRearRightDoorOpened: Boolean = false,
    @SerializedName("isRearLeftDoorOpen")
    var isRearLeftDoorOpened: Boolean = false,
    @SerializedName("isDriverTrunkOpen")
    var isTrunkOpened: Boolean = false,
    @SerializedName("isRearWindowDoorOpen")
    var isRearWindowOpened: Boolean = false,
    @SerializedName("isRoofWindowOpen")
    var isRoofWindowOpened: Boolean = false
)
