/*
 * Exposes unit labels, unit conversions and number and price formatting to the domain layer by
 * forwarding each call to one UnitServiceDataSource. The conversions themselves happen in the data
 * source; this class adds no state or arithmetic. Many string getters end in !!, so a null from
 * the data source throws NullPointerException here instead of reaching the caller. The currency,
 * price-unit and NumberFormat getters pass their results on unchanged.
 */
package com.base.data.repositories.impl

import com.base.data.datasources.UnitServiceDataSource
import com.base.domain.repository.UnitServiceRepository
import com.peldeto.cultureconfigurationinterfacelib.bo.Unit
import java.text.NumberFormat

class UnitServiceRepositoryImpl(private val unitServiceDataSource: UnitServiceDataSource) : UnitServiceRepository {
    override fun getDistanceUnit(): String {
        // The !! turns a null unit label into a NullPointerException at this call, not later in
        // the UI.
        return unitServiceDataSource.getDistanceUnit()!!
    }

    override fun getConsumptionUnitLabel(): String {
        return unitServiceDataSource.getConsumptionUnitLabel()!!
    }

    override fun getAverageConsumptionUnit(): String {
        return unitServiceDataSource.getAverageConsumptionUnit()!!
    }

    override fun getFuelPriceUnit(): String {
        // No assertion here, unlike the distance and consumption labels above.
        return unitServiceDataSource.getFuelPriceUnit()
    }

    override fun getPriceUnit(): String {
        return unitServiceDataSource.getPriceUnit()
    }

    override fun getAvailableCurrencies(): List<String> {
        return unitServiceDataSource.getAvailableCurrencies()
    }

    /**
     * The unit may be null, and it is forwarded as is along with its key.
     */
    override fun saveUserPrefUnit(key: String, unit: Unit?) {
        return unitServiceDataSource.saveUserPrefUnit(key, unit)
    }

    override fun saveUserPrefCurrency(key: String, value: String) {
        return unitServiceDataSource.saveUserPrefCurrency(key, value)
    }

    /**
     * The argument is named in kilometres; the returned value is whatever the data source computes
     * from it.
     */
    override fun getDistance(distanceInKM: Float): Float {
        return unitServiceDataSource.getDistance(distanceInKM)
    }

    override fun getNumberFormatNoDec(): NumberFormat  {
        return unitServiceDataSource.getNumberFormatNoDec()
    }

    /**
     * Both inputs go to the data source unchanged: distance named in kilometres, volume in litres.
     */
    override fun getAverageConso(distanceInKm: Float, volumeInL: Float): Float {
        return unitServiceDataSource.getAverageConso(distanceInKm, volumeInL)
    }

    override fun getConsumption(volumeInL: Float): Float {
        return unitServiceDataSource.getConsumption(volumeInL)
    }

    override fun getTripFuelCost(pricePerLiter: Float, consumptionInL: Float): Float {
        return unitServiceDataSource.getTripFuelCost(pricePerLiter, consumptionInL)
    }

    override fun getConvertedPricePerConsumptionUnit(priceInL: Float): Float {
        return unitServiceDataSource.getConvertedPricePerConsumptionUnit(priceInL)
    }

    override fun getUnitPricePerConsumption(): String {
        return unitServiceDataSource.getUnitPricePerConsumption()!!
    }

  /**
   * Duration is taken in seconds as a Long while distance is a Float.
   */
  override fun getAverageSpeed(distanceInKm: Float, durationInSec: Long): Float {
        return unitServiceDataSource.getAverageSpeed(distanceInKm, durationInSec)
    }

    override fun getAverageSpeedUnit(): String {
        return unitServiceDataSource.getAverageSpeedUnit()!!
    }

    /**
     * Non-null is asserted; a null rounded string from the data source throws here.
     */
    override fun getRoundedDistanceWithUnit(distanceInKM: Float): String {
        return unitServiceDataSource.getRoundedDistanceWithUnit(distanceInKM)!!
    }

    override fun getCurrencyFormat(): NumberFormat {
        return unitServiceDataSource.getCurrencyFormat()
    }

    override fun getFormattedPrice(price: Float): String {
        return unitServiceDataSource.getFormattedPrice(price)!!
    }

    override fun getDistanceFormated(price: Float): String{
        return unitServiceDataSource.getDistanceFormated(price)!!
    }

    override fun getFormattedYearsAndMonths(age: Float): String {
        return unitServiceDataSource.getFormattedYearsAndMonths(age)!!
    }

    override fun defaultPriceUnit(): String{
        return unitServiceDataSource.defaultPriceUnit()
    }

    override fun getDistanceWithUnit(distanceInKM: Float): String {
        return unitServiceDataSource.getDistanceWithUnit(distanceInKM)!!
    }

    /**
     * Forwards unchanged; any difference from getDistance lies in the data source.
     */
    override fun getUnconvertedDistance(distanceInKM: Float): Float {
        return unitServiceDataSource.getUnconvertedDistance(distanceInKM)
    }

    override fun getRoundedDistance(distanceInKM: Float): Long {
        return unitServiceDataSource.getRoundedDistance(distanceInKM)
    }

    override fun getFormattedPriceWithUnit(price: Float): String {
        return unitServiceDataSource.getFormattedPriceWithUnit(price)!!
    }

    /**
     * Forwards the entered price untouched to the data source, which works out the result.
     */
    override fun getUnconvertedPricePerConsumptionUnit(priceInput: Float): Float {
        return unitServiceDataSource.getUnconvertedPricePerConsumptionUnit(priceInput)
    }

    override fun toFullLabel(unitShort: String): String {
        return unitServiceDataSource.toFullLabel(unitShort)!!
    }

    /**
     * Non-null is asserted, as with the other formatted price strings.
     */
    override fun getFormattedFuelPriceWithUnit(pricePerLiter: Float): String {
        return unitServiceDataSource.getFormattedFuelPriceWithUnit(pricePerLiter)!!
    }

}
