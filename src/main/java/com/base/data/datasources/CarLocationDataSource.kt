/*
 * Declares an EventBus-backed car location source with suspending reads of dates, an address and
 * up to maxResult country addresses, plus a callback read and a setter for the last saved
 * location.
 */
package com.base.data.datasources

import android.location.Address
import com.base.domain.entities.LocationBOMYM
import com.base.framework.datasources.impl.EventBusDataSource
import de.greenrobot.event.EventBus

abstract class CarLocationDataSource(bus: EventBus) : EventBusDataSource(bus) {
    abstract fun registerBus()
    abstract fun unregisterBus()
    /**
     * Each list or string returned by these suspending reads may be null.
     */
    abstract suspend fun getCarLocationDateList(): List<String>?
    abstract suspend fun getLocationAddress(): String?
    abstract suspend fun getCountryAddressList(maxResult: Int): List<Address>?
    abstract fun getLastSavedLocalisation(realTime: Boolean, carLocationCallBack: (location: LocationBOMYM?) -> Unit)
    /**
     * Accepts null as well as a location.
     */
    abstract fun setLastSavedLocalisation(location: LocationBOMYM?)
}
