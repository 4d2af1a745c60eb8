/*
 * Contract for the demo-mode store of vehicle information. It reports whether demo mode is on, and
 * records are fetched and deleted by VIN.
 */
package com.peldeto.mym.lev.data.datasources

import com.base.domain.entities.LRRVehicleInformationMYM

interface LevDemoManagerDataSource {
    fun isLevDemoEnabled(): Boolean
    fun saveLevVehicleInformation(levVehicleInformation: LRRVehicleInformationMYM)
    suspend fun getLevVehicleInformation(vin: String?): LRRVehicleInformationMYM?
    fun deleteVin(vin: String)
    fun cleanDatabase()
}
