/*
 * Forwards ScanMyCar setup, the vehicle-added check and vehicle registration from the domain
 * repository to its data source. Return types are inferred from the data source calls.
 * isVehicleAdded is re-read on every access, not cached.
 */
package com.base.data.repositories.impl

import com.base.data.datasources.ScanMyCarServiceDataSource
import com.base.domain.repository.ScanMyCarServiceRepository

import fr.cynenex.scanmycar.model.VehicleLCDV

class ScanMyCarServiceRepositoryImpl(private val scanMyCarServiceDataSource: ScanMyCarServiceDataSource) : ScanMyCarServiceRepository {
    override fun initScanMyCar() = scanMyCarServiceDataSource.initScanMyCar()

    override val isVehicleAdded get() = scanMyCarServiceDataSource.isVehicleAdded()

    override fun addVehicle(vehicleLCDV: VehicleLCDV) = scanMyCarServiceDataSource.addVehicle(vehicleLCDV)
}
