/*
 * Reports that configuration finished, with no payload on success, or an AMError.
 */
package com.obreno.mmx.authent.callbacks

import com.obreno.mmx.authent.AMError

interface ConfigureStrongAuthCallback {

    fun onSuccess()

    fun onFailure(error: AMError)
}
