/*
 * Passes the current tab number to and from the preference repository, using the same setter and
 * getter as MaintenanceDetailUseCase, so both share one setting.
 */
package com.peldeto.mym.maintenance.domain.usecases

import com.base.domain.repository.SharedPreferenceRepository

class MaintenanceHomeUseCase(
    private val sharedPreferenceRepository: SharedPreferenceRepository
) {
    fun setCurrentTab(tabNumber: Int){
        sharedPreferenceRepository.setCurrentMaintenanceTab(tabNumber)
    }

    fun getCurrentTabNumber(): Int {
        return sharedPreferenceRepository.currentMaintenanceTab
    }
}
