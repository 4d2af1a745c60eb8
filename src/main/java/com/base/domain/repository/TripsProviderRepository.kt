/*
 * Declares a stateful trip provider for one car at a time. setVin and getVin hold the current VIN.
 * Trips can be loaded by period, replaced, deleted by item or position, and updated. Filter state
 * for dates and categories is read back through getters and used by the filtering and grouping
 * calls. The provider also counts unseen trips, updates the last seen date and flags invalid or
 * incoherent trips for both trip types.
 */
package com.base.domain.repository

import androidx.core.util.Pair
import com.base.domain.entities.TripBOMyM
import com.base.domain.entities.TripCategoryMyM
import com.base.domain.entities.UserCarMYM
import com.peldeto.mym.activity.trips.TripWrapper
import java.util.Date

interface TripsProviderRepository {
    val trips: List<TripWrapper>
    val tripsNumberForCurrentCar: Int
    val isHasShortTrips: Boolean

    fun setVin(vin: String)
    fun getVin(): String
    fun loadTripsByPeriod(): List<TripWrapper>
    fun getTripsBOList(): List<TripBOMyM>
    fun setTrips(tripList: List<TripWrapper>)
    fun isTripInvalid(trip: TripWrapper): Boolean
    /**
     * Returns an Int position, which is the form the position overload of deleteTrip takes.
     */
    fun getTripPosition(tripBO: TripWrapper): Int
    fun deleteTrip(tripWrapper: TripWrapper)
    fun deleteTrip(position: Int)
    fun addUpdatedTrip(trip: TripWrapper)
    fun updateLastTripSeenDate(userCar: UserCarMYM, forBadger: Boolean)
    fun getUnseenTripsCountFiltered(vin: String): Int
    fun removeCategoryFilter(category: TripCategoryMyM)
    fun setCarBTA(isBTA: Boolean)
    /**
     * The date filter pair is nullable, but the category set is not, so a missing category filter
     * comes back as a set rather than null.
     */
    fun getFilterDates(): Pair<Date, Date>?
    fun getFilterCategories(): Set<Int>
    fun getFilteredDateLabel(): String?
    fun getFilterDateLabelResId(): Int
    fun addFilterCategory(category: TripCategoryMyM)
    fun hasCategoryFilter(catagory: TripCategoryMyM): Boolean
    fun allOptionOrCustomFilteredSelected(): Boolean
    fun setTripsForFilter()
    fun filterCategories(): Set<Int>
    fun groupByCategories(): Map<TripCategoryMyM, List<TripWrapper>>
    fun filterTripsOnCategories(tripList: List<TripWrapper>): List<TripWrapper>
    fun getCategoryLabel(trip: TripWrapper): String
    /**
     * isTripIncoherent and isTripInvalid both have overloads for TripWrapper and TripBOMyM, so the
     * same check can be made before or after wrapping a trip.
     */
    fun isTripIncoherent(trip: TripWrapper): Boolean
    fun isTripIncoherent(trip: TripBOMyM): Boolean
    fun isTripInvalid(trip: TripBOMyM): Boolean
    fun refreshProvider()
    fun reloadCategoryForTrips()
}
