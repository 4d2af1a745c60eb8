/*
 * Defines GET requests as singleton Command subclasses, each holding a type and a dotted key.
 */
package com.obreno.cd2.vehicleconnection.models

import com.obreno.cd2.vehicleconnection.enums.MCCommandType
import com.obreno.cd2.vehicleconnection.models.commands.Command

/**
 * Because mValue defaults to an empty string, both GET objects pass only a type and a key.
 */
sealed class MCCommand(mType: MCCommandType,
                       mKey: String,
                       mValue: String = ""): Command(mType, mKey, mValue) {
    object GetUIN: MCCommand(MCCommandType.GET, "CEA.VehicleData.Configuration.UIN")
    object GetPrivacy: MCCommand(MCCommandType.GET, "CEA.Configuration.Privacy")
}
