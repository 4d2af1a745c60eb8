/*
 * Wraps the callback-based token call of IAuthentManager into one TokenResult lambda. On failure,
 * AMError is converted to CarKeyError.
 */
package com.obreno.mmx.carKey.network.provider

import com.obreno.mmx.authent.AMError
import com.obreno.mmx.authent.IAuthentManager
import com.obreno.mmx.authent.callbacks.CVSTokenCallback
import com.obreno.mmx.carKey.network.result.TokenResult
import com.obreno.mmx.carKey.utils.extensions.toCarKeyError
import com.obreno.mmx.carKey.utils.extensions.verbose
import com.obreno.mmx.carKey.utils.extensions.warning

/**
 * Hands out the CVS token of the signed-in user, which the car key requests carry.
 */
class CVSProvider(private val authent: IAuthentManager) {

    /**
     * Every call asks authent again, and nothing is cached here. result runs once for each
     * callback that authent delivers.
     */
    fun getCVSToken(result: (TokenResult) -> Unit) {
        verbose("getCVSToken")
        authent.getCVSToken(object : CVSTokenCallback {
            override fun onSuccess(token: String) {
                result(TokenResult.Success(token))
            }

            override fun onFailure(error: AMError) {
                // Logs the original AMError before it is converted, since the CarKeyError alone
                // may carry less detail.
                warning("getCVSToken::onFailure", "error: $error")
                result(TokenResult.Failed(error.toCarKeyError()))
            }
        })
    }
}
