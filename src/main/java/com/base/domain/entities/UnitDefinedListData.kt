/*
 * Groups option strings for distance, volume, consumption, fuel price and currency, each starting
 * empty.
 */
package com.base.domain.entities

data class UnitDefinedListData(
    var distanceList: List<String> = emptyList(),
    var volumeList: List<String> = emptyList(),
    var averageConsumptionList: List<String> = emptyList(),
    var fuelPriceList: List<String> = emptyList(),
    var availableCurrencies: List<String> = emptyList(),
)
