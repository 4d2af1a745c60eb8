/*
 * Supplies a usable access token to a callback. It reads the cached token response and fails with
 * NeedBasicAuthentication when none is cached. While the cached response is unexpired, it returns
 * that response's access token. Otherwise it runs the refresh interactor, writes the new response
 * to the cache and returns the new access token.
 */
package com.obreno.mmx.basicauthcvs.interactors

import com.obreno.mmx.basicauthcvs.enums.BCVSError
import com.obreno.mmx.basicauthcvs.manager.result.InteractorResult
import com.obreno.mmx.basicauthcvs.storage.CacheManager
import com.obreno.mmx.basicauthcvs.utils.extensions.debug
import com.obreno.mmx.basicauthcvs.utils.extensions.verbose
import com.obreno.mmx.basicauthcvs.utils.extensions.warning

class GetCVSTokenInteractor(private val cache: CacheManager,
                            private val refreshInteractor: RefreshTokenCVSInteractor) {

    fun execute(result: (InteractorResult<String>) -> Unit) {
        verbose("execute")

        val tokenResponse = cache.getToken()

        // Without a cached response there is no refresh token to use, so the caller is told to
        // authenticate and nothing else runs.
        if (tokenResponse == null) {
            val error = BCVSError.NeedBasicAuthentication
            warning("execute", error)
            result.invoke(InteractorResult.Failed(error))
            return
        }

        if (tokenResponse.isExpired()) {
            refreshInteractor.execute(tokenResponse.refreshToken) {
                debug("execute::result", it.toString())
                when (it) {
                    is InteractorResult.Success -> {
                        // The refreshed response is cached before success is reported, so a later
                        // call finds the new token instead of refreshing again.
                        cache.setToken(it.response)
                        result.invoke(InteractorResult.Success(it.response.accessToken))
                    }
                    is InteractorResult.Failed -> {
                        // The refresh interactor's error is forwarded unchanged, and the expired
                        // response stays in the cache.
                        result.invoke(InteractorResult.Failed(it.error))
                    }
                }
            }
        } else {
            result.invoke(InteractorResult.Success(tokenResponse.accessToken))
        }
    }
}
