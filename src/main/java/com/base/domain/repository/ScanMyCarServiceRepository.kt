/*
 * Declares setup, registration of a vehicle by its VehicleLCDV model, and a flag for whether a
 * vehicle has been added.
 */
package com.base.domain.repository

import fr.cynenex.scanmycar.model.VehicleLCDV

interface ScanMyCarServiceRepository {
    fun initScanMyCar()
    fun addVehicle(vehicleLCDV: VehicleLCDV)
    val isVehicleAdded: Boolean
}
