/*
 * Gives its fragment the brand check and the maintenance home tab selection. The tab number is
 * stored in MaintenanceHomeUseCase, and every call to setCurrentTab sends a screen-open tagging
 * event through BaseActivity's shared taggingRepository.
 */
package com.peldeto.mym.maintenance.view.viewmodel

import com.base.domain.usecases.GetCurrentBrandUseCase
import com.base.view.fragments.BaseFragmentViewModel
import com.peldeto.mym.activity.BaseActivity
import com.peldeto.mym.maintenance.domain.usecases.MaintenanceDetailUseCase
import com.peldeto.mym.maintenance.domain.usecases.MaintenanceHomeUseCase

class MaintenanceHomeViewModel(private val getCurrentBrandUseCase: GetCurrentBrandUseCase,
                               private val maintenanceHomeUseCase: MaintenanceHomeUseCase,
                               private val maintenanceDetailUseCase: MaintenanceDetailUseCase) : BaseFragmentViewModel() {

    fun isOV(): Boolean {
        return getCurrentBrandUseCase.isOV()
    }

    fun setCurrentTab(tabNumber: Int) {
        maintenanceHomeUseCase.setCurrentTab(tabNumber)
        // Only tab 0 tags as MAINTENANCE_TODO. Any other value, including negative or out-of-range
        // ones, tags as MAINTENANCE_PERFORM_TAB, so setCurrentTab(1) and setCurrentTab(5) send the
        // same event.
        if(tabNumber == 0) {
            BaseActivity.taggingRepository.pushOpenScreenEvent("MAINTENANCE_TODO", "")
        } else {
            BaseActivity.taggingRepository.pushOpenScreenEvent("MAINTENANCE_PERFORM_TAB", "")
        }
    }

    fun getCurrentTabNumber(): Int {
        return maintenanceHomeUseCase.getCurrentTabNumber()
    }
}
