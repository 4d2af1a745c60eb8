/*
 * Checks CEA eligibility of the currently selected car; yields false when no car is selected
 * instead of consulting the eligibility repository.
 */
package com.peldeto.mym.smartapps.domain.usecases

import com.base.domain.repository.CarRepository
import com.base.domain.repository.MymUserCarBOEligibilityRepository

class BluetoothTutorialFragmentUseCase(
    private val mymUserCarBOEligibilityRepository: MymUserCarBOEligibilityRepository,
    private val carRepository: CarRepository
) {

    fun isCEAEligible(): Boolean {
        return carRepository.getSelectedCar()?.let { mymUserCarBoMergeUi ->
            mymUserCarBOEligibilityRepository.isCEAEligible(mymUserCarBoMergeUi)
        } ?: false
    }
}
