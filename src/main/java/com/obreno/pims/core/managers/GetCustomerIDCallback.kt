/*
 * Forwards the customer ID string fetched through authentication, or the AMError on failure, to
 * the wrapped callback as it arrives.
 */
package com.obreno.pims.core.managers

import com.obreno.mmx.authent.AMError
import com.obreno.mmx.authent.callbacks.CustomerIDCallback
import com.obreno.pims.core.callbacks.AuthentManagerCallback

internal class GetCustomerIDCallback(val callback: AuthentManagerCallback<String>) : CustomerIDCallback {

    override fun onFailure(error: AMError) {
        callback.onFailure(error)
    }

    override fun onSuccess(customerId: String) {
        callback.onSuccess(customerId)
    }
}
