/*
 * Receives the outcome of getOperations as either a success or an error event, and its error
 * method is named getMaintenanceError.
 */
package com.peldeto.mym.maintenance.framework.callback

import com.peldeto.bouser.mym.event.BOReloadOperationsErrorEvent
import com.peldeto.bouser.mym.event.BOReloadOperationsSuccessEvent

interface MaintenanceOperationRepoCallback {
    fun getMaintenanceOperationSuccess(response: BOReloadOperationsSuccessEvent)
    fun getMaintenanceError(operationErrorEvent: BOReloadOperationsErrorEvent)
}
