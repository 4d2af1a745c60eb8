/*
 * Listener through which getOVMaintenanceForCar reports its result, since it returns nothing
 * itself.
 */
package com.peldeto.mym.maintenance.framework.callback

import com.peldeto.bouser.mym.event.BOMaintenanceInfoOVErrorEvent
import com.peldeto.bouser.mym.rest.mapping.MaintenanceInfoOV

interface MaintenanceOVRepoCallback {
    fun getMaintenanceOVSuccess(boMaintenanceOVSuccess: MaintenanceInfoOV)

    fun getMaintenanceOVError(boMaintenanceOVError: BOMaintenanceInfoOVErrorEvent)
}
