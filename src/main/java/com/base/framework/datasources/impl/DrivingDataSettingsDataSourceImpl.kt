/*
 * Starts a trips file import for a car and reports the outcome through a callback fired by
 * EventBus events. importFile stores the callback and hands the VIN and the Uri to
 * TripsJSONImporter. The imported event or the error event later invokes that callback, but only
 * while registerBus has subscribed this object. Only one callback is kept, so a second import
 * started early sends both results to the newer callback.
 */
package com.base.framework.datasources.impl

import android.net.Uri
import com.base.data.datasources.DrivingDataSettingsDataSource
import com.base.domain.entities.ResultEvent
import com.base.utils.drivingdatasetting.TripsJSONImporter
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolTripsImportErrorEvent
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolTripsImportedEvent
import de.greenrobot.event.EventBus

class DrivingDataSettingsDataSourceImpl(bus: EventBus,
                                        private val tripsJSONImporter: TripsJSONImporter) : DrivingDataSettingsDataSource(bus) {

    private var callback: ((ResultEvent<CarProtocolTripsImportedEvent>) -> Unit)? = null

    override fun importFile(selectedCarVIN: String, uri: Uri, callback: (ResultEvent<CarProtocolTripsImportedEvent?>) -> Unit) {
        // The callback is stored before the import starts, so a result event posted right away
        // still finds it.
        this.callback = callback
        tripsJSONImporter.importFile(selectedCarVIN, uri)
    }

    @Suppress("unused", "UNUSED_PARAMETER")
    override fun onEvent(event: CarProtocolTripsImportedEvent) {
        callback?.invoke(ResultEvent.Success(event))
    }

    @Suppress("unused", "UNUSED_PARAMETER")
    override fun onEvent(event: CarProtocolTripsImportErrorEvent) {
        callback?.invoke(ResultEvent.Failure(event.errorCode))
    }

    override fun registerBus() {
        register()
    }

    override fun unregisterBus() {
        unregister()
    }
}
