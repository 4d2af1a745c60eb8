/*
 * Gathers a model name, an optional elapsed time, a distance and unit labels, with the distance
 * starting at -1.
 */
package com.peldeto.mym.smartapps.domain.entities

data class ShareData(
    var model: String = "",
    var elapsedTime: ElaspedTime? = null,
    var distance: Float = -1f,
    var distanceUnit: String = "",
    var averageConsumptionUnit: String = "",
)
