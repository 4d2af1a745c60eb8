/*
 * Switches the active car by VIN on Dispatchers.Default. If the car is already synced for the
 * current user's email, it is selected at once and a follow-up sync runs. Otherwise a SWITCH_CAR
 * sync is started.
 */
package com.base.domain.usecases

import com.base.domain.entities.CarSyncData
import com.base.domain.entities.CarSyncState
import com.base.domain.entities.CarSyncType
import com.base.domain.repository.UserRepository
import com.peldeto.mym.smartaccess.StepsManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SwitchCarUseCase(private val carUseCase: CarUseCase,
                       private val userRepository: UserRepository,
                       private val syncCarUseCase: SyncCarUseCase) {

    suspend operator fun invoke(vin: String, callback: (CarSyncData) -> Unit) = withContext(Dispatchers.Default) {
        // An empty VIN returns without ever invoking the callback.
        if (vin.isNullOrEmpty()) return@withContext
        val userEmail = userRepository.getUserEmail()
        val isValidCar = carUseCase.isCarSync(userEmail, vin)

        if (isValidCar) {
            carUseCase.setVehicleAsSelected(vin)
            // Step state is cleared and CAR_SWITCHED_SUCCESSFULLY is reported before the follow-up
            // sync. That sync receives the same callback, so the caller may see further states
            // after the success.
            StepsManager.clearInstance()
            callback(CarSyncData(CarSyncState.CAR_SWITCHED_SUCCESSFULLY))
            syncCarUseCase(vin, CarSyncType.NONE, false, true, callback)
        } else {
            // When car is not synced
            syncCarUseCase(vin, CarSyncType.SWITCH_CAR, true, callback = callback)
        }
    }
}
