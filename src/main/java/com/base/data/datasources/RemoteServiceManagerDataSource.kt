/*
 * Clears, refreshes (optionally forced) and sets the vehicle for a remote service manager.
 */
package com.base.data.datasources

import com.obreno.mmx.longrangeremote.model.LRRVehicleInformation

interface RemoteServiceManagerDataSource {
    fun clearInstance()
    fun refreshData(force: Boolean)
    fun setVehicleInfo(selectedLevCar: LRRVehicleInformation)
}
