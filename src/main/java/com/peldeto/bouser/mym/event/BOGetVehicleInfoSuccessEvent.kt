/*
 * Data event holding one non-null UserCarMergeBO, built on AbstractErrorEvent so it also has the
 * inherited errorCode.
 */
package com.peldeto.bouser.mym.event

import com.peldeto.bouser.mym.bo.UserCarMergeBO
import com.peldeto.mmx.user.iuser.event.AbstractErrorEvent

data class BOGetVehicleInfoSuccessEvent(
        val userCar: UserCarMergeBO) : AbstractErrorEvent()
