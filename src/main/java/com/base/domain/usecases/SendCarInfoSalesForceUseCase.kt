/*
 * Sends the currently selected car, converted with toMMX, to the Salesforce manager repository on
 * Dispatchers.Default.
 */
package com.base.domain.usecases

import com.base.domain.repository.CarRepository
import com.base.domain.repository.SalesforceManagerRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SendCarInfoSalesForceUseCase(private val carRepository: CarRepository,
                                   private val salesforceManagerRepository: SalesforceManagerRepository) {

    suspend operator fun invoke() = withContext(Dispatchers.Default) {
        // With no selected car, nothing is sent and the call simply completes.
        carRepository.getSelectedCar()?.let {
            salesforceManagerRepository.sendCarInfoSalesForce(it.toMMX())
        }
    }

}
