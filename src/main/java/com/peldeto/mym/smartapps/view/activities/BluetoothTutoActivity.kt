/*
 * Shows the Bluetooth tutorial screen by placing a single BluetoothTutoFragment in the shared
 * fragment-wrapper activity, with a toolbar title taken from a string resource and a base view
 * model obtained from Koin.
 */
package com.peldeto.mym.smartapps.view.activities

import android.os.Bundle
import com.base.view.activities.BaseActivityViewModel
import com.base.view.activities.FragmentWrapperActivity
import com.peldeto.mym.smartapps.R
import com.peldeto.mym.smartapps.view.fragments.BluetoothTutoFragment
import org.koin.androidx.viewmodel.ext.android.getViewModel

class BluetoothTutoActivity: FragmentWrapperActivity<BaseActivityViewModel>() {
    override fun initViews() {
        baseViewModel = getViewModel()
        initToolbar(getString(R.string.VehicleDataLink_Title))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setFragment(BluetoothTutoFragment())
    }

}
