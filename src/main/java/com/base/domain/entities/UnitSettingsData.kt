/*
 * Holds unit strings for distance, consumption, average consumption, fuel price and price, with
 * display labels for distance and consumption only.
 */
package com.base.domain.entities

/**
 * Every property is a required var, so holders can change units in place.
 */
data class UnitSettingsData(var distanceUnit : String,
                            var distanceUnitLabel : String,
                            var consumptionUnit : String,
                            var consumptionUnitLabel : String,
                            var averageConsumptionUnit : String,
                            var fuelPriceUnit : String,
                            var priceUnit : String,
                            var unitDefinedListData: UnitDefinedListData,
                            var unitListIndex: UnitListIndex)
