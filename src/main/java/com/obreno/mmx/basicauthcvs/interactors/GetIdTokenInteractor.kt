/*
 * Returns an id token to a callback only after it passes a validity check against the given client
 * id and a URL built from baseUrl. A cached token response must exist. The cached JWT is used when
 * it is present and unexpired. Otherwise the refresh token fetches a new response, which is
 * cached; its id token is then decoded, mapped by Gson into a Payload and wrapped in a JWTToken
 * for validation. Exceptions while reading or parsing become IdTokenBadFormat, and failed
 * validation becomes IdTokenInvalid.
 */
package com.obreno.mmx.basicauthcvs.interactors

import com.google.gson.Gson
import com.obreno.mmx.basicauthcvs.api.model.JWTToken
import com.obreno.mmx.basicauthcvs.api.model.Payload
import com.obreno.mmx.basicauthcvs.enums.BCVSError
import com.obreno.mmx.basicauthcvs.manager.result.InteractorResult
import com.obreno.mmx.basicauthcvs.storage.CacheManager
import com.obreno.mmx.basicauthcvs.utils.extensions.decode
import com.obreno.mmx.basicauthcvs.utils.extensions.debug
import com.obreno.mmx.basicauthcvs.utils.extensions.error
import com.obreno.mmx.basicauthcvs.utils.extensions.hide
import com.obreno.mmx.basicauthcvs.utils.extensions.verbose
import com.obreno.mmx.basicauthcvs.utils.extensions.warning

class GetIdTokenInteractor(val cache: CacheManager, val refreshInteractor: RefreshTokenCVSInteractor) {

    fun execute(clientId: String, baseUrl: String, result: (InteractorResult<String>) -> Unit) {
        verbose("execute", "clientId: ${clientId.hide()}, baseUrl:$baseUrl")

        val tokenResponse = cache.getToken()
        if (tokenResponse == null) {
            val error = BCVSError.NeedBasicAuthentication
            warning("execute", error)
            result.invoke(InteractorResult.Failed(error))
            return
        }

        // The try covers reading and checking the cached JWT and starting the refresh. The refresh
        // callback has its own catch, because it may run outside this block.
        try {
            val jwtToken = cache.getJwtToken()
            if (jwtToken == null || jwtToken.isExpired()) {
                getIdTokenByRefresh(tokenResponse.refreshToken, clientId, baseUrl, result)
            } else {
                // On success, the id token reported comes from the cached token response, while
                // the check ran on the separately cached JWT.
                validate(jwtToken, clientId, baseUrl)?.let { error ->
                    result.invoke(InteractorResult.Failed(error))
                } ?: result.invoke(InteractorResult.Success(tokenResponse.idToken))
            }
        } catch (exception: Exception) {
            error("execute", exception)
            val error = BCVSError.IdTokenBadFormat
            result.invoke(InteractorResult.Failed(error))
        }
    }

    private fun getIdTokenByRefresh(refreshToken: String?, clientId: String, baseUrl: String, result: (InteractorResult<String>) -> Unit) {
        debug("getIdTokenByRefresh", "refreshToken: ${refreshToken?.hide()}")

        // If refreshToken is blank, we not try to refresh the token.
        if (refreshToken.isNullOrBlank()) {
            // A null refresh token is rejected here the same way as a blank one, with
            // RefreshTokenEmpty, and no refresh request is made.
            val error = BCVSError.RefreshTokenEmpty
            warning("getIdTokenByRefresh", error)
            result.invoke(InteractorResult.Failed(error))
            return
        }

        refreshInteractor.execute(refreshToken) {
            debug("execute::result", it.toString())
            when (it) {
                is InteractorResult.Success -> {
                    // The new response is cached before decoding, so it stays cached even if its
                    // id token then fails to parse or validate.
                    cache.setToken(it.response)
                    try {
                        // Any failure while decoding the id token or mapping it onto Payload is
                        // caught below and reported as IdTokenBadFormat.
                        val payload: Payload = Gson().fromJson(it.response.idToken.decode(), Payload::class.java)
                        val jwtToken = JWTToken(payload)
                        validate(jwtToken, clientId, baseUrl)?.let { error ->
                            result.invoke(InteractorResult.Failed(error))
                        } ?: result.invoke(InteractorResult.Success(it.response.idToken))
                    } catch (exception: Exception) {
                        error("execute::result", exception)
                        val error = BCVSError.IdTokenBadFormat
                        result.invoke(InteractorResult.Failed(error))
                    }
                }
                is InteractorResult.Failed -> {
                    result.invoke(InteractorResult.Failed(it.error))
                }
            }
        }
    }

    private fun validate(jwtToken: JWTToken, clientId: String, baseUrl: String): BCVSError? {
        debug("validate", "clientId: ${clientId.hide()}, baseUrl: $baseUrl, jwtToken: $jwtToken")

        if (jwtToken.isValid(clientId, "$baseUrl:443/am/oauth2").not()) {
            val error = BCVSError.IdTokenInvalid
            warning("execute", error)
            return error
        }

        return null
    }
}
