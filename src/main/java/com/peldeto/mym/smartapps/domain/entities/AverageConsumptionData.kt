/*
 * Carries average consumption, fuel price and trip cost values along with the unit labels used to
 * show them.
 */
package com.peldeto.mym.smartapps.domain.entities

/**
 * Every field has a default, so the class can be built with no arguments.
 */
data class AverageConsumptionData(
    var isSelectedCarBEV: Boolean = false,
    var isSelectedCarPHEV: Boolean = false,
    var consumption: Float = 0.0f,
    var consumptionUnitLabel: String = "",
    var averageConsumptionUnit: String = "",
    var pricePerLiter: Float = 0.0f,
    var tripFuelCost: String = "",
    var priceUnit: String = "",
    var pricePerLiterInPriceFormat: String = "",
    var fuelPriceUnit: String = "",
    var selectedCarPricePerLitre: Float = 0.0f,
    var unitPricePerConsumption: String = ""
) {
}
