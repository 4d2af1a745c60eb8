/*
 * Reports the outcome of an operation with no result: plain success, or failure carrying an
 * AMError.
 */
package com.obreno.mmx.authent.callbacks

import com.obreno.mmx.authent.AMError

interface AMCallback {

    fun onSuccess()

    fun onFailure(error: AMError)
}
