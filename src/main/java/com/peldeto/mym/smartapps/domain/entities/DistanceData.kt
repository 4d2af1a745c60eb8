/*
 * Holds a distance with its unit string; the distance defaults to -1f, not zero.
 */
package com.peldeto.mym.smartapps.domain.entities

data class DistanceData(
    var distance : Float = -1f,
    var distanceUnit : String = ""
)
