/*
 * Carries the fuel price and trip cost as preformatted text, each with a unit label.
 */
package com.peldeto.mym.smartapps.domain.entities

data class FuelData(
    var fuelPriceFormatted: String = "",
    var tripCostFormatted: String = "",
    var priceUnit: String = "",
    var fuelPriceUnit: String = ""
)
