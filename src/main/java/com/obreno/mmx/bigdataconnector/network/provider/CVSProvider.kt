/*
 * Adapts the authentication manager's callback-based token request to the IAuthProvider contract,
 * turning each callback outcome into a TokenResult passed to the caller's lambda.
 */
package com.obreno.mmx.bigdataconnector.network.provider

import com.obreno.mmx.authent.AMError
import com.obreno.mmx.authent.IAuthentManager
import com.obreno.mmx.authent.callbacks.CVSTokenCallback
import com.obreno.mmx.bigdataconnector.network.result.TokenResult
import com.obreno.mmx.bigdataconnector.utils.extensions.toBDCError
import com.obreno.mmx.bigdataconnector.utils.extensions.verbose
import com.obreno.mmx.bigdataconnector.utils.extensions.warning

class CVSProvider(private val authent: IAuthentManager) : IAuthProvider {

    override fun getCVSToken(result: (TokenResult) -> Unit) {
        verbose("getCVSToken")
        authent.getCVSToken(object : CVSTokenCallback {
            override fun onFailure(error: AMError) {
                warning("getCVSToken::onFailure", "error: $error")
                // Converts the error so callers receive the connector's BDCError rather than
                // AMError.
                result(TokenResult.Failed(error.toBDCError()))
            }

            // Unlike failure, success is not logged, and the token string is passed through
            // unchanged.
            override fun onSuccess(token: String) {
                result(TokenResult.Success(token))
            }
        })
    }
}
