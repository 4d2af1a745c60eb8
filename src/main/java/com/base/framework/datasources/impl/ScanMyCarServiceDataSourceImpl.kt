/*
 * Bridges the ScanMyCar data source to the app's ScanMyCarServiceManager and the ScanMyCar plugin,
 * passing the injected Context wherever the manager takes one. Checking for a vehicle and adding
 * one both key on the VIN of the currently selected car, which is read from DBCarDataSource on
 * every call rather than stored.
 */
package com.base.framework.datasources.impl

import android.content.Context

import com.base.data.datasources.ScanMyCarServiceDataSource
import com.base.data.datasources.db.DBCarDataSource
import com.peldeto.mym.activity.scanmycar.ScanMyCarServiceManager

import fr.cynenex.scanmycar.model.VehicleLCDV
import fr.cynenex.scanmycar.plugin.ScanMyCar

/**
 * Implementation of a [ScanMyCarServiceDataSource].
 */
class ScanMyCarServiceDataSourceImpl(
    private val context: Context,
    private val scanMyCarServiceManager: ScanMyCarServiceManager,
    private val scanMyCar: ScanMyCar,
    private val dbCarDataSource: DBCarDataSource
) : ScanMyCarServiceDataSource {

    override fun initScanMyCar() {
        scanMyCarServiceManager.initScanMyCar(context)
    }

    override fun isVehicleAdded(): Boolean =
        scanMyCarServiceManager.isVehicleAdded(dbCarDataSource.getSelectedCarVin(), context)

    override fun addVehicle(vehicleLCDV: VehicleLCDV) {
        scanMyCar.addVehicle(dbCarDataSource.getSelectedCarVin(), vehicleLCDV)
    }

}
