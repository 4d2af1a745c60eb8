/*
 * Passes the account lock status from the authentication check, or its AMError, to the wrapped
 * callback exactly as received, without mapping either value.
 */
package com.obreno.pims.core.managers

import com.obreno.mmx.authent.AMError
import com.obreno.mmx.authent.callbacks.CheckAccountCallback
import com.obreno.mmx.authent.enums.AMLockedStatus
import com.obreno.pims.core.callbacks.AuthentManagerCallback

internal class IsAccountLockedCallback(val callback: AuthentManagerCallback<AMLockedStatus>) : CheckAccountCallback {

    override fun onFailure(error: AMError) {
        callback.onFailure(error)
    }

    override fun onSuccess(status: AMLockedStatus) {
        callback.onSuccess(status)
    }
}
