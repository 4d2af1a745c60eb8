/*
 * Converts and formats vehicle measures for display. Inputs arrive in kilometres, litres and
 * seconds and come back as Floats, rounded Longs or labelled strings, alongside currency and
 * number formats. Unit and currency choices are saved by key.
 */
package com.base.data.datasources

import com.peldeto.cultureconfigurationinterfacelib.bo.Unit

import java.text.NumberFormat

interface UnitServiceDataSource {
    fun getAvailableCurrencies(): MutableList<String>

    fun getCurrencyFormat(): NumberFormat

    /**
     * Unit here is the culture-configuration library's Unit type, not kotlin.Unit.
     */
    fun saveUserPrefUnit(key: String?, unit: Unit?)

    fun saveUserPrefCurrency(key: String?, value: String?)

    fun getNumberFormatNoDec(): NumberFormat

    fun getDistanceUnit(): String?

    fun getConsumptionUnitLabel(): String?

    fun getAverageSpeedUnit(): String?

    fun getAverageConsumptionUnit(): String?

    fun getPriceUnit(): String
    fun getUnitPricePerConsumption(): String?


    fun getDistance(distanceInKM: Float): Float

    fun getDistanceWithUnit(distanceInKM: Float): String?

    fun getDistanceFormated(price: Float): String?

    fun getRoundedDistance(distanceInKM: Float): Long

    fun getUnconvertedDistance(distanceInKM: Float): Float

    fun getRoundedDistanceWithUnit(distanceInKM: Float): String?

    fun getConsumption(volumeInL: Float): Float

    fun getConvertedPricePerConsumptionUnit(priceInL: Float): Float

    fun getUnconvertedPricePerConsumptionUnit(priceInput: Float): Float

    /**
     * Takes kilometres and litres, the same base units the other converters accept.
     */
    fun getAverageConso(distanceInKm: Float, volumeInL: Float): Float

    fun getFormattedPriceWithUnit(price: Float): String?

    fun getFormattedPrice(price: Float): String?

    fun defaultPriceUnit(): String

    fun getFormattedFuelPriceWithUnit(pricePerLiter: Float): String?
    fun getFuelPriceUnit(): String

    fun getTripFuelCost(pricePerLiter: Float, consumptionInL: Float): Float

    fun toFullLabel(unitShort: String): String?

    fun getAverageSpeed(distanceInKm: Float, durationInSec: Long): Float

    fun getFormattedYearsAndMonths(age: Float): String?
}
