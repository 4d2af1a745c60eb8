/*
 * A single latitude and longitude pair, both held as Double.
 */
package com.peldeto.bouser.mym.maps

data class Location(
    val lat: Double,
    val lng: Double
)
