/*
 * Hosts the driving-data statistics screen. It registers the stats Koin modules, gets the shared
 * stats view model, and shows one StatFragment built from the StatTypeData that comes with the
 * launching intent. Activity results are passed on to that fragment, and each start logs an
 * open-screen event.
 */
package com.peldeto.mym.smartapps.view.activities

import android.content.Intent
import com.base.domain.entities.StatTypeData
import com.base.view.activities.FragmentWrapperActivity
import com.peldeto.mym.smartapps.R
import com.peldeto.mym.smartapps.framework.di.getDataStatsActivityModules
import com.peldeto.mym.smartapps.framework.di.getDomainStatsActivityModules
import com.peldeto.mym.smartapps.framework.di.getVmStatsActivityViewModel
import com.peldeto.mym.smartapps.view.fragments.StatFragment
import com.peldeto.mym.smartapps.view.viewmodel.StatsSharedViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.module.Module

class StatsActivity : FragmentWrapperActivity<StatsSharedViewModel>() {

    override fun initViews() {
        baseViewModel = getViewModel<StatsSharedViewModel>()

        initToolbar(R.string.driving_data)

        // The launching intent must carry a serializable StatTypeData under STAT_TYPE_KEY, or the
        // non-null cast throws.
        val args = intent.extras?.getSerializable(STAT_TYPE_KEY) as StatTypeData
        // After a configuration change the fragment manager restores the existing fragment, so
        // adding only into an empty container prevents a second StatFragment.
        if (getCurrentFragment(R.id.stats_container) == null)
            addFragment(StatFragment.newInstance(args), R.id.stats_container)
    }

    override fun initObservers() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_stats_refacto
    }

    override fun getModulesList(): List<Module> {
        return listOf(
            getVmStatsActivityViewModel(),
            getDomainStatsActivityModules(),
            getDataStatsActivityModules()
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Passes activity results on to whatever fragment is in the stats container, if there is
        // one.
        getCurrentFragment(R.id.stats_container)?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onStart() {
        super.onStart()

        baseViewModel.pushOpenScreenEvent("DRIVING_DATA_GRAPH", "")
    }
}
