/*
 * Use-case-level counterpart of UpdateMaintenancePerformedDataFetchCallback. Success arrives as a
 * built event rather than a Retrofit response, and a third method carries a Boolean mileage flag.
 */
package com.peldeto.mym.maintenance.framework.callback

import com.peldeto.bouser.mym.event.BOUpdateMaintenancePerformedErrorEvent
import com.peldeto.bouser.mym.event.BOUpdateMaintenancePerformedSuccessEvent

interface UpdateMaintenancePerformedDataFetchUseCaseCallback {
    fun getMaintenanceSuccess(response: BOUpdateMaintenancePerformedSuccessEvent)

    fun getMaintenanceError(event: BOUpdateMaintenancePerformedErrorEvent)
    fun getMileageError(flag: Boolean)
}
