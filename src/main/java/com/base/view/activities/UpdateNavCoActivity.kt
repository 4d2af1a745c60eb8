/*
 * Hosts UpdateNavCoFragment in fragment_container under a toolbar titled with the navigation card
 * string, and sends an open-screen event each time it starts. Other screens open it through
 * launchActivity, which starts it for a result.
 */
package com.base.view.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.base.view.fragments.UpdateNavCoFragment

import com.peldeto.mym.R
import com.peldeto.mym.mypeugeot.R.id.fragment_container

import org.koin.androidx.viewmodel.ext.android.getViewModel

class UpdateNavCoActivity : FragmentWrapperActivity<BaseActivityViewModel>() {

    override fun getLayoutId(): Int = R.layout.activity_connected_services_refacto

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initToolbar(getString(R.string.Vehicle_Services_Navigation_Card), true)
        // After recreation, the fragment manager restores the fragment that was already added, so
        // adding it only on a fresh start avoids a duplicate.
        if (savedInstanceState == null) {
            displayUpdateNavCoFragment()
        }
    }

    override fun onStart() {
        super.onStart()
        baseViewModel.pushOpenScreenEvent("NAVIGATION_SERVICES", "")
    }

    private fun displayUpdateNavCoFragment() {
        addFragment(UpdateNavCoFragment(), fragment_container, true)
    }

    override fun initViews() {
        // Uses the plain BaseActivityViewModel, since this screen only needs it for the
        // open-screen event.
        baseViewModel = getViewModel<BaseActivityViewModel>()
    }

    companion object {

        /**
         * The launching activity receives this value (18) as the requestCode in onActivityResult.
         */
        private var REQUEST_CODE_CONNNECTED_SERVICES: Int = 18

        /**
         * Any Activity can start this screen, and the result is returned to that caller.
         */
        fun launchActivity(activity: Activity) {
            activity.startActivityForResult(Intent(activity, UpdateNavCoActivity::class.java),
                    REQUEST_CODE_CONNNECTED_SERVICES)
        }
    }
}
