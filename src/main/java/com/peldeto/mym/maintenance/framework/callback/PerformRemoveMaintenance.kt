/*
 * Event-level remove listener. Unlike RemoveMaintenanceRepoCallback, success receives a success
 * event rather than a raw Retrofit response, while errors use the same event type.
 */
package com.peldeto.mym.maintenance.framework.callback

import com.peldeto.bouser.mym.event.BORemoveMaintenancePerformedErrorEvent
import com.peldeto.bouser.mym.event.BORemoveMaintenancePerformedSuccessEvent

interface PerformRemoveMaintenance {
    fun getRemoveMaintenanceSuccess(response: BORemoveMaintenancePerformedSuccessEvent)
    fun getRemoveMaintenanceError(operationErrorEvent: BORemoveMaintenancePerformedErrorEvent)
}
