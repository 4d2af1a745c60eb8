/*
 * Hosts the screen for skipping one alert. It takes the AlertModel passed in as the ALERT_OBJ
 * parcelable and records an open-screen event under MY_NOTIFICATIONS. It then shows a
 * SkipAlertFragment with that alert and an elapsed-time string built from the alert's createdTime.
 */
package com.peldeto.mym.tmts.view.activities

import android.os.Bundle
import com.base.utils.getElapsedTime
import com.base.view.activities.BaseActivityViewModel
import com.base.view.activities.FragmentWrapperActivity
import com.peldeto.bouser.mym.bo.AlertModel
import com.peldeto.mym.tmts.R
import com.peldeto.mym.tmts.framework.di.dataAlertModule
import com.peldeto.mym.tmts.framework.di.domainAlertModule
import com.peldeto.mym.tmts.framework.di.vmAlertModules
import com.peldeto.mym.tmts.view.fragments.SkipAlertFragment
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.module.Module

/**
 * This activity shows the screen to skip an alert.
 */
class SkipAlertActivity : FragmentWrapperActivity<BaseActivityViewModel>() {
    /**
     * Null until onCreate reads the intent, and stays null when the intent carries no ALERT_OBJ.
     */
    private var alertObj: AlertModel? = null

    override fun getModulesList(): List<Module> {
        return listOf(vmAlertModules, domainAlertModule, dataAlertModule)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_skip_alert_screen)
        if (intent.extras != null) {
            alertObj = intent.extras?.getParcelable("ALERT_OBJ")
        }
        baseViewModel = getViewModel<BaseActivityViewModel>()
        baseViewModel.pushOpenScreenEvent(
            "MY_NOTIFICATIONS_ALERT_SKIP", "MY_NOTIFICATIONS"
        )
        loadFragment()
    }

    private fun loadFragment() {
        // Without an alert, no fragment is placed and the container stays empty. The elapsed-time
        // string is computed once, here, so the value handed to the fragment is fixed at the
        // moment the fragment is created.
        alertObj?.let {
            callFragment(
                R.id.fragment_container, SkipAlertFragment(
                    it, getElapsedTime(this, it.createdTime)
                )
            )
        }
    }

    override fun initViews() {
        initToolbar(R.string.my_notifications)
        baseViewModel = getViewModel<BaseActivityViewModel>()
    }
}
