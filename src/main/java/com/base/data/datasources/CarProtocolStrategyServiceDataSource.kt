/*
 * Declares an EventBus-backed trip and alert source keyed by VIN or car id. Subclasses register
 * and unregister the bus, list, reload, update, merge and delete trips, load trip positions
 * through a callback, and read current alerts and their titles. Members marked
 * @Throws(UnknownCarException::class) expose that checked exception to Java callers, while Kotlin
 * callers are not forced to catch it.
 */
package com.base.data.datasources

import com.base.domain.entities.ResultEvent
import com.base.domain.entities.TripBOMyM
import com.base.domain.entities.TripPositionBOMyM
import com.base.domain.entities.UserCarMYM
import com.base.framework.datasources.impl.EventBusDataSource
import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO
import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO
import com.peldeto.mmx.car.protocol.strategy.exception.UnknownCarException
import com.peldeto.mym.activity.trips.TripWrapper
import de.greenrobot.event.EventBus
import java.util.Date

abstract class CarProtocolStrategyServiceDataSource(bus: EventBus) : EventBusDataSource(bus) {
    abstract fun registerBus()
    abstract fun unregisterBus()
    abstract fun listTrips(carId: String): List<TripBOMyM>?

    @Throws(UnknownCarException::class)
    abstract fun listTripsByDatesAndCategories(vin: String, startDate: Date, endDate: Date, categories: List<Int>): List<TripBO>
    /**
     * Takes the VIN and the list of TripBO to write back.
     */
    @Throws(UnknownCarException::class)
    abstract fun updateTrips(vin: String, tripsCategory: List<TripBO>)
    /**
     * Positions for one trip id arrive in the callback as a ResultEvent holding a list.
     */
    abstract fun getTripPositions(carID: String, tripId: Long, callback: (result: ResultEvent<List<TripPositionBOMyM>>) -> Unit)
    /**
     * This updateTrip overload takes a TripBOMyM, and a second overload takes a nullable
     * TripWrapper.
     */
    @Throws(UnknownCarException::class)
    abstract fun updateTrip(tripBOMyM: TripBOMyM)
    /**
     * startDate may be null while endDate is required, and userCarMYM defaults to null.
     */
    abstract suspend fun reloadTrips(vin: String, startDate: Date?, endDate: Date, userCarMYM: UserCarMYM? = null)
    /**
     * The returned trip may be null, and userCarMYM defaults to null.
     */
    abstract fun getLastTrip(vin: String, userCarMYM: UserCarMYM? = null): TripBOMyM?
    abstract fun updateTrip(tripBOWrapper: TripWrapper?)
    /**
     * Suspending, while getEarliestTrip just below is a plain call.
     */
    abstract suspend fun getLatestTrip(vin: String): TripBOMyM?
    abstract fun getEarliestTrip(vin: String): TripBOMyM?
    @Throws(UnknownCarException::class)
    abstract fun deleteTrip(tripBOMyM: TripBOMyM)
    /**
     * Unlike deleteTrip, this declares no UnknownCarException.
     */
    abstract fun mergeTrips(vin: String, selectedTripsList: List<TripBOMyM>)
    @Throws(UnknownCarException::class)
    abstract fun getCurrentAlerts(vin: String): List<AlertBO>
    /**
     * Returns a non-null title for the given alert of that VIN.
     */
    abstract fun getAlertTitle(vin: String, alertBO: AlertBO):String
    abstract fun setForceReload(isReload:Boolean)
}
