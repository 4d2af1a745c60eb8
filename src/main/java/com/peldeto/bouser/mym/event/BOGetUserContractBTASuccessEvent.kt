/*
 * Data event pairing a user email and VIN with a list of UserContractMergeBO; all three, including
 * the list, may be null.
 */
package com.peldeto.bouser.mym.event

import com.peldeto.bouser.mym.bo.UserContractMergeBO
import com.peldeto.mmx.user.iuser.event.AbstractEvent

data class BOGetUserContractBTASuccessEvent(
        val userEmail: String?,
        val vin: String?,
        val contractBOs: List<UserContractMergeBO>?) : AbstractEvent()
