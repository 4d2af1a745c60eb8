/*
 * Adapts an Android Context, TripsProvider, MymService, MapUtils and the PIMS facade to
 * TripsListDataSource. Most methods format dates and times, build group headers, or forward trip
 * edits to TripsProvider, converting entities between MyM and MMX forms with toMMX/toMyM.
 * Car-protocol events from the EventBus are turned into ResultEvent values and handed to the
 * callbacks held in two fields. Each registration replaces the earlier callback, and events that
 * arrive while no callback is set are dropped.
 */
package com.peldeto.mym.smartapps.framework.datasources.impl

import android.content.Context
import android.text.format.DateUtils

import com.base.data.datasources.PimsFacadeDataSource
import com.base.domain.entities.DayGroup
import com.base.domain.entities.MonthGroup
import com.base.domain.entities.ResultEvent
import com.base.domain.entities.TripBOMyM
import com.base.domain.entities.toMyM
import com.base.domain.entities.TripCategoryMyM
import com.base.domain.entities.UserCarMYM
import com.base.domain.entities.YearGroup
import com.base.utils.MapUtils
import com.peldeto.bouser.mym.bo.UserCarMergeBO
import com.peldeto.bouser.mym.impl.service.BOUserService
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolTripsImportedEvent
import com.peldeto.mmx.car.protocol.strategy.event.CarProtocolStrategyGetTripsErrorEvent
import com.peldeto.mmx.car.protocol.strategy.event.CarProtocolStrategyGetTripsSuccessEvent
import com.peldeto.mym.R
import com.peldeto.mym.activity.trips.TripWrapper
import com.peldeto.mym.activity.trips.TripsProvider
import com.peldeto.mym.smartapps.data.datasources.TripsListDataSource
import com.peldeto.mym.smartapps.domain.entities.CarProtocolSuccessData
import com.peldeto.mym.utilities.MMXCarHelper
import com.peldeto.mym.utilities.MymService

import de.greenrobot.event.EventBus

import java.util.Date

class TripsListDataSourceImpl(
    private  val mymService : MymService,
    private val tripProvider: TripsProvider,
    private val context: Context,
    private val boUserService: BOUserService,
    private val mapUtils: MapUtils,
    bus: EventBus,
    private val pimsFacadeDataSource: PimsFacadeDataSource)
    : TripsListDataSource(bus) {
    /**
     * Gets both the success and the failure results of the strategy get-trips request. It stays
     * null until it is registered.
     */
    private var callbackCarProtocolStrategy: ((ResultEvent<CarProtocolSuccessData?>) -> Unit)? = null
    /**
     * Gets the number of imported trips that a CarProtocolTripsImportedEvent reports.
     */
    private var callbackCarProtocolTripsImportedEvent: ((ResultEvent<Int>) -> Unit)? = null

    override fun getDayGroup(groupDate: Date): DayGroup {
        return DayGroup(context, groupDate)
    }

    override fun getMonthGroup(groupDate: Date): MonthGroup {
        return MonthGroup(context, groupDate)
    }

    override fun getYearGroup(groupDate: Date): YearGroup {
        return YearGroup(groupDate)
    }

    /**
     * time is in epoch milliseconds. The output follows the device's locale and 12/24-hour
     * setting.
     */
    override fun getTime(time: Long): String {
        return DateUtils.formatDateTime(context, time, DateUtils.FORMAT_SHOW_TIME)
    }

    override fun updateTripCategory(trip: TripWrapper, category: TripCategoryMyM) {
        tripProvider.updateTripCategory(context, trip, category.toMMX())
    }

    override fun getDate(time: Long): String {
        return DateUtils.formatDateTime(context, time, DateUtils.FORMAT_ABBREV_MONTH or DateUtils.FORMAT_SHOW_DATE)
    }

    override fun getCommonToString(): String {
        return context.getString(R.string.Common_To)
    }

    override fun isCarUsingBTA(userCarMYM: UserCarMYM?): Boolean {
        return MMXCarHelper.isCarUsingBTA(userCarMYM?.toMMX())
    }

    override fun handleUnkwonCarProtocol() {
        MMXCarHelper.handleUnkwonCarProtocol(context,mymService.selectedCar)
    }

    override fun getUserCar():UserCarMergeBO {
        return mymService.selectedCar
    }

    /**
     * %02d pads to two digits. For example, hours 0 and minutes 5 give "05 " followed by the
     * minutes string, and hours 1 and minutes 7 give "01", the hour-interval string, then "07".
     */
    override fun formatElaspedTime( hours: Long, minutes: Long) :String {
        return if (hours == 0L) {
            String.format("%02d %s", minutes, context.getString(R.string.common_minutesmin))
        } else String.format("%02d%s%02d", hours, context.getString(R.string.common_hour_interval), minutes)
    }

    override fun checkSelectionForMerging(selectedTripsList: List<TripBOMyM>): Int {
        // Each selected trip is converted to its MMX form before the check. The Int code is
        // returned exactly as TripsProvider gives it.
        return tripProvider.checkSelectionForMerging(context, selectedTripsList.map { it.toMMX() })
    }

    override fun updateTripsCost(selectedTrip: TripWrapper) {
        tripProvider.updateTripsCost(context, selectedTrip)
    }

    override fun getTripsToDelete(): MutableList<TripWrapper?> {
        return tripProvider.tripsToDelete
    }

    override fun getTripsUpdated(): MutableList<TripWrapper?> {
        return tripProvider.tripsUpdated
    }

    override fun unregisterBus() {
        unregister()
    }

    override fun registerBus() {
        register()
    }

    override fun recalculateDistancePercentsByCategory() {
        tripProvider.recalculateDistancePercentsByCategory(context)
    }

    override fun getLastTripSeenTimeStamp(): Long {
        return tripProvider.lastTripSeenTimestamp
    }

    override suspend fun decodeAddress(latitude: Float, longitude: Float) :String {
        // The float coordinates are widened to doubles for the lookup. Only the address field of
        // the result is returned.
        return mapUtils.findAddressFromLocation(latitude.toDouble(),longitude.toDouble()).address
    }

    override fun registerCallbackCarProtocolStrategy(callback: (ResultEvent<CarProtocolSuccessData?>) -> Unit) {
        this.callbackCarProtocolStrategy = callback
    }

    override fun registerCallbackCarProtocolTripsImportedEvent(callback: (ResultEvent<Int>) -> Unit) {
        this.callbackCarProtocolTripsImportedEvent = callback
    }

    /**
     * EventBus calls onEvent* methods by naming convention, and the MainThread suffix makes
     * delivery happen on the UI thread. That is why these methods look unused.
     */
    @SuppressWarnings("unused")
    fun onEventMainThread(event : CarProtocolStrategyGetTripsSuccessEvent) {
        // run builds the success data only when tripsIds is non-null. A success event without ids
        // therefore produces no callback call.
        val result = event.tripsIds?.run {
            ResultEvent.Success(CarProtocolSuccessData(vin = event.vin, tripIds = event.tripsIds, isHasMore = event.isHasMore))
        }
        result?.let { callbackCarProtocolStrategy?.invoke(result) }
    }

    @SuppressWarnings("unused")
    fun onEventMainThread(event : CarProtocolStrategyGetTripsErrorEvent) {
        // Errors are always forwarded as a Failure that carries the event's code and label.
        val result = ResultEvent.Failure(event.errorCode,event.errorLabel)
        callbackCarProtocolStrategy?.invoke(result)
    }

    @SuppressWarnings("unused")
    fun onEventMainThread(event: CarProtocolTripsImportedEvent) {
        callbackCarProtocolTripsImportedEvent?.invoke(ResultEvent.Success(event.count))
    }

    override fun getTripBO(): TripBOMyM? {
        // Looks up the earliest stored trip for the provider's current VIN. The result is null
        // when the facade finds none.
        return pimsFacadeDataSource.getEarliestTrip(tripProvider.vin)?.toMyM()
    }

    override fun clear() {
        tripProvider.clear()
    }


}
