/*
 * Reports finalization success without data, or failure with an AMError.
 */
package com.obreno.mmx.authent.callbacks

import com.obreno.mmx.authent.AMError

interface FinalizeActivationCallback {

    fun onSuccess()

    fun onFailure(error: AMError)
}
