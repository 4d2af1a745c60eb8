/*
 * Builds the dashboard's trip summary for the selected car, and passes event-bus registration and
 * a contract-success listener on to the dashboard trips repository. invoke reads counts and
 * category groupings from the trips provider. It formats the counts through the unit service's
 * no-decimal number format and returns a DashboardTripData. When no VIN is selected, the object
 * comes back as freshly constructed. register and unregister go straight through to the
 * repository's bus calls.
 */
package com.peldeto.mym.smartapps.domain.usecases

import com.base.domain.entities.TripCategoryMyM
import com.base.domain.repository.CarRepository
import com.base.domain.repository.TripsProviderRepository
import com.base.domain.repository.UnitServiceRepository
import com.base.domain.usecases.EventBusUseCase
import com.peldeto.mym.activity.trips.TripWrapper
import com.peldeto.mym.smartapps.domain.entities.DashboardTripData
import com.peldeto.mym.smartapps.domain.repository.DashboardTripsRepository

class DashboardTripsUseCase(
    private val tripsProviderRepository: TripsProviderRepository,
    private val unitServiceRepository: UnitServiceRepository,
    private val carRepository: CarRepository,
    private val dashboardTripsRepository: DashboardTripsRepository,
) : EventBusUseCase {
    fun invoke(): DashboardTripData {
        val dashboardTripData = DashboardTripData()
        val carVin = carRepository.getSelectedCarVin()
        // isNullOrEmpty() == false rules out both a null and an empty VIN, so no trip lookup runs
        // without a selected car.
        if (carVin.isNullOrEmpty() == false) {
            val newTrips: Int = tripsProviderRepository.getUnseenTripsCountFiltered(carVin)
            dashboardTripData.newTripsCount =
                unitServiceRepository.getNumberFormatNoDec().format(newTrips)
            val tripsNumberForCurrentCar: Int = tripsProviderRepository.tripsNumberForCurrentCar
            dashboardTripData.tripCountForCurrentCar = unitServiceRepository.getNumberFormatNoDec().format(tripsNumberForCurrentCar)
            val tripCategoryMap: Map<TripCategoryMyM, List<TripWrapper>> =
                tripsProviderRepository.groupByCategories()
            dashboardTripData.tripCategoryMap = tripCategoryMap
            dashboardTripData.tripCategoryMapKeysSortedList = sortMapDataKeys(tripCategoryMap)

            // Takes the size of the trip list under a category whose id is below 1, and stays 0
            // when no such key exists. For example, with 4 trips for the car and all 4 under that
            // category the flag below becomes true; with 0 and 0 it stays false.
            var otherCategoriesCount = 0
            for (tripCategoryMyM in tripCategoryMap.keys) {
                if (tripCategoryMyM.id < 1) {
                    otherCategoriesCount = tripCategoryMap[tripCategoryMyM]?.size ?: 0
                }
            }

            // Shown only when all trips of the current car are in an uncategorized category
            dashboardTripData.isOtherCategoriesVisible =
                !(otherCategoriesCount != tripsNumberForCurrentCar || otherCategoriesCount == 0)
        }
        return dashboardTripData
    }

    /**
     * Orders category keys by ascending trip count, so list sizes 5, 0 and 2 come out as 0, 2, 5.
     * It then drops categories whose isEnabled is false, and the filter keeps that order.
     */
    private fun sortMapDataKeys(map: Map<TripCategoryMyM, List<TripWrapper>>): List<TripCategoryMyM> {
        val keysSorted = ArrayList(map.keys)
        keysSorted.sortWith { o1: TripCategoryMyM, o2: TripCategoryMyM ->
            val key1Content = map[o1]?.size ?: 0
            val key2Content = map[o2]?.size ?: 0
            (key1Content - key2Content)
        }
        return keysSorted.filter { it.isEnabled }
    }

    override fun register() {
        dashboardTripsRepository.registerBus()
    }

    override fun unregister() {
        dashboardTripsRepository.unregisterBus()
    }

    /**
     * Wraps the callback in a lambda and registers it with the repository, which decides when it
     * fires.
     */
    fun setContractSuccessListener(callback: () -> Unit) {
        dashboardTripsRepository.registerListener {
            callback()
        }
    }

}
