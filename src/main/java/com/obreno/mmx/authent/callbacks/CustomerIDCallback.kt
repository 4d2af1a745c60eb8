/*
 * Delivers a non-null customer identifier string on success, otherwise an AMError.
 */
package com.obreno.mmx.authent.callbacks

import com.obreno.mmx.authent.AMError

interface CustomerIDCallback {

    fun onSuccess(customerId: String)

    fun onFailure(error: AMError)
}
