/*
 * Delivers an AMEnrolledStatus on success, or an AMError when the activation attempt fails.
 */
package com.obreno.mmx.authent.callbacks

import com.obreno.mmx.authent.AMError
import com.obreno.mmx.authent.enums.AMEnrolledStatus

interface StartActivationCallback {

    fun onSuccess(status: AMEnrolledStatus)

    fun onFailure(error: AMError)
}
