/*
 * On a successful CVS token result, requests an SMS code for certifying phoneNumber from the
 * strong-auth manager, passing NumberCertificationSmsSAResultHandler to receive the outcome; a
 * failed token result is reported to the callback right away.
 */
package com.obreno.mmx.authent

import com.obreno.mmx.authent.callbacks.AMCallback
import com.obreno.mmx.authent.util.extensions.debug
import com.obreno.mmx.authent.util.extensions.toAMError
import com.obreno.mmx.basicauthcvs.manager.result.BasicCVSResult

/**
 * Handler called with the CVS token result to request sms code.
 */
internal class RequestSmsCodeCvsTokenHandler(
    val authManager: AuthManagerImpl,
    private val phoneNumber: String,
    val callback: AMCallback
) : (BasicCVSResult<String>) -> Unit {

    override fun invoke(result: BasicCVSResult<String>) {
        authManager.debug("requestSmsCodeForNumberCertification::getCVSToken::result", result.toString())
        if (result is BasicCVSResult.Success) {
            // Skipped when strongAuthManager is null; a null token is sent as an empty string.
            authManager.strongAuthManager?.requestSmsCodeForNumberCertification(
                result.response ?: "",
                phoneNumber,
                NumberCertificationSmsSAResultHandler(this)
            )
        } else if (result is BasicCVSResult.Failed) {
            callback.onFailure(result.error.toAMError())
        }
    }

}
