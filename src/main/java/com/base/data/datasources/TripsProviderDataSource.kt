/*
 * Holds the wrapped trip list for the car in vin and applies date and category filters to it.
 * Categories are added or removed one at a time, so results from loadTripsByPeriod and
 * groupByCategories depend on earlier calls.
 */
package com.base.data.datasources

import androidx.core.util.Pair

import com.base.domain.entities.TripBOMyM
import com.base.domain.entities.TripCategoryMyM
import com.base.domain.entities.UserCarMYM
import com.peldeto.mym.activity.trips.TripWrapper

import java.util.Date

interface TripsProviderDataSource {
    fun refreshProvider()

    var vin: String?

    fun getTrips(): List<TripWrapper>?

    fun filterTripsOnCategories(tripList: List<TripWrapper>): List<TripWrapper>?

    fun loadTripsByPeriod(): List<TripWrapper>

    /**
     * Returns an Int position of the same kind that deleteTrip(position) accepts, so a trip can be
     * deleted by index or by object.
     */
    fun getTripPosition(tripBO: TripWrapper): Int

    fun getTripsNumberForCurrentCar(): Int

    fun addUpdatedTrip(trip: TripWrapper)

    fun deleteTrip(position: Int)

    fun deleteTrip(tripWrapper: TripWrapper)

    fun setCarBTA(isBTA: Boolean)

    /**
     * Validity and coherence checks each accept either the raw TripBOMyM or its TripWrapper.
     */
    fun isTripInvalid(trip: TripBOMyM): Boolean

    fun isTripInvalid(trip: TripWrapper): Boolean

    fun isTripIncoherent(trip: TripBOMyM): Boolean

    fun isTripIncoherent(trip: TripWrapper): Boolean

    val tripsBOList: List<TripBOMyM>?

    fun filterCategories(): Set<Int>?

    fun getCategoryLabel(trip: TripWrapper?): String?

    fun updateLastTripSeenDate(userCar: UserCarMYM?, forBadger: Boolean)

    fun getUnseenTripsCountFiltered(vin: String): Int

    val isHasShortTrips: Boolean

    fun setTrips(tripList: List<TripWrapper>)

    fun getFilterDates(): Pair<Date?, Date?>

    fun getFilteredDateLabel(): String?

    fun allOptionOrCustomFilteredSelected(): Boolean

    fun addFilterCategory(category: TripCategoryMyM)

    fun removeCategoryFilter(category: TripCategoryMyM)

    /**
     * Returns a non-null set of nullable Ints, whereas filterCategories returns a nullable set of
     * non-null Ints.
     */
    fun getFilterCategories(): Set<Int?>

    fun reloadCategoryForTrips()

    fun getFilterDateLabelResId(): Int

    fun setTripsForFilter()

    fun hasCategoryFilter(catagory: TripCategoryMyM): Boolean

    fun groupByCategories(): Map<TripCategoryMyM, List<TripWrapper>>?
}
