/*
 * Split result listener: success receives the car-data event, while error receives only a nullable
 * Int.
 */
package com.peldeto.mym.maintenance.framework.callback

import com.peldeto.bouser.mym.event.BOSendCarDataSuccessEvent

interface MaintenanceCarDataFetchCallback {
    fun getMaintenanceSuccess(event: BOSendCarDataSuccessEvent)
    fun getMaintenanceError(event: Int?)
}
