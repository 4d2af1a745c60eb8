/*
 * Receives whether the device is activated, or an AMError if the check fails.
 */
package com.obreno.mmx.authent.callbacks

import com.obreno.mmx.authent.AMError

interface AMDeviceStatusCallback {

    fun onSuccess(isActivated: Boolean)

    fun onFailure(error: AMError)
}
