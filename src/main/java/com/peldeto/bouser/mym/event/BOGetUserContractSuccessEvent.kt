/*
 * Has the same three nullable fields as BOGetUserContractBTASuccessEvent, but is a plain class, so
 * two instances are equal only when they are the same object; it is also marked deprecated.
 */
package com.peldeto.bouser.mym.event

import com.peldeto.bouser.mym.bo.UserContractMergeBO
import com.peldeto.mmx.user.iuser.event.AbstractEvent

@Deprecated(message = "Not to be used anymore")
class BOGetUserContractSuccessEvent(
        val userEmail: String?,
        val vin: String?,
        val contractBOs: List<UserContractMergeBO>?) : AbstractEvent()
