/*
 * Exports trips to files and imports a trip file for one VIN. Each export returns the Uri of what
 * it produced: the CSV exporter takes a filename and a trip list, and the JSON exporter takes two
 * VIN lists. Imports report through a callback. register and unregister pass through to the data
 * source's bus registration.
 */
package com.base.data.repositories.impl

import android.net.Uri
import com.base.data.datasources.DrivingDataSettingsDataSource
import com.base.domain.entities.ResultEvent
import com.base.domain.entities.TripBOMyM
import com.base.domain.repository.DrivingDataSettingsRepository
import com.base.utils.drivingdatasetting.SmartAppsTripsJSONExporter
import com.base.utils.drivingdatasetting.TripsCSVExporter
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolTripsImportedEvent

class DrivingDataSettingsRepositoryImpl(
    private val tripsCSVExporter: TripsCSVExporter,
    private val smartAppsTripsJSONExporter: SmartAppsTripsJSONExporter,
    private val drivingDataSettingsDataSource: DrivingDataSettingsDataSource,
) : DrivingDataSettingsRepository {
    override fun exportExcel(filename: String, list: List<TripBOMyM>): Uri =
        tripsCSVExporter.exportTrips(filename, list)

    override fun exportTrips(vinsALTRAN: List<String>, vinsCEA: List<String>): Uri =
        smartAppsTripsJSONExporter.export(vinsALTRAN, vinsCEA)

    override fun importTrips(
        vin: String,
        uri: Uri,
        callback: (ResultEvent<CarProtocolTripsImportedEvent>) -> Unit,
    ) {
        // The cast checks only that the result is a ResultEvent. Its type argument is erased, so
        // it is not checked at this point.
        drivingDataSettingsDataSource.importFile(vin, uri) { callback(it as ResultEvent<CarProtocolTripsImportedEvent>) }
    }

    override fun register() {
        drivingDataSettingsDataSource.registerBus()
    }

    override fun unregister() {
        drivingDataSettingsDataSource.unregisterBus()
    }
}
