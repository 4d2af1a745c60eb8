/*
 * Shows the empty dashboard state when the user has no vehicle. Its one button opens
 * AddCarActivity through the host activity with REQUEST_CODE_ACTION_ADD_CAR and records a click
 * event. There is nothing to observe, so initObservers is empty.
 */
package com.peldeto.mym.vehicle.view.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.base.view.fragments.BaseFragment
import com.base.view.fragments.BaseFragmentViewModel
import com.peldeto.mym.vehicle.R
import com.peldeto.mym.vehicle.view.activities.AddCarActivity
import com.peldeto.mym.view.CustomButton

import org.koin.androidx.viewmodel.ext.android.getViewModel

class DashboardNoCarFragment : BaseFragment<BaseFragmentViewModel>() {

    companion object {

        @JvmStatic
        fun newInstance() = DashboardNoCarFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_ajout_vh_refactoring, container, false)
    }

    override fun initViews() {
        baseFragmentViewModel = getViewModel()
        requireView().findViewById<CustomButton>(R.id.dashboard_nocar_addvehicle_btn)
                .setOnClickListener {
                    val intent = Intent(activity, AddCarActivity::class.java)
                    // The activity starts the screen, so the result goes to the activity's
                    // onActivityResult and not to this fragment. With no activity attached,
                    // nothing starts, but the click event is still pushed.
                    activity?.startActivityForResult(intent, REQUEST_CODE_ACTION_ADD_CAR)
                    baseFragmentViewModel.pushClickEvent("NO_VEHICLE","CLICK_ADD_VEHICLE","OPEN_ADD_VEHICLE","")

                }
    }

    override fun initObservers() {

    }


}

/**
 * This code is top-level so the activity that handles the result can match it.
 */
const val REQUEST_CODE_ACTION_ADD_CAR = 1015
