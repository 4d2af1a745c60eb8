/*
 * Declares unit and currency handling: saving a preferred unit and currency, converting distances,
 * consumption, speed and prices given in km and liters, and formatting them as labeled strings.
 */
package com.base.domain.repository

import com.peldeto.cultureconfigurationinterfacelib.bo.Unit
import java.text.NumberFormat

interface UnitServiceRepository {
    /**
     * Accepts a null unit for the given key.
     */
    fun saveUserPrefUnit(key: String, unit: Unit?)
    fun saveUserPrefCurrency(key: String, value: String)
    fun toFullLabel(unitShort: String): String
    fun getAverageConso(distanceInKm: Float, volumeInL: Float): Float
    fun getConsumption(volumeInL: Float): Float
    fun defaultPriceUnit(): String?
    fun getAverageConsumptionUnit(): String
    fun getUnitPricePerConsumption(): String
    fun getConsumptionUnitLabel(): String
    fun getDistanceWithUnit(distanceInKM: Float): String
    fun getDistanceFormated(price: Float): String
    /**
     * Returns a Float. The rounded form two lines down returns a Long, so it drops any fraction.
     */
    fun getDistance(distanceInKM: Float): Float
    fun getRoundedDistanceWithUnit(distanceInKM: Float): String
    fun getRoundedDistance(distanceInKM: Float): Long
    fun getDistanceUnit(): String
    fun getAvailableCurrencies(): List<String>
    fun getPriceUnit(): String
    fun getFormattedPriceWithUnit(price: Float): String
    fun getFormattedFuelPriceWithUnit(pricePerLiter: Float): String
    fun getCurrencyFormat(): NumberFormat
    fun getNumberFormatNoDec(): NumberFormat
    fun getFuelPriceUnit(): String
    fun getAverageSpeedUnit(): String
    /**
     * Distance comes in km as a Float, and duration comes in seconds as a Long.
     */
    fun getAverageSpeed(distanceInKm: Float, durationInSec: Long): Float
    fun getUnconvertedDistance(distanceInKM: Float): Float
    fun getFormattedYearsAndMonths(age: Float): String
    /**
     * Takes a price per liter. getUnconvertedPricePerConsumptionUnit below takes a price that has
     * already been entered.
     */
    fun getConvertedPricePerConsumptionUnit(priceInL: Float): Float
    fun getUnconvertedPricePerConsumptionUnit(priceInput: Float): Float
    fun getFormattedPrice(price: Float): String
    fun getTripFuelCost(pricePerLiter: Float, consumptionInL: Float): Float
}
