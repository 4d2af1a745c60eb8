package com.peldeto.mym.maintenance.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.peldeto.mym.maintenance.view.FragmentListenerInterface

/**
 * Adds no behaviour of its own: it reuses the future OV timeline as is, on the "done" tab of the
 * home screen's OV branch.
 */
class MaintenanceDoneOVTimelineFragment : MaintenanceFutureOVTimelineFragment(),
    FragmentListenerInterface {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onFragmentSelected() {
        super.onFragmentSelected()
    }
}
