/*
 * Listener for getPCDMaintenanceForCar. Success receives the whole Retrofit Response, so the
 * implementer must check its status and unwrap the BOResponse body, which may be null.
 */
package com.peldeto.mym.maintenance.framework.callback

import com.peldeto.bouser.mym.event.BOGetVehicleMaintenanceInfoErrorEvent
import com.peldeto.bouser.mym.rest.mapping.BOResponse
import com.peldeto.bouser.mym.rest.mapping.GetMaintenanceInfo
import retrofit2.Response

interface MaintenancePCDRepoCallback {
    fun getMaintenancePCDSuccess(response: Response<BOResponse<GetMaintenanceInfo>>)

    fun getMaintenancePCDError(boMaintenancePCDError: BOGetVehicleMaintenanceInfoErrorEvent)
}
