/*
 * Obtains the trusted phone number in two steps. The CVS token result arrives first, and only a
 * Success triggers getTrustedPhoneNumber with that token. The number from the second result is
 * passed straight to TrustedPhoneNumberCallback.onSuccess, and a failure from either step reaches
 * onFailure as the app's error type.
 */
package com.obreno.mmx.authent

import com.obreno.mmx.authent.callbacks.TrustedPhoneNumberCallback
import com.obreno.mmx.authent.util.extensions.debug
import com.obreno.mmx.authent.util.extensions.toAMError
import com.obreno.mmx.basicauthcvs.manager.result.BasicCVSResult
import com.peldeto.mmx.authentication.strongauth.model.SAResult

internal class TrustedPhoneNumberCVSHandler(
    private val authManager: AuthManagerImpl,
    private val callback: TrustedPhoneNumberCallback
) : (BasicCVSResult<String>) -> Unit {

    override fun invoke(result: BasicCVSResult<String>) {

        authManager.debug("getTrustedPhoneNumber::getCVSToken", result.toString())

        // At either step, results other than Success or Failed are logged but produce no callback.
        if (result is BasicCVSResult.Success) {
            authManager.strongAuthManager?.getTrustedPhoneNumber(result.response ?: "") {
                authManager.debug("getTrustedPhoneNumber::result", it.toString())
                if (it is SAResult.Success) {
                    callback.onSuccess(it.response)
                } else if (it is SAResult.Failed) {
                    callback.onFailure(it.error.toAMError())
                }
            }
        } else if (result is BasicCVSResult.Failed) {
            callback.onFailure(result.error.toAMError())
        }
    }
}
