/*
 * Receives the CVS token outcome for phone number validation; on success forwards the token,
 * smsCode and phoneNumber to the strong-auth manager with ValidatePhoneNumberSaResultHandler as
 * the follow-up, and on failure reports the converted error to the callback.
 */
package com.obreno.mmx.authent

import com.obreno.mmx.authent.callbacks.AMCallback
import com.obreno.mmx.authent.util.extensions.debug
import com.obreno.mmx.authent.util.extensions.toAMError
import com.obreno.mmx.basicauthcvs.manager.result.BasicCVSResult

/**
 * Handler called with the CVS token result to validate phone number.
 */
internal class ValidatePhoneNumberCvsTokenHandler(
    val authManager: AuthManagerImpl,
    private val smsCode: String,
    private val phoneNumber: String,
    val callback: AMCallback
) : (BasicCVSResult<String>) -> Unit {

    override fun invoke(result: BasicCVSResult<String>) {
        authManager.debug("validatePhoneNumber::getCVSToken::result", result.toString())
        if (result is BasicCVSResult.Success) {
            // Skipped when strongAuthManager is null; a null token is sent as an empty string.
            authManager.strongAuthManager?.validatePhoneNumber(
                result.response ?: "",
                smsCode,
                phoneNumber,
                ValidatePhoneNumberSaResultHandler(this)
            )
        } else if (result is BasicCVSResult.Failed) {
            callback.onFailure(result.error.toAMError())
        }
    }

}
