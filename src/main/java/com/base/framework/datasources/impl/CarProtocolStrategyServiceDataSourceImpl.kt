/*
 * Adapts a trip facade to the app's domain types: TripBO and TripPositionBO results become their
 * MyM forms through toMyM, and MyM trips go back through toMMX. Most calls pass straight through
 * to pimsFacadeDataSource. Some catch UnknownCarException, log it, and then return null or pass
 * the user car to carHelperDataSource. Trip positions are asynchronous: getTripPositions stores
 * one callback field and starts the request, and the result comes back later through the two
 * onEvent handlers. Those handlers are subscriber methods for the EventBus given to the parent
 * class, and registerBus and unregisterBus delegate to the parent's register and unregister.
 */
package com.base.framework.datasources.impl

import com.base.data.datasources.CarHelperDataSource
import com.base.data.datasources.CarProtocolStrategyServiceDataSource
import com.base.data.datasources.PimsFacadeDataSource
import com.base.domain.entities.ResultEvent
import com.base.domain.entities.TripBOMyM
import com.base.domain.entities.TripPositionBOMyM
import com.base.domain.entities.UserCarMYM
import com.base.domain.entities.toMyM
import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO
import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO
import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripPositionBO
import com.peldeto.mmx.car.protocol.strategy.event.CarProtocolStrategyGetTripPositionsErrorEvent
import com.peldeto.mmx.car.protocol.strategy.event.CarProtocolStrategyGetTripPositionsSuccessEvent
import com.peldeto.mmx.car.protocol.strategy.exception.UnknownCarException
import com.peldeto.mmx.utility.logger.util.Logger
import com.peldeto.mym.activity.trips.TripWrapper
import de.greenrobot.event.EventBus
import java.util.Date

class CarProtocolStrategyServiceDataSourceImpl(
    private val pimsFacadeDataSource: PimsFacadeDataSource,
    private val carHelperDataSource: CarHelperDataSource,
    bus: EventBus,
) : CarProtocolStrategyServiceDataSource(bus) {

    /**
     * Holds only the callback from the latest getTripPositions call, and both onEvent handlers
     * read it. It is never cleared after a result, so every later posted position event reaches
     * the same callback again.
     */
    private var callback: ((ResultEvent<List<TripPositionBOMyM>>) -> Unit)? = null

    override fun getLastTrip(vin: String, userCarMYM: UserCarMYM?): TripBOMyM? {
        try {
            // A null trip from the facade stays null through ?.; an UnknownCarException means the
            // car's protocol is not recognised.
            return pimsFacadeDataSource.getLatestTrip(vin)?.toMyM()
        } catch (e: UnknownCarException) {
            Logger.get().e(javaClass, " ", "getCarInfoCompat", "Unknown protocol for car, VIN =" + vin)
            // With no user car given, the error is only logged and null is returned.
            userCarMYM?.let { carHelperDataSource.handleUnknownCarProtocol(it) }
            return null
        }
    }

    override fun setForceReload(isReload: Boolean) {
        pimsFacadeDataSource.setForceReload(isReload)
    }

    /**
     * Unlike getLastTrip, this does not log the exception, and nothing is returned on either path.
     */
    override suspend fun reloadTrips(vin: String, startDate: Date?, endDate: Date, userCarMYM: UserCarMYM?) {
        try {
            pimsFacadeDataSource.reloadTrips(vin, startDate, endDate)
        } catch (e: UnknownCarException) {
            userCarMYM?.let { carHelperDataSource.handleUnknownCarProtocol(it) }
        }
    }

    /**
     * Nothing is caught here, so an UnknownCarException thrown by the facade propagates to the
     * caller.
     */
    override suspend fun getLatestTrip(vin: String): TripBOMyM? {
        return pimsFacadeDataSource.getLatestTrip(vin)?.toMyM()
    }

    /**
     * This reads the earliest trip from the facade, the counterpart of getLatestTrip.
     */
    override fun getEarliestTrip(vin: String): TripBOMyM? {
        return pimsFacadeDataSource.getEarliestTrip(vin)?.toMyM()
    }

    @Throws(UnknownCarException::class)
    override fun listTripsByDatesAndCategories(vin: String, startDate: Date, endDate: Date, categories: List<Int>): List<TripBO> {
        // The !! turns a null list from the facade into a NullPointerException rather than an
        // empty list.
        return pimsFacadeDataSource.listTripsByDatesAndCategories(vin, startDate, endDate, categories)!!
    }

    @Throws(UnknownCarException::class)
    override fun updateTrips(vin: String, tripsCategory: List<TripBO>) {
        pimsFacadeDataSource.updateTrips(vin, tripsCategory)
    }

    override fun getTripPositions(carID: String, tripId: Long, callback: (result: ResultEvent<List<TripPositionBOMyM>>) -> Unit) {
        try {
            // The callback is stored before the request starts so that the success or error event
            // can find it. It stays stored even if the facade throws.
            this.callback = callback
            pimsFacadeDataSource.getTripPositions(carID, tripId)
        } catch (e: UnknownCarException) {
            // On an unknown protocol the caller gets a failure carrying the exception.
            Logger.get().e(javaClass, " ", "getTripPositionsError", e.toString())
            // On this path the callback is called directly and synchronously, not through a bus
            // event.
            callback(ResultEvent.Failure(null, null, e))
        }
    }

    override fun updateTrip(tripBOWrapper: TripWrapper?) {
        // A null wrapper does nothing, and facade failures are logged but not rethrown.
        tripBOWrapper?.let {
            try {
                pimsFacadeDataSource.updateTrip(it.data)
            } catch (e: UnknownCarException) {
                Logger.get().e(javaClass, " ", "updateTripError", e.toString())
            }
        }
    }

    fun onEvent(event: CarProtocolStrategyGetTripPositionsSuccessEvent) {
        val tripBOs: List<TripPositionBO> = event.positionBOs
        // Every position in the event is converted in order, so an empty list yields a Success
        // holding an empty list.
        val resultEvent = ResultEvent.Success(getTripPoditionBOMyMList(tripBOs))
        callback?.invoke(resultEvent)
    }

    private fun getTripPoditionBOMyMList(positionBOs: List<TripPositionBO>): List<TripPositionBOMyM> {
        val tripPositionMYMs = arrayListOf<TripPositionBOMyM>()
        positionBOs.forEach {
            tripPositionMYMs.add(it.toMyM())
        }
        return tripPositionMYMs
    }

    fun onEvent(error: CarProtocolStrategyGetTripPositionsErrorEvent) {
        // Only the error code reaches the caller here, while the synchronous failure in
        // getTripPositions carries the exception instead.
        val errorResult = ResultEvent.Failure(error.errorCode)
        callback?.invoke(errorResult)
    }

    override fun unregisterBus() {
        unregister()
    }

    override fun registerBus() {
        register()
    }

    @Throws(UnknownCarException::class)
    override fun deleteTrip(tripBOMyM: TripBOMyM) {
        // The car id is read from the converted trip rather than passed in separately.
        val tripBO = tripBOMyM.toMMX()
        val carId = tripBO.carID
        pimsFacadeDataSource.deleteTrip(carId, tripBO)
    }

    @Throws(UnknownCarException::class)
    override fun updateTrip(tripBOMyM: TripBOMyM) {
        pimsFacadeDataSource.updateTrip(tripBOMyM.toMMX())
    }

    override fun mergeTrips(vin: String, selectedTripsList: List<TripBOMyM>) {
        // Each selected trip is converted in list order before the whole list goes to the facade
        // in one call.
        val tripBOs = selectedTripsList.map { tripBO ->
            tripBO.toMMX()
        }
        pimsFacadeDataSource.mergeTrips(vin, tripBOs)
    }

    override fun listTrips(carId: String): List<TripBOMyM>? {
        try {
            // Only UnknownCarException is caught and turned into null; a null list hits !! and
            // throws past this catch.
            return getTripBOMyMList(pimsFacadeDataSource.listTrips(carId)!!)
        } catch (e: UnknownCarException) {
            Logger.get().e(javaClass, " ", "listTripsError", e.toString())
        }
        return null
    }

    @Throws(UnknownCarException::class)
    override fun getCurrentAlerts(vin: String): List<AlertBO> {
        return pimsFacadeDataSource.getCurrentAlerts(vin)
    }

    override fun getAlertTitle(vin: String, alertBO: AlertBO): String {
        return pimsFacadeDataSource.getAlertTitle(vin, alertBO)
    }

    private fun getTripBOMyMList(trips: List<TripBO>): List<TripBOMyM> {
        val tripBOMYMs = arrayListOf<TripBOMyM>()
        trips.forEach {
            tripBOMYMs.add(it.toMyM())
        }
        return tripBOMYMs
    }

}
