/*
 * Adapts the data layer's UnitServiceDataSource contract onto a UnitService instance by forwarding
 * each call, so unit labels, number formats and value conversions all come from that one service.
 * No member keeps state of its own. Results depend only on what unitService returns at call time,
 * so a unit or currency saved through saveUserPrefUnit or saveUserPrefCurrency shows up in later
 * reads only as far as the service reflects it.
 */
package com.base.framework.datasources.impl

import com.base.data.datasources.UnitServiceDataSource
import com.peldeto.cultureconfigurationinterfacelib.bo.Unit
import com.peldeto.mym.utilities.UnitService

import java.text.NumberFormat

/**
 * The injected service is the only collaborator; swapping it, for example for a fake in tests,
 * changes every result of this class.
 */
class UnitServiceDataSourceImpl(private val unitService:UnitService) :UnitServiceDataSource{

    override fun getDistanceUnit(): String {
        return unitService.distanceUnit
    }

    override fun getConsumptionUnitLabel(): String {
        return unitService.consumptionUnitLabel
    }

    override fun getAverageConsumptionUnit(): String {
       return  unitService.averageConsumptionUnit
    }

    override fun getFuelPriceUnit(): String {
       return unitService.fuelPriceUnit
    }

    override fun getPriceUnit(): String {
       return unitService.priceUnit
    }

    /**
     * The list type is mutable, as the interface declares, and whatever list the service yields is
     * returned without wrapping.
     */
    override fun getAvailableCurrencies(): MutableList<String> {
       return  unitService.availableCurrencies
    }

    /**
     * The key and the unit may both be null; they are passed through unchecked, so any null
     * handling belongs to the service.
     */
    override fun saveUserPrefUnit(key: String?, unit: Unit?) {
        return unitService.saveUserPrefUnit(key,unit)
    }

    override fun saveUserPrefCurrency(key: String?, value: String?) {
        return unitService.saveUserPrefCurrency(key,value)
    }


    override fun getDistance(distanceInKM: Float): Float {
        return unitService.getDistance(distanceInKM)
    }

    override fun getNumberFormatNoDec(): NumberFormat {
        return unitService.numberFormatNoDec
    }

    /**
     * Average consumption is worked out by the service from both the distance and the volume;
     * nothing is checked here, so a zero distance reaches the service unchanged.
     */
    override fun getAverageConso(distanceInKm: Float, volumeInL: Float): Float {
        return unitService.getAverageConso(distanceInKm, volumeInL)
    }

    override fun getConsumption(volumeInL: Float): Float {
        return unitService.getConsumption(volumeInL)
    }

    override fun getConvertedPricePerConsumptionUnit(priceInL: Float): Float {
        return unitService.getConvertedPricePerConsumptionUnit(priceInL)
    }

    override fun getUnitPricePerConsumption(): String {
        return unitService.getUnitPricePerConsumption()
    }

    /**
     * The duration is a Long count named in seconds, unlike the Float values elsewhere; both
     * arguments go to the service as given.
     */
    override fun getAverageSpeed(distanceInKm: Float, durationInSec: Long): Float {
        return unitService.getAverageSpeed(distanceInKm, durationInSec)
    }

    override fun getAverageSpeedUnit(): String {
        return unitService.getAverageSpeedUnit()
    }

    override fun getCurrencyFormat(): NumberFormat {
        return unitService.getCurrencyFormat()
    }

    override fun getRoundedDistanceWithUnit(distanceInKM: Float): String {
        return unitService.getRoundedDistanceWithUnit(distanceInKM)
    }

    override fun getTripFuelCost(pricePerLiter: Float, consumptionInL: Float): Float {
        return  unitService.getTripFuelCost(pricePerLiter, consumptionInL)
    }

    override fun getFormattedPrice(price: Float): String {
        return unitService.getFormattedPrice(price)
    }

    override fun getDistanceFormated(price: Float): String {
        return unitService.getDistanceFormated(price)
    }


    override fun getUnconvertedPricePerConsumptionUnit(priceInput: Float): Float {
       return unitService.getUnconvertedPricePerConsumptionUnit(priceInput)
    }

    override fun toFullLabel(unitShort: String): String {
        return  unitService.toFullLabel(unitShort)
    }

    override fun getFormattedFuelPriceWithUnit(pricePerLiter: Float): String {
       return unitService.getFormattedFuelPriceWithUnit(pricePerLiter)
    }

    override fun getFormattedYearsAndMonths(age: Float): String {
        return unitService.getFormattedYearsAndMonths(age)
    }

    /**
     * Unlike the other string getters, this one turns a null default price unit into an empty
     * string, so callers always get a non-null String.
     */
    override fun defaultPriceUnit(): String {
        return unitService.defaultPriceUnit?:""
    }

    override fun getDistanceWithUnit(distanceInKM: Float): String {
        return unitService.getDistanceWithUnit(distanceInKM)
    }

    override fun getUnconvertedDistance(distanceInKM: Float): Float {
       return unitService.getUnconvertedDistance(distanceInKM)
    }

    override fun getRoundedDistance(distanceInKM: Float): Long {
        return unitService.getRoundedDistance(distanceInKM)
    }

    override fun getFormattedPriceWithUnit(price: Float): String {
        return unitService.getFormattedPriceWithUnit(price)
    }

}
