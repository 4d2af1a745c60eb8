/*
 * Northeast corner used by Bounds, as latitude and longitude doubles.
 */
package com.peldeto.bouser.mym.maps

data class Northeast(
    val lat: Double,
    val lng: Double
)
