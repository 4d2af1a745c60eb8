/*
 * Signals the PIN change outcome: plain success, or failure with an AMError.
 */
package com.obreno.mmx.authent.callbacks

import com.obreno.mmx.authent.AMError

interface ChangePinCodeCallback {

    fun onSuccess()

    fun onFailure(error: AMError)

}
