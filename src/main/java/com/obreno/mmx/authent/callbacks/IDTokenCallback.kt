/*
 * Delivers a non-null ID token string on success, or an AMError.
 */
package com.obreno.mmx.authent.callbacks

import com.obreno.mmx.authent.AMError

interface IDTokenCallback {

    fun onSuccess(idToken: String)

    fun onFailure(error: AMError)
}
