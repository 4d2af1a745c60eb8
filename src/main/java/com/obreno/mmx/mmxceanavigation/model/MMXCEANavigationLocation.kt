/*
 * Immutable coordinate pair plus address, compared by value as a data class.
 */
package com.obreno.mmx.mmxceanavigation.model

data class MMXCEANavigationLocation(
    val latitude: Double,
    val longitude: Double,
    val address: String
)
