/*
 * Adapts an UpdatePhoneNumberCallback to an AuthentManagerCallback<Unit>, folding its three
 * outcomes into either success or failure.
 */
package com.obreno.pims.core.managers

import com.obreno.mmx.authent.AMError
import com.obreno.mmx.authent.callbacks.UpdatePhoneNumberCallback
import com.obreno.pims.core.callbacks.AuthentManagerCallback

/**
 * Trusted Phone Number Update Callback class.
 */
internal class TrustedPhoneNumberUpdateCallback(private val callback: AuthentManagerCallback<Unit>) :
    UpdatePhoneNumberCallback {
    override fun onFailure(amError: AMError) {
        callback.onFailure(amError)
    }

    /**
     * A PIN code request is reported as a failure with AMError.NeedStrongAuth, since the wrapped
     * callback has no separate case for it.
     */
    override fun onNeedCodePin() {
        callback.onFailure(AMError.NeedStrongAuth)
    }

    override fun onSuccess() {
        callback.onSuccess(Unit)
    }
}
