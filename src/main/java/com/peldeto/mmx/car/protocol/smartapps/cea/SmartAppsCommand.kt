/*
 * Builds ready-made Commands for the SmartApps keys. Each subclass passes one type, key and value
 * to the base, which wraps them as a single Command in a one-element list. GET variants omit the
 * value and take the default.
 */
package com.peldeto.mmx.car.protocol.smartapps.cea

import com.obreno.cd2.vehicleconnection.enums.MCCommandType
import com.obreno.cd2.vehicleconnection.models.commands.Command
import com.obreno.cd2.vehicleconnection.models.commands.Commands

sealed class SmartAppsCommand(type: MCCommandType, key: String, value: Any? = "") : Commands(listOf(Command(type, key, value))) {

    object GetVin : SmartAppsCommand(MCCommandType.GET, Constants.SMARTAPPS_GET_VIN)

    object Activate : SmartAppsCommand(MCCommandType.SET, Constants.SMARTAPPS_ACTIVATE, 1)

    object GetTripCount : SmartAppsCommand(MCCommandType.GET, Constants.SMARTAPPS_TRIP_COUNT)

    data class SetTripCount(val value: Int) : SmartAppsCommand(MCCommandType.SET, Constants.SMARTAPPS_TRIP_COUNT, value)

    /**
     * Converts the Boolean to an integer for the key: ClearTrip(true) carries 1 and
     * ClearTrip(false) carries 0.
     */
    data class ClearTrip(val value: Boolean) : SmartAppsCommand(MCCommandType.SET, Constants.SMARTAPPS_CLEAR_TRIP, if (value) 1 else 0)

    data class AckTrip(val value: Int) : SmartAppsCommand(MCCommandType.SET, Constants.SMARTAPPS_ACK_TRIP, value)

    object GetStoredTrip : SmartAppsCommand(MCCommandType.GET, Constants.SMARTAPPS_STORED_TRIP)

    object GetSupportedVersion : SmartAppsCommand(MCCommandType.GET, Constants.SMARTAPPS_SUPPORTED_VERSION)
}
