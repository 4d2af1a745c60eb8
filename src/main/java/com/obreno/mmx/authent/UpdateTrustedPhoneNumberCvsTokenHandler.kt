/*
 * First step of a trusted phone number update: once a CVS token arrives, sends it with smsCode and
 * phoneNumber to the strong-auth manager and chains UpdateTrustedPhoneNumberSaResultHandler; a
 * failed token result goes to the callback's onFailure.
 */
package com.obreno.mmx.authent

import com.obreno.mmx.authent.callbacks.UpdatePhoneNumberCallback
import com.obreno.mmx.authent.util.extensions.debug
import com.obreno.mmx.authent.util.extensions.toAMError
import com.obreno.mmx.basicauthcvs.manager.result.BasicCVSResult

/**
 * Handler called with the CVS token result to update phone number.
 */
internal class UpdateTrustedPhoneNumberCvsTokenHandler(
    val authManager: AuthManagerImpl,
    private val smsCode: String,
    private val phoneNumber: String,
    val callback: UpdatePhoneNumberCallback
) : (BasicCVSResult<String>) -> Unit {

    override fun invoke(result: BasicCVSResult<String>) {
        authManager.debug("updateTrustedPhoneNumber::getCVSToken::result", result.toString())
        if (result is BasicCVSResult.Success) {
            // The chained handler receives this instance to reach authManager and callback;
            // skipped if strongAuthManager is null.
            authManager.strongAuthManager?.updatePhoneNumber(
                result.response ?: "",
                smsCode,
                phoneNumber,
                UpdateTrustedPhoneNumberSaResultHandler(this)
            )
        } else if (result is BasicCVSResult.Failed) {
            callback.onFailure(result.error.toAMError())
        }
    }

}
