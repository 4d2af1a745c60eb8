/*
 * Returns charging information for the selected car by loading its vehicle information by VIN and
 * reading the charging part of its electric energy data; any missing level gives null.
 */
package com.peldeto.mym.lev.domain.usecases

import com.base.domain.entities.LRRChargingInformationMYM
import com.base.domain.repository.CarRepository
import com.peldeto.mym.lev.domain.repository.LevRepository

class ChargingStatusUseCase(
    private val levRepository: LevRepository,
    private val carRepository: CarRepository
) {
    suspend fun getLRRChargingInformation(
    ): LRRChargingInformationMYM? {
        val vinCar = carRepository.getSelectedCarVin()
        return levRepository.getLevVehicleInformation(carVin = vinCar)?.electricEnergyInformation?.chargingInfo
    }
}
