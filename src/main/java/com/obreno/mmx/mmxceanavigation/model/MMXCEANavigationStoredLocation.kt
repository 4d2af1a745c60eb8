/*
 * Pairs a location with a user id and vin; equality covers all three fields.
 */
package com.obreno.mmx.mmxceanavigation.model

data class MMXCEANavigationStoredLocation(
    val userId: String,
    val vin: String,
    val location: MMXCEANavigationLocation
)
