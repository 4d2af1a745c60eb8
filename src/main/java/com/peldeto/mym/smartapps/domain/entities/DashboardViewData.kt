/*
 * Holds two flags about the selected car, both defaulting to false.
 */
package com.peldeto.mym.smartapps.domain.entities

data class DashboardViewData(
    var isSelectedCarBEV : Boolean = false,
    var isSelectedCarPHEV : Boolean = false,
)
