/*
 * Implements TripsListRepository by forwarding every call to a single TripsListDataSource and
 * returning its results unchanged. All behaviour, state and threading therefore come from that
 * data source. No method here adds checks, caching or conversion. Bus and callback registration
 * also pass straight through, so events reach callbacks only as the data source delivers them.
 */
package com.peldeto.mym.smartapps.data.repositories.impl

import com.base.domain.entities.DayGroup
import com.base.domain.entities.MonthGroup
import com.base.domain.entities.ResultEvent
import com.base.domain.entities.TripBOMyM
import com.base.domain.entities.TripCategoryMyM
import com.base.domain.entities.UserCarMYM
import com.base.domain.entities.YearGroup
import com.peldeto.bouser.mym.bo.UserCarMergeBO
import com.peldeto.mym.activity.trips.TripWrapper
import com.peldeto.mym.smartapps.data.datasources.TripsListDataSource
import com.peldeto.mym.smartapps.domain.entities.CarProtocolSuccessData
import com.peldeto.mym.smartapps.domain.repository.TripsListRepository

import java.util.Date

class TripsListRepositoryImpl(private val tripsListDataSource: TripsListDataSource) :
    TripsListRepository {
    override fun handleUnkwonCarProtocol() {
        tripsListDataSource.handleUnkwonCarProtocol()
    }

    /**
     * The trip and category parameters are non-null by type, so the compiler stops null values
     * before they reach the data source.
     */
    override fun updateTripCategory(trip: TripWrapper, category: TripCategoryMyM) {
        tripsListDataSource.updateTripCategory(trip, category)
    }

    /**
     * Unlike updateTripCategory, this accepts a null car and leaves its meaning to the data
     * source.
     */
    override fun isCarUsingBTA(userCarMYM: UserCarMYM?): Boolean {
        return tripsListDataSource.isCarUsingBTA(userCarMYM)
    }

    /**
     * Passes the list itself, not a copy, to the data source.
     */
    override fun checkSelectionForMerging(selectedTripsList: List<TripBOMyM>): Int {
        return tripsListDataSource.checkSelectionForMerging(selectedTripsList)
    }

    /**
     * The return passes on the data source's Unit result, so this acts exactly as a plain call.
     */
    override fun updateTripsCost(selectedTrip: TripWrapper) {
        return tripsListDataSource.updateTripsCost(selectedTrip)
    }

    override fun getUserCar(): UserCarMergeBO {
        return tripsListDataSource.getUserCar()
    }

    override fun formatElaspedTime(hours: Long, minutes: Long): String {
        return tripsListDataSource.formatElaspedTime(hours, minutes)
    }

    /**
     * The mutable list from the data source is returned as is, so any change a caller makes
     * affects whatever list the data source handed out.
     */
    override fun getTripsToDelete(): MutableList<TripWrapper?> {
        return tripsListDataSource.getTripsToDelete()
    }

    override fun getTripsUpdated(): MutableList<TripWrapper?> {
        return tripsListDataSource.getTripsUpdated()
    }

    override fun recalculateDistancePercentsByCategory() {
        tripsListDataSource.recalculateDistancePercentsByCategory()
    }

    override fun getLastTripSeenTimeStamp(): Long {
        return tripsListDataSource.getLastTripSeenTimeStamp()
    }

    override fun unregisterBus() {
        tripsListDataSource.unregisterBus()
    }

    override fun registerBus() {
        tripsListDataSource.registerBus()
    }

    /**
     * This suspends for as long as the data source's decodeAddress does, so it must be called from
     * a coroutine.
     */
    override suspend fun decodeAddress(latitude: Float, longitude: Float): String {
        return tripsListDataSource.decodeAddress(latitude, longitude)
    }

    /**
     * Callbacks pass through unchanged. A ResultEvent here may carry null data, unlike the trips
     * imported callback, whose payload type is a non-null Int.
     */
    override fun registerCallbackCarProtocolStrategy(callback: (ResultEvent<CarProtocolSuccessData?>) -> Unit) {
        tripsListDataSource.registerCallbackCarProtocolStrategy(callback)
    }

    override fun registerCallbackCarProtocolTripsImportedEvent(callback: (ResultEvent<Int>) -> Unit) {
        tripsListDataSource.registerCallbackCarProtocolTripsImportedEvent(callback)
    }

    /**
     * This may return null, which the caller must handle, because no default trip is substituted
     * here.
     */
    override fun getTripBO(): TripBOMyM? {
        return tripsListDataSource.getTripBO()
    }

    override fun clear() {
        tripsListDataSource.clear()
    }

    override fun getCommonToString(): String {
        return tripsListDataSource.getCommonToString()
    }

    override fun getYearGroup(groupDate: Date): YearGroup {
        return tripsListDataSource.getYearGroup(groupDate)
    }

    override fun getMonthGroup(groupDate: Date): MonthGroup {
        return tripsListDataSource.getMonthGroup(groupDate)
    }

    override fun getDayGroup(groupDate: Date): DayGroup {
        return tripsListDataSource.getDayGroup(groupDate)
    }

    override fun getDate(time: Long): String {
        return tripsListDataSource.getDate(time)
    }

    override fun getTime(time: Long): String {
        return tripsListDataSource.getTime(time)
    }
}
