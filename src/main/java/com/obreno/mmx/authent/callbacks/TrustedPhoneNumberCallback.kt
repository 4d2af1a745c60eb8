/*
 * On success the phone number may be null; failures carry an AMError.
 */
package com.obreno.mmx.authent.callbacks

import com.obreno.mmx.authent.AMError

interface TrustedPhoneNumberCallback {

    fun onSuccess(phoneNumber: String?)

    fun onFailure(error: AMError)
}
