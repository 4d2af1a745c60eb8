/*
 * Receives the result of a maintenance OV request: the success method gets the Retrofit response
 * wrapping MaintenanceInfoOV, and the error method gets a failure event.
 */
package com.peldeto.bouser.mym.callback.maintenance

import com.peldeto.bouser.mym.event.BOMaintenanceInfoOVErrorEvent
import com.peldeto.bouser.mym.rest.mapping.BOResponse
import com.peldeto.bouser.mym.rest.mapping.MaintenanceInfoOV
import retrofit2.Response

interface MaintenanceOVCallback {
    fun getMaintenanceOVSuccess(response: Response<BOResponse<MaintenanceInfoOV>>)
    fun getMaintenanceOVError(boMaintenanceOVError: BOMaintenanceInfoOVErrorEvent)

}
