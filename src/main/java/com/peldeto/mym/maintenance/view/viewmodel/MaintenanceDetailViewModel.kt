/*
 * Stores the detail screen's selected tab in MaintenanceDetailUseCase and reads it back from
 * there, so the tab survives in the use case rather than in this view model.
 */
package com.peldeto.mym.maintenance.view.viewmodel

import com.base.view.activities.BaseActivityViewModel
import com.peldeto.mym.maintenance.domain.usecases.MaintenanceDetailUseCase

class MaintenanceDetailViewModel(private val maintenanceDetailUseCase: MaintenanceDetailUseCase) : BaseActivityViewModel() {
    override fun onCleared() {
        super.onCleared()
    }

    fun setCurrentTab(tabNumber: Int) {
        maintenanceDetailUseCase.setCurrentTab(tabNumber)

    }
    fun getCurrentTabNumber() :Int{
        return maintenanceDetailUseCase.getCurrentTabNumber()
    }
}
