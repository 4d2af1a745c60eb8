/*
 * Ends the account deletion chain by mapping the strong-auth result onto the AMCallback held by
 * the token handler that created this one.
 */
package com.obreno.mmx.authent

import com.obreno.mmx.authent.util.extensions.debug
import com.obreno.mmx.authent.util.extensions.toAMError
import com.peldeto.mmx.authentication.strongauth.model.SAResult

/**
 * Handler called after strong auth result.
 */
internal class DeleteUserAccountSaResultHandler(
    private val handler: DeleteUserAccountCvsTokenHandler
) : (SAResult<Unit>) -> Unit {

    /**
     * Success calls onSuccess with no value; Failed converts its SAError with toAMError.
     */
    override fun invoke(saResult: SAResult<Unit>) {
        handler.authManager.debug("strongAuthDeleteUserAccount::result", saResult.toString())
        when (saResult) {
            is SAResult.Success -> handler.callback.onSuccess()
            is SAResult.Failed -> handler.callback.onFailure(saResult.error.toAMError())
        }
    }

}
