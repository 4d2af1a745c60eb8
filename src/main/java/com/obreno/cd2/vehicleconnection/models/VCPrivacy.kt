/*
 * Three privacy levels: fully private, geolocation private, or none.
 */
package com.obreno.cd2.vehicleconnection.models

enum class VCPrivacy {
    FULL_PRIVATE,
    GEOLOCATION_PRIVATE,
    NONE
}
