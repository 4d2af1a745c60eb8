package com.peldeto.mmx.authentication.strongauth.callbacks

import com.peldeto.mmx.authentication.strongauth.enums.SALockedStatus

/**
 * Receives the lock status of the account; failures are statuses too.
 */
interface ISALockedCallback {
    fun onSuccess(status: SALockedStatus)
}
