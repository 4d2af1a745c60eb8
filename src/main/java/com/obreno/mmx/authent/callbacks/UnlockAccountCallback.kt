package com.obreno.mmx.authent.callbacks

import com.obreno.mmx.authent.AMError

/**
 * UnlockAccount interface callback. It returns:
 * - onSuccess() : on success.
 * - onFailure() : [AMError] on failure.
 */
interface UnlockAccountCallback {

    /**
     * Called once the account has been unlocked.
     */
    fun onSuccess()

    /**
     * Called with the reason the account was not unlocked.
     */
    fun onFailure(error: AMError)
}
