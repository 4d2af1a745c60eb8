/*
 * Event carrying one UserCarMergeBO; as a data class, two events are equal when their cars are
 * equal.
 */
package com.peldeto.bouser.mym.event

import com.peldeto.bouser.mym.bo.UserCarMergeBO
import com.peldeto.mmx.user.iuser.event.AbstractEvent

data class BOAddVehicleSuccessEvent(
        val carBO: UserCarMergeBO
) : AbstractEvent()
