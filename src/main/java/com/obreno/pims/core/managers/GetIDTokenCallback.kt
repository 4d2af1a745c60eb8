/*
 * Forwards the ID token string fetched through authentication, or the AMError on failure, to the
 * wrapped callback unchanged.
 */
package com.obreno.pims.core.managers

import com.obreno.mmx.authent.AMError
import com.obreno.mmx.authent.callbacks.IDTokenCallback
import com.obreno.pims.core.callbacks.AuthentManagerCallback

internal class GetIDTokenCallback(val callback: AuthentManagerCallback<String>) : IDTokenCallback {

    override fun onFailure(error: AMError) {
        callback.onFailure(error)
    }

    override fun onSuccess(idToken: String) {
        callback.onSuccess(idToken)
    }
}
