/*
 * Data event wrapping a nullable UserMergeBO that is kept private and read only through getUserBO,
 * which returns it as is.
 */
package com.peldeto.bouser.mym.event

import com.peldeto.bouser.mym.bo.UserMergeBO
import com.peldeto.mmx.user.iuser.event.AbstractEvent

data class BOUpdateUserProfileSuccessEvent constructor(private val userMergeBO: UserMergeBO?) :
    AbstractEvent() {

    fun getUserBO(): UserMergeBO? {
        return userMergeBO
    }
}
