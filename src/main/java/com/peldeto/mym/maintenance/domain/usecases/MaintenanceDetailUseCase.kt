/*
 * Keeps no state of its own, and both methods pass straight through to the repository's
 * current-maintenance-tab setting.
 */
package com.peldeto.mym.maintenance.domain.usecases

import com.base.domain.repository.SharedPreferenceRepository

class MaintenanceDetailUseCase(private val sharedPreferenceRepository: SharedPreferenceRepository) {
    fun setCurrentTab(tabNumber: Int){
        sharedPreferenceRepository.setCurrentMaintenanceTab(tabNumber)
    }

    /**
     * Reads the same setting that setCurrentTab writes.
     */
    fun getCurrentTabNumber(): Int {
        return sharedPreferenceRepository.currentMaintenanceTab
    }
}
