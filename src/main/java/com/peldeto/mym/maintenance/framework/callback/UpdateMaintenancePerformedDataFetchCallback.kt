/*
 * Listener for performMaintenanceUpdateApi. Success gets a Retrofit Response whose body type is
 * itself declared nullable, so an absent BOResponse must be handled.
 */
package com.peldeto.mym.maintenance.framework.callback

import com.peldeto.bouser.mym.event.BOUpdateMaintenancePerformedErrorEvent
import com.peldeto.bouser.mym.rest.mapping.BOResponse
import com.peldeto.bouser.mym.rest.mapping.GetMaintenanceInfo
import retrofit2.Response

interface UpdateMaintenancePerformedDataFetchCallback {
    fun getMaintenanceSuccess(response: Response<BOResponse<GetMaintenanceInfo.Performed>?>)

    fun getMaintenanceError(event: BOUpdateMaintenancePerformedErrorEvent)
}
