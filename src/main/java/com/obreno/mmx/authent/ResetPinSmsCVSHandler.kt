/*
 * Chains a CVS token lookup into the reset-PIN SMS request, so the strong-auth call starts only
 * after the token result is a Success. Failures from the token step and from the SMS step both go
 * to the one AMCallback after conversion to its error type.
 */
package com.obreno.mmx.authent

import com.obreno.mmx.authent.callbacks.AMCallback
import com.obreno.mmx.authent.util.extensions.debug
import com.obreno.mmx.authent.util.extensions.toAMError
import com.obreno.mmx.basicauthcvs.manager.result.BasicCVSResult
import com.peldeto.mmx.authentication.strongauth.model.SAResult

internal class ResetPinSmsCVSHandler(private val authManager: AuthManagerImpl, private val callback: AMCallback) : (BasicCVSResult<String>) -> Unit {

    override fun invoke(result: BasicCVSResult<String>) {

        authManager.debug("requestSMSCodeForResetPin::getCVSToken::result", result.toString())

        if (result is BasicCVSResult.Success) {
            // When strongAuthManager is null, no callback fires. A null response is passed as an
            // empty string.
            authManager.strongAuthManager?.requestSMSCodeForResetPin(result.response ?: "") {
                authManager.debug("requestSMSCodeForResetPin::result", it.toString())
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
