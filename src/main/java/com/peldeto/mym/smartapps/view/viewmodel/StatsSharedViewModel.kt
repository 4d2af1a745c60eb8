package com.peldeto.mym.smartapps.view.viewmodel

import com.base.view.activities.BaseActivityViewModel

/**
 * Shared by the statistics screen and its graph pages: a page that loads its statistics shows the
 * screen's loader through it, and hides it once the result is in.
 */
class StatsSharedViewModel : BaseActivityViewModel() {

    fun isLoadingDisplayed(displayed: Boolean) {
        if (displayed) showLoader() else hideLoader()
    }
}
