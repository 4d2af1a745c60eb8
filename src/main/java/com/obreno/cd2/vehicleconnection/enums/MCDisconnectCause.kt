/*
 * Gives why a device went away: the device itself or its transport was lost.
 */
package com.obreno.cd2.vehicleconnection.enums

enum class MCDisconnectCause {
    DEVICE_LOST,
    TRANSPORT_LOST
}
