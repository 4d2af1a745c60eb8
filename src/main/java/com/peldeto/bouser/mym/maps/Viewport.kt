/*
 * Describes a rectangular area by its northeast and southwest corner points.
 */
package com.peldeto.bouser.mym.maps

data class Viewport(
    val northeast: NortheastX,
    val southwest: SouthwestX
)
