package com.peldeto.mym.maintenance.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.peldeto.bouser.mym.bo.MaintenanceBO
import com.peldeto.bouser.mym.bo.OperationBO
import com.peldeto.mym.maintenance.view.FragmentListenerInterface

/**
 * Variant of the future PCD timeline that lists performed operations; it is the "done" tab for
 * non-OV vehicles.
 */
class MaintenanceDonePCDTimelineFragment : MaintenanceFuturePCDTimelineFragment(),
    FragmentListenerInterface {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * Order matters: isPerformed = true must run before super builds the timeline, or the parent
     * would render it as not yet performed.
     */
    override fun refreshTimeline(
        maintenanceBO: MaintenanceBO?,
        operationBOs: List<OperationBO>?)
    {
            // the performed flag must be set before the parent builds the timeline
            isPerformed = true
            super.refreshTimeline(maintenanceBO, operationBOs)
    }
}
