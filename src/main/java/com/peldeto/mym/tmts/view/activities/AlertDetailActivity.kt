/*
 * Hosts the detail screen for one alert. It reads an alert id and a refresh flag from the
 * launching intent and records an open-screen event under MY_NOTIFICATIONS. It then places an
 * AlertDetailFragment, built directly from those two values, in the fragment container.
 */
package com.peldeto.mym.tmts.view.activities

import android.os.Bundle
import com.base.view.activities.BaseActivityViewModel
import com.base.view.activities.FragmentWrapperActivity
import com.peldeto.mym.tmts.R
import com.peldeto.mym.tmts.framework.di.dataAlertModule
import com.peldeto.mym.tmts.framework.di.domainAlertModule
import com.peldeto.mym.tmts.framework.di.vmAlertModules
import com.peldeto.mym.tmts.view.fragments.AlertDetailFragment
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.module.Module

class AlertDetailActivity : FragmentWrapperActivity<BaseActivityViewModel>() {
    /**
     * Stays "" when the intent has no extras at all. When there are extras but no ALERT_ID entry,
     * getStringExtra sets it to null, and the fragment receives that null.
     */
    private var alertId: String? = ""
    private var refreshData: Boolean? = false

    override fun getModulesList(): List<Module> {
        return listOf(vmAlertModules, domainAlertModule, dataAlertModule)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_alert_detail_screen)
        if (intent.extras != null) {
            alertId = intent.getStringExtra("ALERT_ID")
            // A missing REFRESH_DATA entry falls back to false, the same value the field starts
            // with.
            refreshData = intent.getBooleanExtra("REFRESH_DATA", false)
        }

        // The view model is fetched and the event is pushed before loadFragment, so the screen
        // event is recorded ahead of placing the fragment.
        baseViewModel = getViewModel<BaseActivityViewModel>()
        baseViewModel.pushOpenScreenEvent(
            "MY_NOTIFICATIONS_ALERT_DETAIL", "MY_NOTIFICATIONS"
        )
        loadFragment()
    }

    private fun loadFragment() {
        setFragment(
            AlertDetailFragment(alertId, refreshData),
            R.id.fragment_container
        )
    }

    override fun initViews() {
        initToolbar(R.string.my_notifications)
        baseViewModel = getViewModel<BaseActivityViewModel>()
    }
}
