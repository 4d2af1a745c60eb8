/*
 * Adds a third outcome, onNeedCodePin, beside plain success and failure carrying an AMError.
 */
package com.obreno.mmx.authent.callbacks

import com.obreno.mmx.authent.AMError

interface UpdatePhoneNumberCallback {

    fun onSuccess()

    fun onFailure(amError: AMError)

    fun onNeedCodePin()
}
