/*
 * Immutable latitude, longitude and address; as a data class, compared by value.
 */
package com.obreno.cd2.vehicleconnection.models

data class VCNavigationLocation(val latitude: Double,
                                val longitude: Double,
                                val address: String)
