/*
 * Receives the result of a maintenance operation request: success delivers the Retrofit response
 * wrapping an OperationForfait, and failure delivers a BOReloadOperationsErrorEvent.
 */
package com.peldeto.bouser.mym.callback.maintenance

import com.peldeto.bouser.mym.event.BOReloadOperationsErrorEvent
import com.peldeto.bouser.mym.rest.mapping.BOResponse
import com.peldeto.bouser.mym.rest.mapping.OperationForfait
import retrofit2.Response

interface MaintenanceOperationCallback {
    fun getMaintenanceOperationSuccess(response: Response<BOResponse<OperationForfait>>)
    fun getMaintenanceError(operationErrorEvent: BOReloadOperationsErrorEvent)

}
