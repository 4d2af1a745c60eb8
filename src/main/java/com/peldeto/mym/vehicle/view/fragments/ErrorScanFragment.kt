/*
 * Shows an error screen after a VIN scan fails. Its retry button asks the scan listener to open
 * the camera again. The listener is set from outside through setOnScanListener and cleared in
 * onDetach, so a tap with no listener does nothing.
 */
package com.peldeto.mym.vehicle.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.base.view.fragments.BaseFragment
import com.base.view.fragments.BaseFragmentViewModel
import com.peldeto.mym.vehicle.R
import com.peldeto.mym.view.CustomButton

import org.koin.androidx.viewmodel.ext.android.getViewModel

class ErrorScanFragment : BaseFragment<BaseFragmentViewModel>() {
    private var onScanListener: ScanVinFragment.OnScanListener? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_error_scan, container, false)
    }

    override fun initViews() {

        val buttonSend = requireView().findViewById<CustomButton>(R.id.btn_retry)!!
        buttonSend.setOnClickListener {
            onScanListener?.onLaunchCamera()
        }

    }

    override fun onDetach() {
        super.onDetach()
        onScanListener = null
    }

    fun setOnScanListener(onScanListener: ScanVinFragment.OnScanListener) {
        this.onScanListener = onScanListener
    }

    override fun initObservers() {
        // Here the view model is assigned in initObservers, not in initViews.
        baseFragmentViewModel = getViewModel()
    }
}
