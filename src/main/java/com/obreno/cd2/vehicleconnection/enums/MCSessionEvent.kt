/*
 * The two session transitions passed to onCeaSessionChanged: opened and closed.
 */
package com.obreno.cd2.vehicleconnection.enums

enum class MCSessionEvent {
    OPENED,
    CLOSED
}
