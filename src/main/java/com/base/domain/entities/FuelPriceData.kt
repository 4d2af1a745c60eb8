/*
 * Pairs a fuel price string with its state, defaulting to INVALID.
 */
package com.base.domain.entities

data class FuelPriceData(
    var validFuelPrice: String = "",
    var fuelPriceState: FuelPriceState = FuelPriceState.INVALID
)
