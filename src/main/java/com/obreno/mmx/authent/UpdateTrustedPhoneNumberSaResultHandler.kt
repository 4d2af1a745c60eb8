/*
 * Turns the strong-auth result of a phone number update into calls on the
 * UpdatePhoneNumberCallback held by the originating token handler.
 */
package com.obreno.mmx.authent

import com.obreno.mmx.authent.util.extensions.debug
import com.obreno.mmx.authent.util.extensions.toAMError
import com.peldeto.mmx.authentication.strongauth.enums.SAError
import com.peldeto.mmx.authentication.strongauth.model.SAResult

/**
 * Handler called after strong auth result.
 */
internal class UpdateTrustedPhoneNumberSaResultHandler(
    private val handler: UpdateTrustedPhoneNumberCvsTokenHandler
) : (SAResult<Unit>) -> Unit {

    override fun invoke(saResult: SAResult<Unit>) {
        handler.authManager.debug("updateTrustedPhoneNumber::result", saResult.toString())
        when (saResult) {
            is SAResult.Success -> handler.callback.onSuccess()
            is SAResult.Failed -> if (saResult.error is SAError.NeedStrongAuth) {
                handler.callback.onNeedCodePin()
            } else {
                handler.callback.onFailure(saResult.error.toAMError())
            }
        }
    }

}
