/*
 * Listener for removeMaintenance. Success gets the raw Retrofit Response wrapping a BOResponse of
 * SimpleResponse, which the receiver must still check and unwrap, and failures arrive as an error
 * event.
 */
package com.peldeto.mym.maintenance.framework.callback

import com.peldeto.bouser.mym.event.BORemoveMaintenancePerformedErrorEvent
import com.peldeto.bouser.mym.rest.mapping.BOResponse
import com.peldeto.bouser.mym.rest.mapping.SimpleResponse
import retrofit2.Response

interface RemoveMaintenanceRepoCallback {
    fun getRemoveMaintenanceSuccess(response: Response<BOResponse<SimpleResponse>>)

    fun getRemoveMaintenanceError(operationErrorEvent: BORemoveMaintenancePerformedErrorEvent)
}
