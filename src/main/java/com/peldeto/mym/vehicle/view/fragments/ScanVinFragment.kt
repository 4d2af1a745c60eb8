/*
 * Shows the VIN scanning intro screen. The next button forwards to the host's
 * OnScanListener.onLaunchCamera, and the help button starts AddCarHelpVINActivity. The host
 * supplies the listener through setOnScanListener, and onDetach drops it.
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
import com.peldeto.mym.vehicle.view.activities.AddCarHelpVINActivity
import com.peldeto.mym.view.CustomButton
import org.koin.androidx.viewmodel.ext.android.getViewModel

class ScanVinFragment : BaseFragment<BaseFragmentViewModel>() {

    /**
     * Nullable, so a click before a listener is set, or after detach, does nothing.
     */
    private var onScanListener: OnScanListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_scan_vin, container, false)

    override fun onDetach() {
        super.onDetach()
        // Releases the host reference so the detached fragment no longer calls into it.
        onScanListener = null
    }

    fun setOnScanListener(onScanListener: OnScanListener) {
        this.onScanListener = onScanListener
    }

    override fun initViews() {
        requireView().findViewById<CustomButton>(R.id.btn_next).setOnClickListener { onScanListener?.onLaunchCamera() }
        requireView().findViewById<CustomButton>(R.id.vin_hlep).setOnClickListener {
            startActivity(Intent(activity, AddCarHelpVINActivity    ::class.java))
        }

    }

    interface OnScanListener {
        fun onRetryScan()
        fun onLaunchCamera()
    }

    override fun initObservers() {

        // The view model is assigned here, not in initViews, which does not read it.
        baseFragmentViewModel = getViewModel()

    }
}
