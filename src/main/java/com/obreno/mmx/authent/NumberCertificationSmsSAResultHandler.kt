/*
 * Handles the result of the SMS request for number certification and forwards it to the callback
 * held by the supplied RequestSmsCodeCvsTokenHandler.
 */
package com.obreno.mmx.authent

import com.obreno.mmx.authent.util.extensions.debug
import com.obreno.mmx.authent.util.extensions.toAMError
import com.peldeto.mmx.authentication.strongauth.model.SAResult

internal class NumberCertificationSmsSAResultHandler(private val handler: RequestSmsCodeCvsTokenHandler) : (SAResult<*>) -> Unit {

    override fun invoke(result: SAResult<*>) {
        handler.authManager.debug("requestSmsCodeForNumberCertification::result", result.toString())
        // Only Success and Failed reach the callback; any other result is only logged.
        if (result is SAResult.Success) {
            handler.callback.onSuccess()
        } else if (result is SAResult.Failed) {
            handler.callback.onFailure(result.error.toAMError())
        }
    }
}
