/*
 * Adapts TripsProvider to TripsProviderDataSource, supplying the held Context to the provider
 * calls that need it and converting between domain types such as TripBOMyM, TripCategoryMyM and
 * UserCarMYM and the provider's types with toMyM, toMym and toMMX. No trip state is kept here: the
 * vin property, trip lists and filter reads all go to the same provider instance.
 * setTripsForFilter chains three of those calls in a fixed order. A few methods call static
 * functions on TripsProvider rather than the injected instance.
 */
package com.base.framework.datasources.impl

import android.content.Context
import androidx.core.util.Pair
import com.base.data.datasources.TripsProviderDataSource
import com.base.domain.entities.TripBOMyM
import com.base.domain.entities.TripCategoryMyM
import com.base.domain.entities.UserCarMYM
import com.base.domain.entities.toMyM
import com.base.domain.entities.toMym
import com.peldeto.mym.activity.trips.TripWrapper
import com.peldeto.mym.activity.trips.TripsProvider
import java.util.Date

class TripsProviderDataSourceImpl(
    private val context: Context,
    private val tripProvider: TripsProvider
) : TripsProviderDataSource {

    override fun getUnseenTripsCountFiltered(vin: String): Int =
        tripProvider.getUnseenTripsCountFiltred(context, vin)

    override fun getTripsNumberForCurrentCar() = tripProvider.tripsNumberForCurrentCar

    /**
     * Recomputed on every access: each TripBO from the provider is mapped with toMyM into a new
     * list, and nothing is cached between reads.
     */
    override val tripsBOList: List<TripBOMyM> get() {
        return tripProvider.getTripBOs().map { it.toMyM() }
    }

    override fun groupByCategories(): Map<TripCategoryMyM, List<TripWrapper>> {
        val mutableMap = mutableMapOf<TripCategoryMyM, List<TripWrapper>>()
        // Keys are converted with toMym while the TripWrapper lists pass through as they are; if
        // two provider keys convert to equal categories, the one iterated last overwrites the
        // earlier entry.
        tripProvider.groupByCategories(context).forEach { (key,value) -> mutableMap[key.toMym()] = value}
        return mutableMap
    }

    override fun setCarBTA(isBTA: Boolean) = tripProvider.setIsCarBTA(isBTA)

    override fun loadTripsByPeriod(): List<TripWrapper> =
        tripProvider.loadTripsByPeriod(context)

    override fun filterTripsOnCategories(tripList: List<TripWrapper>): List<TripWrapper> =
        tripProvider.filterTripsOnCategories(tripList)

    override fun setTrips(tripList: List<TripWrapper>) = tripProvider.setTrips(tripList)

    override val isHasShortTrips: Boolean get() = tripProvider.isHasShortTrips()

    override fun getFilteredDateLabel(): String = tripProvider.getFiltredDateLabel(context)

    /**
     * A null set from the provider becomes an empty set here, whereas filterCategories below
     * returns the null as is.
     */
    override fun getFilterCategories(): Set<Int> = tripProvider.getFilterCategories().orEmpty()

    /**
     * A null userCar stays null through the safe call; otherwise it is converted with toMMX before
     * reaching the provider.
     */
    override fun updateLastTripSeenDate(userCar: UserCarMYM?, forBadger: Boolean) =
        tripProvider.updateLastTripSeenDate(context, userCar?.toMMX(), forBadger)


    override var vin: String?
        get() = tripProvider.vin
        set(value) = tripProvider.setVin(value)

    override fun removeCategoryFilter(category: TripCategoryMyM) =
        tripProvider.removeCategoryFilter(category.toMMX())

    override fun addFilterCategory(category: TripCategoryMyM) =
        tripProvider.addFilterCategory(category.toMMX())

    override fun allOptionOrCustomFilteredSelected(): Boolean =
        tripProvider.allOptionOrCustomFiltredSelected(context)

    override fun getTripPosition(tripBO: TripWrapper): Int = tripProvider.getTripPosition(tripBO)

    override fun isTripInvalid(trip: TripWrapper): Boolean =
        TripsProvider.isTripInvalid(trip.data)

    override fun getCategoryLabel(trip: TripWrapper?): String =
        TripsProvider.getCategoryLabel(context, trip?.category)

    override fun addUpdatedTrip(trip: TripWrapper) =
        tripProvider.addUpdatedTrip(trip)

    /**
     * Order matters: trips are loaded for the period, then filtered by category, and only the
     * filtered list is stored through setTrips.
     */
    override fun setTripsForFilter() =
        tripProvider.setTrips(filterTripsOnCategories(loadTripsByPeriod()))


    override fun isTripIncoherent(trip: TripWrapper): Boolean = tripProvider.isTripIncoherent(trip.data)

    override fun reloadCategoryForTrips() = tripProvider.reloadCategoryForTrips(context)

    override fun deleteTrip(position: Int) = tripProvider.deleteTrip(position)

    /**
     * Missing filter dates become a Pair of two nulls, so callers always receive a Pair and check
     * its halves instead.
     */
    override fun getFilterDates(): Pair<Date?, Date?> = tripProvider.filterDates ?: Pair(null, null)

    override fun filterCategories(): Set<Int>? = tripProvider.getFilterCategories()

    override fun hasCategoryFilter(catagory: TripCategoryMyM): Boolean =
        tripProvider.hasCategoryFilter(catagory.toMMX())

    override fun deleteTrip(tripWrapper: TripWrapper) = tripProvider.deleteTrip(tripWrapper)

    override fun isTripInvalid(trip: TripBOMyM): Boolean = TripsProvider.isTripInvalid(trip.toMMX())

    override fun isTripIncoherent(trip: TripBOMyM): Boolean = tripProvider.isTripIncoherent(trip.toMMX())

    override fun getTrips(): List<TripWrapper> = tripProvider.trips

    /**
     * A static call on TripsProvider with the held Context, not a call on the injected instance.
     */
    override fun refreshProvider() = TripsProvider.refreshProvider(context)

    override fun getFilterDateLabelResId(): Int = tripProvider.filterDateLabelResId

}
