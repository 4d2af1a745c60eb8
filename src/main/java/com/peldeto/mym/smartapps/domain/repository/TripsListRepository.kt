/*
 * Contract behind the trips list. It covers merge checks on selected trips, date grouping by day,
 * month and year, date and time formatting, address lookup, and edits to trip cost and category.
 * Updated trips and trips to delete are exposed as mutable lists. Car protocol outcomes reach
 * callers through registered callbacks, alongside bus register and unregister calls.
 */
package com.peldeto.mym.smartapps.domain.repository

import com.base.domain.entities.DayGroup
import com.base.domain.entities.MonthGroup
import com.base.domain.entities.ResultEvent
import com.base.domain.entities.TripBOMyM
import com.base.domain.entities.TripCategoryMyM
import com.base.domain.entities.UserCarMYM
import com.base.domain.entities.YearGroup
import com.peldeto.bouser.mym.bo.UserCarMergeBO
import com.peldeto.mym.activity.trips.TripWrapper
import com.peldeto.mym.smartapps.domain.entities.CarProtocolSuccessData
import java.util.Date

interface TripsListRepository {
    fun checkSelectionForMerging(selectedTripsList: List<TripBOMyM>): Int

    fun getDayGroup(groupDate: Date): DayGroup
    fun getMonthGroup(groupDate: Date): MonthGroup
    fun getYearGroup(groupDate: Date): YearGroup

    fun isCarUsingBTA(userCarMYM: UserCarMYM?): Boolean

    fun clear()

    fun handleUnkwonCarProtocol()

    fun recalculateDistancePercentsByCategory()

    fun getDate(time: Long): String

    fun formatElaspedTime(hours: Long, minutes: Long): String

    fun getTime(time: Long): String
    /**
     * Suspending, so the coordinate-to-text lookup must be called from a coroutine.
     */
    suspend fun decodeAddress(
        latitude: Float,
        longitude: Float
    ): String

    fun updateTripsCost(selectedTrip: TripWrapper)

    fun updateTripCategory(
        trip: TripWrapper,
        category: TripCategoryMyM
    )

    /**
     * Both lists are mutable and typed to allow null entries, so callers must handle nulls.
     */
    fun getTripsUpdated(): MutableList<TripWrapper?>
    fun getTripsToDelete(): MutableList<TripWrapper?>

    fun getLastTripSeenTimeStamp(): Long

    fun getCommonToString(): String

    fun getUserCar(): UserCarMergeBO?

    fun getTripBO(): TripBOMyM?

    fun registerBus()

    fun unregisterBus()

    /**
     * The callback's success payload may itself be null.
     */
    fun registerCallbackCarProtocolStrategy(callback: (ResultEvent<CarProtocolSuccessData?>) -> Unit)

    fun registerCallbackCarProtocolTripsImportedEvent(callback: (ResultEvent<Int>) -> Unit)
}
