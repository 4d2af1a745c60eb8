/*
 * Chains a CVS token lookup into the phone-enrolment SMS request. The token result arrives first,
 * and only a Success makes the strong-auth manager send the SMS code using that token. A failure
 * from either step is reported through the same AMCallback.
 */
package com.obreno.mmx.authent

import com.obreno.mmx.authent.callbacks.AMCallback
import com.obreno.mmx.authent.util.extensions.debug
import com.obreno.mmx.authent.util.extensions.toAMError
import com.obreno.mmx.basicauthcvs.manager.result.BasicCVSResult
import com.peldeto.mmx.authentication.strongauth.model.SAResult

internal class PhoneEnrolmentSmsCVSHandler(private val authManager: AuthManagerImpl, private val callback: AMCallback) : (BasicCVSResult<String>) -> Unit {

    override fun invoke(result: BasicCVSResult<String>) {

        authManager.debug("requestSMSCodeForPhoneEnrolment::getCVSToken::result", result.toString())

        if (result is BasicCVSResult.Success) {
            // A null token response is passed as an empty string. If strongAuthManager is null,
            // the callback is not called.
            authManager.strongAuthManager?.requestSMSCodeForPhoneEnrolment(result.response ?: "") {
                authManager.debug("requestSMSCodeForPhoneEnrolment::result", it.toString())
                if (it is SAResult.Success) {
                    callback.onSuccess()
                } else if (it is SAResult.Failed) {
                    callback.onFailure(it.error.toAMError())
                }
            }
        } else if (result is BasicCVSResult.Failed) {
            callback.onFailure(result.error.toAMError())
        }
    }
}
