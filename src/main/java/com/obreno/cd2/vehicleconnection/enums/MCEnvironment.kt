/*
 * Names the two deployment environments, preproduction and production.
 */
package com.obreno.cd2.vehicleconnection.enums

enum class MCEnvironment {
    PREPROD,
    PROD
}
