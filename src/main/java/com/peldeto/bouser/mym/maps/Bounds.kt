/*
 * Pairs the northeast and southwest corner points bounding a geocoded area.
 */
package com.peldeto.bouser.mym.maps

data class Bounds(
    val northeast: Northeast,
    val southwest: Southwest
)
