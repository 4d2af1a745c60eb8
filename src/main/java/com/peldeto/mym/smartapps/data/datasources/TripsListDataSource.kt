/*
 * Specifies what a bus-backed trip list source must supply. This covers trips pending deletion or
 * update, grouping and formatting by date and time, car and category queries, cost and distance
 * recalculation, and address decoding. It also reports car protocol outcomes through registered
 * callbacks. Implementations receive the EventBus in the constructor and hand it to
 * EventBusDataSource. Results reach the registered callbacks wrapped in ResultEvent.
 */
package com.peldeto.mym.smartapps.data.datasources

import com.base.domain.entities.DayGroup
import com.base.domain.entities.MonthGroup
import com.base.domain.entities.ResultEvent
import com.base.domain.entities.TripBOMyM
import com.base.domain.entities.TripCategoryMyM
import com.base.domain.entities.UserCarMYM
import com.base.domain.entities.YearGroup
import com.base.framework.datasources.impl.EventBusDataSource
import com.peldeto.bouser.mym.bo.UserCarMergeBO
import com.peldeto.mym.activity.trips.TripWrapper
import com.peldeto.mym.smartapps.domain.entities.CarProtocolSuccessData

import de.greenrobot.event.EventBus

import java.util.Date

abstract class TripsListDataSource(bus: EventBus) : EventBusDataSource(bus) {
    /**
     * Both list getters return mutable lists with nullable elements, so callers must expect null
     * entries.
     */
    abstract fun getTripsToDelete(): MutableList<TripWrapper?>
    abstract fun getTripsUpdated(): MutableList<TripWrapper?>
    abstract fun clear()
    abstract fun getCommonToString(): String
    abstract fun getTripBO(): TripBOMyM?
    abstract fun getYearGroup(groupDate: Date): YearGroup
    abstract fun getMonthGroup(groupDate: Date): MonthGroup
    abstract fun getDayGroup(groupDate: Date): DayGroup
    abstract fun getDate(time: Long): String
    abstract fun getTime(time: Long): String
    abstract fun formatElaspedTime(hours: Long, minutes: Long): String
    abstract fun getUserCar(): UserCarMergeBO
    abstract fun isCarUsingBTA(userCarMYM: UserCarMYM?): Boolean
    abstract fun updateTripCategory(trip: TripWrapper, category: TripCategoryMyM)
    /**
     * The strategy callback receives a ResultEvent whose data type is nullable, while the trips
     * imported callback receives an Int payload.
     */
    abstract fun registerCallbackCarProtocolStrategy(callback: (ResultEvent<CarProtocolSuccessData?>) -> Unit)
    abstract fun registerCallbackCarProtocolTripsImportedEvent(callback: (ResultEvent<Int>) -> Unit)
    abstract fun handleUnkwonCarProtocol()
    abstract fun checkSelectionForMerging(selectedTripsList: List<TripBOMyM>): Int
    abstract fun getLastTripSeenTimeStamp(): Long
    abstract fun recalculateDistancePercentsByCategory()
    /**
     * This method suspends, so implementations may do slow work and callers need a coroutine.
     */
    abstract suspend fun decodeAddress(latitude: Float, longitude: Float): String
    abstract fun updateTripsCost(selectedTrip: TripWrapper)
    abstract fun registerBus()
    abstract fun unregisterBus()

}
