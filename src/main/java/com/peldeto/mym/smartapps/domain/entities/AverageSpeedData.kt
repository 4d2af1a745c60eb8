/*
 * Pairs an average speed with its unit label, defaulting to zero and empty.
 */
package com.peldeto.mym.smartapps.domain.entities

data class AverageSpeedData(
    var averageSpeed: Float = 0.0f,
    var averageSpeedUnit: String = ""
) {

}
