/*
 * Receives the result of updating a performed maintenance: success gets a Retrofit response whose
 * BOResponse type is declared nullable, and failure gets an error event.
 */
package com.peldeto.bouser.mym.callback.maintenance

import com.peldeto.bouser.mym.event.BOUpdateMaintenancePerformedErrorEvent
import com.peldeto.bouser.mym.rest.mapping.BOResponse
import com.peldeto.bouser.mym.rest.mapping.GetMaintenanceInfo
import retrofit2.Response

interface UpdateMaintenanceCallback {
     fun getMaintenanceSuccess(response: Response<BOResponse<GetMaintenanceInfo.Performed>?>)
     fun getMaintenanceError(event: BOUpdateMaintenancePerformedErrorEvent)

}
