/*
 * Fetches vehicle info for a VIN with the device language code and returns its
 * protocolsEligibility list. A failure and a null list both give an empty list, so callers cannot
 * tell the two apart.
 */
package com.base.domain.usecases

import com.base.domain.entities.ResultEvent
import com.base.domain.repository.CarRepository
import java.util.Locale

class EligilityUseCase(private val carRepository: CarRepository) {

    suspend fun getVehicleEligibilities(vin: String): List<String> {
        val locale: String = Locale.getDefault().language
        return when (val eligibilitiesResource = carRepository.getVehicleInfo(vin, locale)) {
            is ResultEvent.Success -> {
                eligibilitiesResource.value.protocolsEligibility.orEmpty()
            }

            is ResultEvent.Failure -> {
                emptyList()
            }
        }
    }
}
