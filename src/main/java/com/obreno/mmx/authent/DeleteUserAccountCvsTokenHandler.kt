/*
 * On a successful CVS token result, asks the strong-auth manager to delete the user account and
 * chains DeleteUserAccountSaResultHandler for the outcome; a failed token result goes straight to
 * the callback.
 */
package com.obreno.mmx.authent

import com.obreno.mmx.authent.callbacks.AMCallback
import com.obreno.mmx.authent.util.extensions.debug
import com.obreno.mmx.authent.util.extensions.toAMError
import com.obreno.mmx.basicauthcvs.manager.result.BasicCVSResult

/**
 * Handler called with the CVS token result to delete account.
 */
internal class DeleteUserAccountCvsTokenHandler(
    val authManager: AuthManagerImpl,
    val callback: AMCallback
) : (BasicCVSResult<String>) -> Unit {

    override fun invoke(result: BasicCVSResult<String>) {
        authManager.debug("strongAuthDeleteUserAccount::getCVSToken", result.toString())
        if (result is BasicCVSResult.Success) {
            // Skipped if strongAuthManager is null; a null token becomes an empty string.
            authManager.strongAuthManager?.deleteUserAccount(
                result.response ?: "",
                DeleteUserAccountSaResultHandler(this)
            )
        } else if (result is BasicCVSResult.Failed) {
            callback.onFailure(result.error.toAMError())
        }
    }

}
