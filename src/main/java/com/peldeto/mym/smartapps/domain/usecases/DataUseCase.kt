/*
 * Serves the smart-app data views: the layout choice for a stat type, stats, a previous-period
 * title and fuel-price handling. It draws on the selected car, the dashboard data repository and
 * the car-protocol service. setFuelPrice is the only path that writes. It stores the price on the
 * car, then back-fills it into the car's stored trips that have none, and finally reports to the
 * caller.
 */
package com.peldeto.mym.smartapps.domain.usecases

import android.content.Context
import com.base.domain.entities.StatTypeData
import com.base.domain.repository.CarProtocolStrategyServiceRepository
import com.base.domain.repository.CarRepository
import com.base.domain.repository.DashboardDataRepository
import com.base.domain.repository.TripsProviderRepository
import com.base.domain.usecases.GetCurrentBrandUseCase
import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO
import com.peldeto.mym.smartapps.domain.entities.EnumTypeDataView
import com.peldeto.mym.stats.StatsResult

class DataUseCase(
    private val getCurrentBrandUseCase: GetCurrentBrandUseCase,
    private val dashboardDataRepository: DashboardDataRepository,
    private val carRepository: CarRepository,
    private val carProtocolStrategyServiceRepository: CarProtocolStrategyServiceRepository,
    private val tripsProviderRepository: TripsProviderRepository,
) {

    /**
     * FUEL_COST maps to FUEL_COST_VIEW only while the selected car lacks a positive price per
     * litre. With a price it falls through to OTHER_VIEW, as do null and any type other than
     * DURATION.
     */
    fun getTypeDataView(typeData: StatTypeData? ): EnumTypeDataView {
        val typeDataView: EnumTypeDataView
        if (typeData == StatTypeData.FUEL_COST && !isPricePerLitreAvailable()) {
            typeDataView = EnumTypeDataView.FUEL_COST_VIEW
        } else if (typeData == StatTypeData.DURATION) {
            typeDataView = EnumTypeDataView.DURATION_VIEW
        } else {
            typeDataView = EnumTypeDataView.OTHER_VIEW
        }
        return typeDataView
    }

    /**
     * No selected car, a null price and a price of 0 or below all yield false.
     */
    fun isPricePerLitreAvailable(): Boolean {
        return carRepository.getSelectedCar()?.let { car ->
            val pricePerLiter = car.pricePerLiter ?: 0f
            pricePerLiter > 0f
        } ?: false
    }

    fun isCitroen(): Boolean {
        return getCurrentBrandUseCase.isCitroen()
    }

    fun getStats(typeData: StatTypeData?, viewContext: Context): StatsResult? {
        // A null typeData returns null before the repository is called.
        return dashboardDataRepository.getStats(typeData ?: return null, viewContext)
    }

    /**
     * Returns the previous period as text only when it is present and the previous total is not 0;
     * otherwise it returns an empty string.
     */
    fun getLastTitle(result: StatsResult?): String {
        return if (result?.previousPeriod != null && (result == null || result.totalPreviousPeriod != 0f)) {
                result?.previousPeriod.toString()
        } else {
            ""
        }
    }

    fun getPricePerLitreOfCurrentCar(): Float {
        carRepository.getSelectedCar()?.let {
            return it.pricePerLiter ?: 0f
        } ?: return 0f
    }

    /**
     * Only trips whose pricePerLiter is 0 or below are converted with toMMX, given the new price
     * and sent to updateTrips; trips that already have a price are left out. A price of 0 or
     * below, or no selected VIN, skips every write, and the callback is still invoked with true.
     */
    suspend fun setFuelPrice(inputValue: String, callbackViewModel: (Boolean) -> Unit) {
        // toFloat throws NumberFormatException on text that is not a number, so the callback is
        // not reached in that case.
        val price = inputValue.toFloat()
        if (price > 0f) {
            carRepository.updatePricePerLiter(price)
            val carVin: String = carRepository.getSelectedCarVin() ?: ""

            if (carVin.isNotEmpty()) {
                val tripList = carProtocolStrategyServiceRepository.listTrips(carVin)
                if (tripList?.isNotEmpty() == true) {
                    val updatedTripList = arrayListOf<TripBO>()
                    tripList.forEach { item ->
                        val tripBO = item.toMMX()
                        if (tripBO.pricePerLiter <= 0f) {
                            tripBO.pricePerLiter = price
                            updatedTripList.add(tripBO)
                        }
                    }
                    carProtocolStrategyServiceRepository.updateTrips(carVin, updatedTripList)
                }
            }
        }

        callbackViewModel(true)
    }

    fun refreshProvider() = tripsProviderRepository.refreshProvider()

}
