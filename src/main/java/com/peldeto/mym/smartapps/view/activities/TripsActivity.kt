/*
 * Hosts the trip list screen. It supplies the view-model, domain and data modules to the base
 * activity and places a TripsListFragment in the container on first creation. It also reports a
 * screen-open event on every start. The view model is obtained in initObservers and later used by
 * onStart and onBackPressed.
 */
package com.peldeto.mym.smartapps.view.activities

import android.os.Bundle
import com.base.view.activities.FragmentWrapperActivity
import com.peldeto.mym.smartapps.R
import com.peldeto.mym.smartapps.framework.di.dataTripListModule
import com.peldeto.mym.smartapps.framework.di.domainTripListModule
import com.peldeto.mym.smartapps.framework.di.vmTripListViewModel
import com.peldeto.mym.smartapps.view.fragments.TripsListFragment
import com.peldeto.mym.smartapps.view.viewmodel.TripsActivityViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.module.Module

class TripsActivity : FragmentWrapperActivity<TripsActivityViewModel>() {
    override fun getModulesList(): List<Module> = listOf(
            vmTripListViewModel,
            domainTripListModule,
            dataTripListModule,
        )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trips)

        val bundle = intent.extras
        // The savedInstanceState check keeps a recreated activity from stacking a second list
        // fragment over the one the fragment manager restores. The editing flag is read only when
        // the extra key is present; otherwise the default fragment is used.
        if (savedInstanceState == null && bundle != null && bundle.containsKey("IS_EDITING_MODE")) {
            val isEditingMode = intent.getBooleanExtra("IS_EDITING_MODE", false)
            addFragment(TripsListFragment.newInstance(isEditingMode),
                R.id.container)
        } else if (savedInstanceState == null) {
            addFragment(TripsListFragment(), R.id.container)
        }

    }

    override fun onStart() {
        super.onStart()
        baseViewModel.pushOpenScreenEvent("DRIVING_DATA", "")
    }
    override fun initViews() {
        val title = resources.getString(R.string.title_driving_data)
        initToolbar(title, true, true, false)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        baseViewModel.clearCurrentUnseenIndicators()
    }

    override fun initObservers() {
        baseViewModel = getViewModel()
    }

}
