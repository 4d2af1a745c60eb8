/*
 * Receives the result of a maintenance PCD request: success carries the Retrofit response wrapping
 * GetMaintenanceInfo, and failure carries a BOGetVehicleMaintenanceInfoErrorEvent.
 */
package com.peldeto.bouser.mym.callback.maintenance

import com.peldeto.bouser.mym.event.BOGetVehicleMaintenanceInfoErrorEvent
import com.peldeto.bouser.mym.rest.mapping.BOResponse
import com.peldeto.bouser.mym.rest.mapping.GetMaintenanceInfo
import retrofit2.Response

interface MaintenancePCDCallback {
    fun getMaintenancePCDSuccess(response: Response<BOResponse<GetMaintenanceInfo>>)
    fun getMaintenancePCDError(boMaintenancePCDError: BOGetVehicleMaintenanceInfoErrorEvent)

}
