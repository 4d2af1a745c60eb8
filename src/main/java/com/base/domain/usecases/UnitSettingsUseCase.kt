/*
 * Builds the data for a unit settings screen and saves the user's choices back. invoke asks each
 * private getter for a pair of the selected index and the option labels. It then splits those
 * pairs into an index object and a list object and adds the current unit labels from the unit
 * service. saveUserPrefUnit maps a preference key and a list position back to a Unit value, so its
 * positions must follow the order in which each getter builds its list.
 */
package com.base.domain.usecases

import com.base.domain.entities.UnitDefinedListData
import com.base.domain.entities.UnitListIndex
import com.base.domain.entities.UnitSettingsData
import com.base.domain.repository.ResourcesRepository
import com.base.domain.repository.UnitServiceRepository
import com.peldeto.cultureconfigurationinterfacelib.bo.Unit

class UnitSettingsUseCase(
    private val unitServiceRepository: UnitServiceRepository,
    private val resourcesRepository: ResourcesRepository
) {

    fun invoke(): UnitSettingsData {

        // Each getter returns (selected index, options). The index is -1 when the current unit
        // label matches no option, because indexOf finds nothing.
        val distanceList = getDistanceList()
        val volumeList = getVolumeList()
        val averageConsumptionList = getAverageConsumptionList()
        val fuelPriceList = getFuelPriceList()
        val currencyList = getCurrencyList()

        val unitListIndex = UnitListIndex(
            distanceList.first,
            volumeList.first,
            averageConsumptionList.first,
            fuelPriceList.first,
            currencyList.first
        )

        val unitListData = UnitDefinedListData(
            distanceList.second,
            volumeList.second,
            averageConsumptionList.second,
            fuelPriceList.second,
            currencyList.second
        )
        val distanceUnitLabel = unitServiceRepository.getDistanceUnit()
        // The volume label comes from getConsumptionUnitLabel, the same call that getVolumeList
        // matches against.
        val volumeUnitLabel = unitServiceRepository.getConsumptionUnitLabel()
        val averageConsumptionUnitLabel = unitServiceRepository.getAverageConsumptionUnit()
        val fuelPricePerUnitLabel = unitServiceRepository.getFuelPriceUnit()
        val fuelPriceUnitLabel = unitServiceRepository.getPriceUnit()

        // Only distance and volume also get a full label; the consumption, fuel price and currency
        // labels are passed as they come from the unit service.
        return UnitSettingsData(
            distanceUnitLabel, toFullLabel(distanceUnitLabel),
            volumeUnitLabel, toFullLabel(volumeUnitLabel),
            averageConsumptionUnitLabel, fuelPricePerUnitLabel,
            fuelPriceUnitLabel,
            unitListData, unitListIndex
        )
    }

    private fun getDistanceList(): Pair<Int, List<String>> {
        // The order is km then miles, which matches position 0 = KM and any other position = MI in
        // saveUserPrefUnit.
        val metricsValuesList = listOf(
            resourcesRepository.getCommonUnitsMetricsKm(),
            resourcesRepository.getCommonUnitsMetricsMiles()
        )
        // The service gives a short unit, so toFullLabel widens it before the lookup. An
        // unrecognised unit falls to toFullLabel's else branch and gives -1 unless that value is
        // one of the options.
        val index = metricsValuesList.indexOf(toFullLabel(unitServiceRepository.getDistanceUnit()))
        return Pair(index, metricsValuesList)
    }

    private fun getVolumeList(): Pair<Int, List<String>> {
        // The order is liters then gallon, matching position 0 = L in saveUserPrefUnit.
        val volumeList = listOf(
            resourcesRepository.getCommonUnitsVolumeLiters(),
            resourcesRepository.getCommonUnitsVolumeGallon()
        )
        val index =
            volumeList.indexOf(toFullLabel(unitServiceRepository.getConsumptionUnitLabel()))
        return Pair(index, volumeList)
    }

    private fun getAverageConsumptionList(): Pair<Int, List<String>> {
        // The order L100, KmL, Mpg matches positions 0, 1 and any other value in the
        // PREF_UNIT_CONSUMPTION branch.
        val averageConsumptionUnitList = listOf(
            resourcesRepository.getCommonConsoL100(),
            resourcesRepository.getCommonConsoKmL(),
            resourcesRepository.getCommonConsoMpg()
        )
        // The match is made without toFullLabel, so the options must be in exactly the form the
        // unit service returns.
        val index =
            averageConsumptionUnitList.indexOf(unitServiceRepository.getAverageConsumptionUnit())
        return Pair(index, averageConsumptionUnitList)
    }

    private fun getFuelPriceList(): Pair<Int, List<String>> {
        val currency = unitServiceRepository.getPriceUnit()

        // Each option is built as currency + "/" + short volume label, so currency "EUR" and label
        // "L" give "EUR/L". The index is found only if getFuelPriceUnit returns exactly that
        // string.
        val gallon = "$currency" + "/" + resourcesRepository.getCommonVolumeGal()

        val liter = "$currency" + "/" + resourcesRepository.getCommonVolumeL()
        // Liter comes first and gallon second, matching CURRENCY_PER_L at position 0.
        val fuelPriceUnitList = listOf(liter, gallon)

        val index = fuelPriceUnitList.indexOf(unitServiceRepository.getFuelPriceUnit())
        return Pair(index, fuelPriceUnitList)
    }

    private fun getCurrencyList(): Pair<Int, List<String>> {
        // The same list is fetched again in saveUserPrefUnit, and positions line up only if the
        // service returns the same order both times.
        val availableCurrencies = unitServiceRepository.getAvailableCurrencies()
        val index = availableCurrencies.indexOf(unitServiceRepository.getPriceUnit())
        return Pair(index, availableCurrencies)
    }

    /**
     * Compares without regard to case, so "KM" and "km" map alike. Distance is checked before
     * volume, and the first match wins.
     */
    internal fun toFullLabel(unitShort: String): String {
        return when {
            unitShort.equals(resourcesRepository.getCommonDistanceKm(), ignoreCase = true) -> {
                resourcesRepository.getCommonUnitsMetricsKm()
            }
            unitShort.equals(resourcesRepository.getCommonDistanceMi(), ignoreCase = true) -> {
                resourcesRepository.getCommonUnitsMetricsMiles()
            }
            unitShort.equals(resourcesRepository.getCommonVolumeGal(), ignoreCase = true) -> {
                resourcesRepository.getCommonUnitsVolumeGallon()
            }
            unitShort.equals(resourcesRepository.getCommonVolumeL(), ignoreCase = true) -> {
                resourcesRepository.getCommonUnitsVolumeLiters()
            }
            else -> ""
        }
    }

    fun saveUserPrefUnit(key: String, position: Int) {

        // A key not listed below saves nothing.
        when (key) {

            "PREF_UNIT_VOLUME" -> {
                // Any position other than 0, including -1, saves GAL.
                if (position == 0) {
                    unitServiceRepository.saveUserPrefUnit(
                        key,
                        Unit.L
                    )
                } else {
                    unitServiceRepository.saveUserPrefUnit(key, Unit.GAL)
                }
            }

            "PREF_UNIT_FUEL_PRICE" -> {

                if (position == 0) {
                    unitServiceRepository.saveUserPrefUnit(
                        key,
                        Unit.CURRENCY_PER_L
                    )
                } else {
                    unitServiceRepository.saveUserPrefUnit(
                        key,
                        Unit.CURRENCY_PER_GAL
                    )
                }
            }

            "PREF_UNIT_DISTANCE" -> {
                if (position == 0) {
                    unitServiceRepository.saveUserPrefUnit(
                        key,
                        Unit.KM
                    )
                } else {
                    unitServiceRepository.saveUserPrefUnit(key, Unit.MI)
                }
            }

            "PREF_UNIT_CURRENCY" -> {
                // The position indexes a freshly fetched list, so -1 or an out-of-range position
                // throws IndexOutOfBoundsException.
                val currencyList = unitServiceRepository.getAvailableCurrencies()
                unitServiceRepository.saveUserPrefCurrency(
                    key, currencyList[position]
                )
            }
            "PREF_UNIT_CONSUMPTION" -> {

                // Position 2, and any other value besides 0 and 1, saves MPG.
                when (position) {
                    0 -> {
                        unitServiceRepository.saveUserPrefUnit(
                            key,
                            Unit.L100
                        )
                    }
                    1 -> {
                        unitServiceRepository.saveUserPrefUnit(key, Unit.KML)
                    }
                    else -> {
                        unitServiceRepository.saveUserPrefUnit(key, Unit.MPG)
                    }
                }
            }
        }

    }
}
