/*
 * Lets a details screen's host react when a technical check or a maintenance step is cancelled;
 * either argument may be null.
 */
package com.peldeto.mym.maintenance.view.adapter

import com.peldeto.bouser.mym.bo.MaintenanceStepBO
import com.peldeto.bouser.mym.bo.TechnicalCheckBO

interface MaintenancePerformedDetailsFragmentListener {
    fun onCanceledMaintenanceTechnical(stepBO: TechnicalCheckBO?)
    fun onCanceledMaintenanceStep(stepBO: MaintenanceStepBO?)
}
