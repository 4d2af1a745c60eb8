/*
 * Declares an EventBus-backed trip file import in which importFile takes a VIN and a Uri and
 * reports through a callback, while the two onEvent overloads receive the imported and error
 * events.
 */
package com.base.data.datasources

import android.net.Uri
import com.base.domain.entities.ResultEvent
import com.base.framework.datasources.impl.EventBusDataSource
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolTripsImportErrorEvent
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolTripsImportedEvent
import de.greenrobot.event.EventBus

abstract class DrivingDataSettingsDataSource(bus: EventBus) : EventBusDataSource(bus) {
    /**
     * greenrobot EventBus in the de.greenrobot package dispatches to methods named onEvent by
     * parameter type, so these names and parameter types decide which event each one gets.
     */
    abstract fun onEvent(event: CarProtocolTripsImportedEvent)
    abstract fun onEvent(event: CarProtocolTripsImportErrorEvent)
    abstract fun unregisterBus()
    abstract fun registerBus()
    abstract fun importFile(
        selectedCarVIN: String,
        uri: Uri,
        callback: (ResultEvent<CarProtocolTripsImportedEvent?>) -> Unit
    )
}
