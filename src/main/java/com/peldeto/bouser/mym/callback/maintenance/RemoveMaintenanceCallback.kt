/*
 * Receives the result of removing a performed maintenance: success carries the Retrofit response
 * with a SimpleResponse body, and failure carries a BORemoveMaintenancePerformedErrorEvent.
 */
package com.peldeto.bouser.mym.callback.maintenance

import com.peldeto.bouser.mym.event.BORemoveMaintenancePerformedErrorEvent
import com.peldeto.bouser.mym.rest.mapping.BOResponse
import com.peldeto.bouser.mym.rest.mapping.SimpleResponse
import retrofit2.Response

interface RemoveMaintenanceCallback {
    fun getRemoveMaintenanceSuccess(response: Response<BOResponse<SimpleResponse>>)
    fun getRemoveMaintenanceError(operationErrorEvent: BORemoveMaintenancePerformedErrorEvent)
}
