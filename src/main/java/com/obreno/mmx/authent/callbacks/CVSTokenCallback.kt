/*
 * Delivers a non-null token string on success, or an AMError on failure.
 */
package com.obreno.mmx.authent.callbacks

import com.obreno.mmx.authent.AMError

interface CVSTokenCallback {

    fun onSuccess(token: String)

    fun onFailure(error: AMError)
}
