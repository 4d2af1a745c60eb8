/*
 * Delivers an AMLockedStatus value on success, or an AMError describing the failure.
 */
package com.obreno.mmx.authent.callbacks

import com.obreno.mmx.authent.AMError
import com.obreno.mmx.authent.enums.AMLockedStatus

interface CheckAccountCallback {

    fun onSuccess(status: AMLockedStatus)

    fun onFailure(error: AMError)
}
