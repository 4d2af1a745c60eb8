/*
 * Holds a latitude and longitude pair, used as the southwest corner of a Viewport.
 */
package com.peldeto.bouser.mym.maps

data class SouthwestX(
    val lat: Double,
    val lng: Double
)
