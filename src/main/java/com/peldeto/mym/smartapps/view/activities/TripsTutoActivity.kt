/*
 * Tutorial screen for trips that shows a single TripsTutoFragment through the base activity's
 * setFragment, using the base activity view model and the tutorial title in the toolbar.
 */
package com.peldeto.mym.smartapps.view.activities

import android.os.Bundle
import com.base.view.activities.BaseActivityViewModel
import com.base.view.activities.FragmentWrapperActivity
import com.peldeto.mym.smartapps.R
import com.peldeto.mym.smartapps.view.fragments.TripsTutoFragment
import org.koin.androidx.viewmodel.ext.android.getViewModel

class TripsTutoActivity : FragmentWrapperActivity<BaseActivityViewModel>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setFragment(TripsTutoFragment())
    }

    override fun initViews() {
        baseViewModel = getViewModel()
        initToolbar(R.string.xpp_step3_tuto_title)
    }
}
