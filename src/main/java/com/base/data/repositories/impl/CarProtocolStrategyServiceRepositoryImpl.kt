/*
 * Trip and alert repository that delegates every call to CarProtocolStrategyServiceDataSource
 * without changing arguments or results. Trips are read, reloaded over a date range, updated,
 * merged, deleted and listed, and alerts are listed and titled per VIN. Several methods declare
 * UnknownCarException, which passes through unchanged. registerBus and unregisterBus are forwarded
 * as well, so the caller decides when the data source is attached to the bus.
 */
package com.base.data.repositories.impl

import com.base.data.datasources.CarProtocolStrategyServiceDataSource
import com.base.domain.entities.ResultEvent
import com.base.domain.entities.TripBOMyM
import com.base.domain.entities.TripPositionBOMyM
import com.base.domain.entities.UserCarMYM
import com.base.domain.repository.CarProtocolStrategyServiceRepository
import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO
import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO
import com.peldeto.mmx.car.protocol.strategy.exception.UnknownCarException
import com.peldeto.mym.activity.trips.TripWrapper
import java.util.Date

class CarProtocolStrategyServiceRepositoryImpl (
    private val carProtocolStrategyServiceDataSource: CarProtocolStrategyServiceDataSource
) : CarProtocolStrategyServiceRepository {
    /**
     * userCarMYM is optional; it is forwarded together with the VIN.
     */
    override fun getLastTrip(vin: String, userCarMYM: UserCarMYM?): TripBOMyM? {
        return carProtocolStrategyServiceDataSource.getLastTrip(vin, userCarMYM)
    }

    /**
     * Stores the flag through the data source, since this class keeps no state of its own.
     */
    override fun setForceReload(isReload: Boolean) {
        carProtocolStrategyServiceDataSource.setForceReload(isReload)
    }

    /**
     * startDate may be null while endDate is required; both pass through unchanged, so the data
     * source decides what a missing start means.
     */
    override suspend fun reloadTrips(
        vin: String,
        startDate: Date?,
        endDate: Date,
        userCarMYM: UserCarMYM?
    ) {
        carProtocolStrategyServiceDataSource.reloadTrips(vin, startDate, endDate, userCarMYM)


    }

    /**
     * Unlike getEarliestTrip, this lookup suspends.
     */
    override suspend fun getLatestTrip(vin: String): TripBOMyM? {
        return carProtocolStrategyServiceDataSource.getLatestTrip(vin)
    }

    override fun getEarliestTrip(vin: String): TripBOMyM? {
        return carProtocolStrategyServiceDataSource.getEarliestTrip(vin)
    }

    @Throws(UnknownCarException::class)
    override fun updateTrip(tripBOMyM: TripBOMyM) {
        return carProtocolStrategyServiceDataSource.updateTrip(tripBOMyM)

    }

    /**
     * The selected list is forwarded as given, with no check of its size here.
     */
    override fun mergeTrips(vin: String, selectedTripsList: List<TripBOMyM>) {
        return carProtocolStrategyServiceDataSource.mergeTrips(vin, selectedTripsList)

    }

    @Throws(UnknownCarException::class)
    override fun getCurrentAlerts(vin: String): List<AlertBO> {
        return carProtocolStrategyServiceDataSource.getCurrentAlerts(vin)

    }

    /**
     * The alert title needs the VIN as well as the alert.
     */
    override fun getAlertTitle(vin: String, alertBO: AlertBO): String {
        return carProtocolStrategyServiceDataSource.getAlertTitle(vin, alertBO)

    }

    /**
     * categories holds Int ids, and an empty list is forwarded like any other.
     */
    @Throws(UnknownCarException::class)
    override fun listTripsByDatesAndCategories(
        vin: String,
        startDate: Date,
        endDate: Date,
        categories: List<Int>
    ): List<TripBO> {
        return carProtocolStrategyServiceDataSource.listTripsByDatesAndCategories(
            vin,
            startDate,
            endDate,
            categories
        )

    }

    /**
     * Writes the given trips back for the VIN in a single call.
     */
    @Throws(UnknownCarException::class)
    override fun updateTrips(vin: String, tripsCategory: List<TripBO>) {
        return carProtocolStrategyServiceDataSource.updateTrips(vin, tripsCategory)

    }

    /**
     * The result comes through the Kotlin function callback, not through the return value.
     */
    override fun getTripPositions(
        carID: String,
        tripId: Long,
        callback: (ResultEvent<List<TripPositionBOMyM>>) -> Unit
    ) {
        return carProtocolStrategyServiceDataSource.getTripPositions(carID, tripId, callback)

    }

    /**
     * This updateTrip overload takes a nullable TripWrapper, and null is forwarded as it is.
     */
    override fun updateTrip(tripBOWrapper: TripWrapper?) {
        return carProtocolStrategyServiceDataSource.updateTrip(tripBOWrapper)

    }

    /**
     * Pairs with registerBus; callers must keep the two calls matched.
     */
    override fun unregisterBus() {
        carProtocolStrategyServiceDataSource.unregisterBus()
    }

    override fun registerBus() {
        carProtocolStrategyServiceDataSource.registerBus()
    }

    @Throws(UnknownCarException::class)
    override fun deleteTrip(tripBOMyM: TripBOMyM) {
        return carProtocolStrategyServiceDataSource.deleteTrip(tripBOMyM)

    }

    override fun listTrips(carId: String): List<TripBOMyM> {
        // The !! turns a null list from the data source into a NullPointerException, so callers
        // always get a non-null list.
        return carProtocolStrategyServiceDataSource.listTrips(carId)!!
    }

}
