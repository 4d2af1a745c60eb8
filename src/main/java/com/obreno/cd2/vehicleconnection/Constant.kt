/*
 * Holds the logger library name and the CEA command keys as compile-time string constants.
 */
package com.obreno.cd2.vehicleconnection

object Constant {
    const val LOGGER_LIB_NAME = "CEA Manager"

    object CeaCommand {
        // Configuration CEA commands
        const val CONFIGURATION_GET_PRIVACY = "CEA.Configuration.Privacy"
        const val CONFIGURATION_UIN = "CEA.VehicleData.Configuration.UIN"
    }
}
