/*
 * Holds one latitude and longitude pair as two double values.
 */
package com.peldeto.bouser.mym.maps

data class Southwest(
    val lat: Double,
    val lng: Double
)
