/*
 * Data event for a user's email and car list; the list defaults to empty and can be reassigned.
 */
package com.peldeto.bouser.mym.event

import com.peldeto.bouser.mym.bo.UserCarMergeBO
import com.peldeto.mmx.user.iuser.event.AbstractEvent

data class BOListVehiclesSuccessEvent(
        val userEmail: String,
        var userCars: List<UserCarMergeBO> = emptyList()
) : AbstractEvent()
