/*
 * Exposes the one boolean flag that CheckAppOcrProviderUseCase reads about the OCR provider.
 */
package com.peldeto.mym.vehicle.domain.repository

interface VehicleRepository {
    fun getAppOcrProvider(): Boolean
}
