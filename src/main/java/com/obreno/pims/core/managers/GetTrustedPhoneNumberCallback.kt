/*
 * Forwards the trusted phone number from authentication, or the AMError on failure, to the wrapped
 * callback.
 */
package com.obreno.pims.core.managers

import com.obreno.mmx.authent.AMError
import com.obreno.mmx.authent.callbacks.TrustedPhoneNumberCallback
import com.obreno.pims.core.callbacks.AuthentManagerCallback

internal class GetTrustedPhoneNumberCallback(val callback: AuthentManagerCallback<String>) : TrustedPhoneNumberCallback {

    override fun onFailure(error: AMError) {
        callback.onFailure(error)
    }

    override fun onSuccess(phoneNumber: String?) {
        // A null phone number is sent on as an empty string.
        callback.onSuccess(phoneNumber.orEmpty())
    }
}
