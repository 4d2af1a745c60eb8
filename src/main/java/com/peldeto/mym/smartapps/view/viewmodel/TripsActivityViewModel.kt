package com.peldeto.mym.smartapps.view.viewmodel

import com.base.view.activities.BaseActivityViewModel
import com.peldeto.mym.smartapps.domain.usecases.TripsListUseCase

/**
 * View model of the trips screen, which hosts the trips list.
 */
class TripsActivityViewModel(private val tripsListUseCase: TripsListUseCase) : BaseActivityViewModel() {

    /**
     * Counts the selected car's unseen trips again when the user leaves the screen, so the unseen
     * indicators follow what was seen; the count itself is not used here.
     */
    fun clearCurrentUnseenIndicators() {
        tripsListUseCase.getUnseenTripsCount()
    }
}
