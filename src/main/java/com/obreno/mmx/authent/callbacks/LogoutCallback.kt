/*
 * Reports logout completion with no payload, or an AMError on failure.
 */
package com.obreno.mmx.authent.callbacks

import com.obreno.mmx.authent.AMError

interface LogoutCallback {

    fun onSuccess()

    fun onFailure(error: AMError)
}
