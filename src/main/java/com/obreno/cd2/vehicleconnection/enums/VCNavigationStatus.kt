/*
 * The four navigation status values passed to the navigation status callbacks.
 */
package com.obreno.cd2.vehicleconnection.enums

enum class VCNavigationStatus {
    SENT,
    NOT_AVAILABLE,
    STORE,
    UNKNOWN
}
