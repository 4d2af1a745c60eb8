/*
 * Hands a fetched CVS token string, or the AMError that stopped the fetch, straight to the wrapped
 * authentication callback without changing it.
 */
package com.obreno.pims.core.managers

import com.obreno.mmx.authent.AMError
import com.obreno.mmx.authent.callbacks.CVSTokenCallback
import com.obreno.pims.core.callbacks.AuthentManagerCallback

internal class GetCVSTokenCallback(val callback: AuthentManagerCallback<String>) : CVSTokenCallback {

    override fun onFailure(error: AMError) {
        callback.onFailure(error)
    }

    override fun onSuccess(token: String) {
        callback.onSuccess(token)
    }
}
