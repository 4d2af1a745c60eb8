/*
 * Combines the PCD and OV outcomes in one listener. Unlike MaintenancePCDRepoCallback, which gets
 * the raw Retrofit response, PCD success here receives an already built MaintenanceBO and PCD
 * errors arrive as an APIError. The OV methods take the same types as MaintenanceOVRepoCallback.
 */
package com.peldeto.mym.maintenance.framework.callback

import com.peldeto.bouser.mym.bo.MaintenanceBO
import com.peldeto.bouser.mym.event.BOMaintenanceInfoOVErrorEvent
import com.peldeto.bouser.mym.rest.mapping.MaintenanceInfoOV
import com.peldeto.mym.maintenance.view.model.APIError

interface MaintenanceDataFetchCallback {
    fun getMaintenancePCDSuccess(boMaintenancePCDSuccess: MaintenanceBO)
    fun getMaintenancePCDError(boMaintenancePCDError: APIError)
    fun getMaintenanceOVSuccess(maintenanceInfoOV: MaintenanceInfoOV)
    fun getMaintenanceOVError(boMaintenanceInfoOVErrorEvent: BOMaintenanceInfoOVErrorEvent)
}
