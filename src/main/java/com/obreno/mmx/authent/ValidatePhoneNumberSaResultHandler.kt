/*
 * Completes phone number validation by mapping the strong-auth result onto the AMCallback of the
 * token handler that built this one.
 */
package com.obreno.mmx.authent

import com.obreno.mmx.authent.util.extensions.debug
import com.obreno.mmx.authent.util.extensions.toAMError
import com.peldeto.mmx.authentication.strongauth.model.SAResult

/**
 * Handler called after strong auth result.
 */
internal class ValidatePhoneNumberSaResultHandler(
    private val handler: ValidatePhoneNumberCvsTokenHandler
) : (SAResult<Unit>) -> Unit {

    override fun invoke(saResult: SAResult<Unit>) {
        handler.authManager.debug("validatePhoneNumber::result", saResult.toString())
        // Unlike the trusted-number update, every Failed result, NeedStrongAuth included, goes to
        // onFailure.
        when (saResult) {
            is SAResult.Success -> handler.callback.onSuccess()
            is SAResult.Failed -> handler.callback.onFailure(saResult.error.toAMError())
        }
    }

}
