/*
 * Returns VehicleRepository's OCR-provider flag unchanged, so callers can invoke the use case as a
 * function.
 */
package com.peldeto.mym.vehicle.domain.usecases

import com.peldeto.mym.vehicle.domain.repository.VehicleRepository

class CheckAppOcrProviderUseCase(
    private val vehicleRepository: VehicleRepository
) {
    operator fun invoke(): Boolean {
        return vehicleRepository.getAppOcrProvider()
    }
}
