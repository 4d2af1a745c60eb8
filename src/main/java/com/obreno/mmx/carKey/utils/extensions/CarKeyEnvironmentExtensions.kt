/*
 * Translates the car key environment to the vehicle-connection environment by matching names.
 */
package com.obreno.mmx.carKey.utils.extensions

import com.obreno.cd2.vehicleconnection.enums.MCEnvironment
import com.obreno.mmx.carKey.enums.CarKeyEnvironment

fun CarKeyEnvironment.toMCEnvironment(): MCEnvironment {
    // No else branch, so a new CarKeyEnvironment constant must be mapped here.
    return when (this) {
        CarKeyEnvironment.PREPROD -> MCEnvironment.PREPROD
        CarKeyEnvironment.PROD -> MCEnvironment.PROD
    }
}
