/*
 * Data event holding one UserCarMergeBO; it has the same shape as BOGetVehicleInfoSuccessEvent but
 * is a separate type.
 */
package com.peldeto.bouser.mym.event

import com.peldeto.bouser.mym.bo.UserCarMergeBO
import com.peldeto.mmx.user.iuser.event.AbstractErrorEvent

data class CarInfoSuccessEvent(
        val userCar: UserCarMergeBO) : AbstractErrorEvent()
