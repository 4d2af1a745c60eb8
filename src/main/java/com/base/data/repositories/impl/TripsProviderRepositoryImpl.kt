/*
 * Exposes the car's trips, their category and date filters, and their seen state to the domain
 * layer by forwarding every call to one TripsProviderDataSource. Filters are set through the data
 * source (addFilterCategory, removeCategoryFilter, setTripsForFilter), and the trip lists and
 * labels read afterwards come from the same data source, so results depend on the order of those
 * calls. Nullable lists, maps and sets from the data source become empty ones here, except
 * getCategoryLabel, which asserts non-null. getFilterDates turns two nullable ends into one
 * nullable androidx Pair.
 */
package com.base.data.repositories.impl

import androidx.core.util.Pair
import com.base.data.datasources.TripsProviderDataSource
import com.base.domain.entities.TripBOMyM
import com.base.domain.entities.TripCategoryMyM
import com.base.domain.entities.UserCarMYM
import com.base.domain.repository.TripsProviderRepository
import com.peldeto.mym.activity.trips.TripWrapper
import java.util.Date

/**
 * Holds no state of its own, so each getter reads the data source again on every access.
 */
class TripsProviderRepositoryImpl(private val tripsProviderDataSource: TripsProviderDataSource) : TripsProviderRepository {
    override fun getUnseenTripsCountFiltered(vin: String): Int {
        return tripsProviderDataSource.getUnseenTripsCountFiltered(vin)
    }

    override val tripsNumberForCurrentCar: Int get() {
        return tripsProviderDataSource.getTripsNumberForCurrentCar()
    }

    override fun getTripsBOList(): List<TripBOMyM> {
        // A null list becomes an empty list, so callers can iterate without a null check.
        return tripsProviderDataSource.tripsBOList.orEmpty()
    }

    override fun groupByCategories(): Map<TripCategoryMyM, List<TripWrapper>> {
        // A null grouping becomes an empty map rather than null.
        return tripsProviderDataSource.groupByCategories().orEmpty()
    }

    override fun setCarBTA(isBTA: Boolean) {
        tripsProviderDataSource.setCarBTA(isBTA)
    }

    override fun loadTripsByPeriod(): List<TripWrapper> {
        return tripsProviderDataSource.loadTripsByPeriod()
    }

    /**
     * A null list from the data source is handed on as an empty one.
     */
    override fun filterTripsOnCategories(tripList: List<TripWrapper>): List<TripWrapper> {
        return tripsProviderDataSource.filterTripsOnCategories(tripList).orEmpty()
    }

    override fun setTrips(tripList: List<TripWrapper>) {
        return tripsProviderDataSource.setTrips(tripList)
    }

    override val isHasShortTrips: Boolean get() {
        return tripsProviderDataSource.isHasShortTrips
    }

    override fun getFilteredDateLabel(): String?  {
        return tripsProviderDataSource.getFilteredDateLabel()
    }

    override fun getFilterCategories(): Set<Int>  {
        // filterNotNull drops null category ids and toSet collapses duplicates, so [1, null, 1]
        // becomes {1}.
        return tripsProviderDataSource.getFilterCategories().filterNotNull().toSet()
    }

    override fun updateLastTripSeenDate(userCar: UserCarMYM, forBadger: Boolean) {
        return tripsProviderDataSource.updateLastTripSeenDate(userCar, forBadger)
    }

    override fun getVin(): String  {
        // A null VIN from the data source comes back as an empty string, never null.
        return tripsProviderDataSource.vin.orEmpty()
    }

    override fun setVin(vin: String) {
        // Writes straight to the data source's vin property, so the new value is what getVin
        // returns next.
        tripsProviderDataSource.vin = vin
    }

    override fun setTripsForFilter() {
        return tripsProviderDataSource.setTripsForFilter()
    }

    override fun removeCategoryFilter(category: TripCategoryMyM) {
        return tripsProviderDataSource.removeCategoryFilter(category)
    }

    override fun addFilterCategory(category: TripCategoryMyM) {
        return tripsProviderDataSource.addFilterCategory(category)
    }

    override fun getTripPosition(tripBO: TripWrapper): Int {
        return tripsProviderDataSource.getTripPosition(tripBO)
    }

    override fun isTripInvalid(trip: TripWrapper): Boolean {
        return tripsProviderDataSource.isTripInvalid(trip)
    }

    override fun isTripIncoherent(trip: TripWrapper): Boolean {
        return tripsProviderDataSource.isTripIncoherent(trip)
    }

    override fun allOptionOrCustomFilteredSelected(): Boolean {
        return tripsProviderDataSource.allOptionOrCustomFilteredSelected()
    }

    override fun getCategoryLabel(trip: TripWrapper): String {
        // The !! throws NullPointerException if the data source has no label for this trip.
        return tripsProviderDataSource.getCategoryLabel(trip)!!
    }

    override fun addUpdatedTrip(trip: TripWrapper) {
        return tripsProviderDataSource.addUpdatedTrip(trip)
    }

    override fun reloadCategoryForTrips() {
        return tripsProviderDataSource.reloadCategoryForTrips()
    }

    /**
     * Removes a trip by its index; the overload below removes it by the wrapper itself.
     */
    override fun deleteTrip(position: Int) {
        return tripsProviderDataSource.deleteTrip(position)
    }

    override val trips: List<TripWrapper> get() {
        // A custom getter with no backing field, so each read fetches the list anew and maps null
        // to empty.
        return tripsProviderDataSource.getTrips().orEmpty()
    }

    override fun filterCategories(): Set<Int>  {
        // Unlike getFilterCategories, only a null set is replaced by an empty one; its elements
        // are not null-filtered.
        return tripsProviderDataSource.filterCategories().orEmpty()
    }

    override fun hasCategoryFilter(catagory: TripCategoryMyM): Boolean {
        return tripsProviderDataSource.hasCategoryFilter(catagory)
    }

    override fun deleteTrip(tripWrapper: TripWrapper) {
        return tripsProviderDataSource.deleteTrip(tripWrapper)
    }

    override fun refreshProvider()  {
        return tripsProviderDataSource.refreshProvider()
    }

    override fun getFilterDateLabelResId(): Int  {
        return tripsProviderDataSource.getFilterDateLabelResId()
    }

    /**
     * Same check as the TripWrapper overload above, taking the TripBOMyM type instead.
     */
    override fun isTripInvalid(trip: TripBOMyM): Boolean {
        return tripsProviderDataSource.isTripInvalid(trip)
    }

    override fun isTripIncoherent(trip: TripBOMyM): Boolean {
        return tripsProviderDataSource.isTripIncoherent(trip)
    }

    /**
     * Returns null when the data source reports no date range (either end missing). The pair is
     * androidx.core.util.Pair, not kotlin.Pair.
     */
    override fun getFilterDates(): Pair<Date, Date>? {
        // Only the two ends are null-checked; the pair itself is used as non-null.
        val dates = tripsProviderDataSource.getFilterDates()
        val start = dates.first ?: return null
        val end = dates.second ?: return null
        return Pair(start, end)
    }

}
