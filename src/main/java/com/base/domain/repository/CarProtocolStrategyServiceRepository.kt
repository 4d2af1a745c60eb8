/*
 * Contract for trip and alert operations on a car, mixing blocking calls, suspending calls and a
 * result callback. Trips appear in two shapes, TripBOMyM and the protocol-level TripBO. Several
 * methods that reach the protocol layer declare UnknownCarException, and registerBus and
 * unregisterBus are declared as a pair.
 */
package com.base.domain.repository

import com.base.domain.entities.ResultEvent
import com.base.domain.entities.TripBOMyM
import com.base.domain.entities.TripPositionBOMyM
import com.base.domain.entities.UserCarMYM
import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO
import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO
import com.peldeto.mmx.car.protocol.strategy.exception.UnknownCarException
import com.peldeto.mym.activity.trips.TripWrapper
import java.util.Date

interface CarProtocolStrategyServiceRepository {
    /**
     * userCarMYM defaults to null, so callers may pass only the VIN.
     */
    fun getLastTrip(vin: String, userCarMYM: UserCarMYM? = null): TripBOMyM?
    fun getEarliestTrip(vin: String): TripBOMyM?
    fun setForceReload(isReload: Boolean)
    /**
     * This overload takes a nullable TripWrapper and declares no exception, unlike the TripBOMyM
     * overload below.
     */
    fun updateTrip(tripBOWrapper: TripWrapper?)
    @Throws(UnknownCarException::class)
    fun updateTrips(vin: String, tripsCategory: List<TripBO>)
    fun listTrips(carId: String): List<TripBOMyM>
    fun registerBus()
    fun unregisterBus()

    /**
     * The positions arrive in the lambda as a ResultEvent rather than as a return value.
     */
    fun getTripPositions(carID: String, tripId: Long, callback: (ResultEvent<List<TripPositionBOMyM>>) -> Unit)
    @Throws(UnknownCarException::class)
    fun updateTrip(tripBOMyM: TripBOMyM)
    @Throws(UnknownCarException::class)
    fun deleteTrip(tripBOMyM: TripBOMyM)
    fun mergeTrips(vin: String, selectedTripsList: List<TripBOMyM>)
    fun getAlertTitle(vin: String, alertBO: AlertBO): String
    @Throws(UnknownCarException::class)
    fun getCurrentAlerts(vin: String): List<AlertBO>
    /**
     * startDate may be null while endDate is required; userCarMYM is optional.
     */
    suspend fun reloadTrips(vin: String, startDate: Date?, endDate: Date, userCarMYM: UserCarMYM? = null)
    @Throws(UnknownCarException::class)
    fun listTripsByDatesAndCategories(vin: String, startDate: Date, endDate: Date, categories: List<Int>): List<TripBO>
    suspend fun getLatestTrip(vin: String): TripBOMyM?
}
