/*
 * Profile-update error event that keeps the submitted UserMergeBO and marks field-level failures
 * with error codes 70 to 73.
 */
package com.peldeto.bouser.mym.event

import com.peldeto.bouser.mym.bo.UserMergeBO
import com.peldeto.mmx.user.iuser.event.AbstractErrorEvent

data class BOUpdateUserProfileErrorEvent(val userBO: UserMergeBO): AbstractErrorEvent() {

    /**
     * Declared outside the constructor, so the data-class equals, hashCode and copy ignore it.
     */
    var errors: List<Int>? = null

    companion object {
        const val ERROR_CIVILITY = 70
        const val ERROR_BIRTHDAY = 71
        const val ERROR_PHONE = 72
        const val ERROR_MOBILE = 73
    }

    /**
     * True only for an inherited errorCode from 70 to 73; for example, 72 gives true and 74 gives
     * false.
     */
    fun isErrorFields(): Boolean = errorCode == ERROR_CIVILITY || errorCode == ERROR_BIRTHDAY
            || errorCode == ERROR_PHONE || errorCode == ERROR_MOBILE
}
