/*
 * Loads the alert list and returns its new-alert count. As a side step, it copies any mileage
 * update for the currently selected car into the car repository.
 */
package com.base.domain.usecases

import com.base.domain.entities.ResultEvent
import com.base.domain.repository.AlertsRepository
import com.base.domain.repository.CarRepository
import com.base.domain.repository.SharedPreferenceRepository

class GetNewAlertsCountUseCase constructor(
    private val alertsRepository: AlertsRepository,
    private val sharedPreferenceRepository: SharedPreferenceRepository,
    private val carRepository: CarRepository
) {
    suspend fun getNewAlertCount(): Int? {
        when (val alertsListResources = alertsRepository.getAlertsList()) {
            is ResultEvent.Success -> {
                // The mileage list is read only when the payload is present and explicitly flags
                // an update.
                if (alertsListResources.value?.isMileageUpdated == true) {
                    for (updatedMileage in alertsListResources.value.updatedMileages) {
                        // Updates for cars other than the selected one are ignored.
                        if (carRepository
                                .getSelectedCarVin() == updatedMileage.vin
                        ) {
                            // A missing mileage value passes null to updateMileage.
                            carRepository.updateMileage(updatedMileage.mileage.value?.toLong())
                        }
                    }
                }
                // Returns null when the payload is null, but a failed request returns 0, so
                // callers see no new alerts in that case.
                return alertsListResources.value?.newAlertsCount
            }

            is ResultEvent.Failure -> {
                return 0
            }
        }
    }

    /**
     * Only ever sets the viewed flag to true; nothing here clears it.
     */
    fun setAlertListViewed() {
        sharedPreferenceRepository.setAlertListViewed(true)
    }
}
