/*
 * Sets up a scanning service, registers one VehicleLCDV and reports whether one was added.
 */
package com.base.data.datasources

import fr.cynenex.scanmycar.model.VehicleLCDV

interface ScanMyCarServiceDataSource {
    fun initScanMyCar()
    fun addVehicle(vehicleLCDV: VehicleLCDV)
    fun isVehicleAdded() : Boolean
}
