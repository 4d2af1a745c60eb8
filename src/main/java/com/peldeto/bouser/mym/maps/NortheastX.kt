/*
 * A latitude and longitude pair shaped the same as Northeast.
 */
package com.peldeto.bouser.mym.maps

data class NortheastX(
    val lat: Double,
    val lng: Double
)
