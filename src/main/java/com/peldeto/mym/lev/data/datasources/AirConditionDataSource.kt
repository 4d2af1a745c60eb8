/*
 * Declares a source, built on EventBusDataSource with a greenrobot EventBus, that delivers vehicle
 * information to a callback and can be registered on or unregistered from the bus.
 */
package com.peldeto.mym.lev.data.datasources

import com.base.domain.entities.LRRVehicleInformationMYM
import com.base.domain.entities.ResultEvent
import com.base.framework.datasources.impl.EventBusDataSource

import de.greenrobot.event.EventBus

abstract class AirConditionDataSource(bus: EventBus): EventBusDataSource(bus) {
    abstract suspend fun getInfoRemoteSuccessEvent(callback: (ResultEvent<LRRVehicleInformationMYM>) -> Unit)

    abstract fun unregisterBus()
    abstract fun registerBus()
}
