package com.peldeto.mym.maintenance.view.activities

import android.os.Bundle
import com.base.view.activities.FragmentWrapperActivity
import com.peldeto.mym.maintenance.R
import com.peldeto.mym.maintenance.framework.di.getVmMaintenanceViewModules
import com.peldeto.mym.maintenance.view.fragments.MaintenanceCalendarTimeLineFragment
import com.peldeto.mym.maintenance.view.viewmodel.MaintenanceDetailViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.module.Module

class MaintenanceCalendarTimelineActivity : FragmentWrapperActivity<MaintenanceDetailViewModel>() {
    override fun getModulesList(): List<Module> {
        return listOf(getVmMaintenanceViewModules())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.v2_activity_detail_timeline)
        // commitAllowingStateLoss lets the add go through even after state is saved; the
        // transaction may then be lost on restore. The fragment is added only on a fresh start,
        // so a recreated activity keeps the restored one.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.fragment_container, MaintenanceCalendarTimeLineFragment()).commitAllowingStateLoss()
        }
    }

    override fun initObservers() {
        super.initObservers()
    }

    override fun initViews() {
        initToolbar(R.string.title_maintenance, true)
        // The view model is fetched after the toolbar is set, so the base class gets it only once
        // views are initialised.
        baseViewModel = getViewModel(MaintenanceDetailViewModel::class)
    }
}
