/*
 * Bridges the location strategy service and the event bus to the CarLocationDataSource interface,
 * keeping the most recently known car location in memory. A location request is asynchronous:
 * getLastSavedLocalisation stores the caller's callback and asks the service. The answer arrives
 * later as a NewPositionEvent on the bus, which updates the cached location and fires the stored
 * callback. That delivery needs registerBus to have been called, and the address and date helpers
 * read the cached location, so their results depend on an earlier save or position event.
 */
package com.base.framework.datasources.impl

import android.content.Context
import android.location.Address

import com.base.data.datasources.CarLocationDataSource
import com.base.data.datasources.LocationStrategyServiceDataSource
import com.base.domain.entities.LocationBOMYM
import com.base.domain.entities.toMyM
import com.base.utils.MapUtils
import com.peldeto.mmx.location.strategy.event.NewPositionEvent
import com.peldeto.mym.events.OnO2CStatusParkedEvent

import de.greenrobot.event.EventBus

class CarLocationDataSourceImpl(
    private val context: Context,
    private val locationStrategyServiceDataSource: LocationStrategyServiceDataSource,
    private val mapUtils: MapUtils, bus: EventBus
): CarLocationDataSource(bus) {

    /**
     * Written by setLastSavedLocalisation and by the position event handler, and read by the
     * address and date helpers; it stays null until one of the first two sets it.
     */
    private var carLocation: LocationBOMYM? = null
    /**
     * Only one callback is kept: a new request replaces the previous one, and the callback is not
     * cleared after firing, so later position events invoke it too.
     */
    private var carLocationCallBack: ((LocationBOMYM)->Unit)? = null

    override fun getLastSavedLocalisation(
        realTime: Boolean,
        carLocationCallBack: (LocationBOMYM?) -> Unit
    ) {
        this.carLocationCallBack = carLocationCallBack
        // If no service is available the request is dropped and the stored callback is never
        // invoked for it.
        locationStrategyServiceDataSource.getLocationStrategyService()?.getLastSavedLocalisation(realTime)
    }

    override fun setLastSavedLocalisation(location: LocationBOMYM?) {
        carLocation = location
        // Both the delete and the save receive the new location converted to MMX, and both are
        // skipped when no service is available; a null location is passed on as null.
        locationStrategyServiceDataSource.getLocationStrategyService()?.deleteSavedLocalisation(carLocation?.toMMX())
        locationStrategyServiceDataSource.getLocationStrategyService()?.saveLocalisation(context, carLocation?.toMMX())
    }

    // Parked status events are received but not acted upon.
    @Suppress("unused")
    fun onEventMainThread(event: OnO2CStatusParkedEvent) {
    }

    @Suppress("unused")
    fun onEventMainThread(event: NewPositionEvent) {
        // Events without locationData are ignored and leave both the cached location and the
        // callback unchanged.
        event.locationData?.let {
            val location = it.toMyM()
            carLocation = location
            carLocationCallBack?.invoke(location)
        }
    }

    override suspend fun getCountryAddressList(maxResult: Int): List<Address> {
        return mapUtils.getCountryAddressList(maxResult)
    }

    override suspend fun getLocationAddress(): String {
        // The coordinates are converted to Double for the reverse lookup; with no cached location
        // the result is an empty string.
        return carLocation?.run {
            mapUtils.findAddressFromLocation(latitude.toDouble(), longitude.toDouble()).address
        } ?: ""
    }

    override suspend fun getCarLocationDateList(): List<String> {
        // A null cached location is passed to the helper as null.
        return mapUtils.getCarLocationDateList(carLocation?.toMMX())
    }

    override fun unregisterBus() {
       unregister()
    }

    /**
     * Registration must happen before the onEventMainThread handlers can receive position events;
     * unregisterBus undoes it.
     */
    override fun registerBus() {
        register()
    }
}
