/*
 * Declares trip export to a Uri from two separate VIN lists, spreadsheet export of given trips,
 * and import of trips for one VIN from a Uri, plus a register and unregister pair.
 */
package com.base.domain.repository

import android.net.Uri
import com.base.domain.entities.ResultEvent
import com.base.domain.entities.TripBOMyM
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolTripsImportedEvent

interface DrivingDataSettingsRepository {
    fun register()
    fun unregister()

    fun exportTrips(vinsALTRAN: List<String>, vinsCEA: List<String>): Uri
    fun exportExcel(filename: String, list: List<TripBOMyM>): Uri
    /**
     * Returns nothing; the outcome reaches the caller only through the callback, as a ResultEvent.
     */
    fun importTrips(vin: String, uri: Uri, callback: (result: ResultEvent<CarProtocolTripsImportedEvent>) -> Unit)
}
