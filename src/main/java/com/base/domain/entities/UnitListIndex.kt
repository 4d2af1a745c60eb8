/*
 * Holds one integer index per unit category, each defaulting to -1.
 */
package com.base.domain.entities

data class UnitListIndex(
    var distanceIndex: Int = -1,
    var volumeIndex: Int = -1,
    var averageConsumptionIndex: Int = -1,
    var fuelPriceIndex: Int = -1,
    var currencyIndex: Int = -1,
)
