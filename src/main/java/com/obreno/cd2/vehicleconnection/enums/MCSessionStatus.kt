/*
 * Tells whether a found or appeared device comes with a session or without one.
 */
package com.obreno.cd2.vehicleconnection.enums

enum class MCSessionStatus {
    WITH_SESSION,
    WITHOUT_SESSION
}
