/*
 * Resolves the customer id for a callback by trying three sources in order. The first is a
 * non-blank id already in the cache. The second is the id token of the cached token response, and
 * the third is the id token of a freshly refreshed response. When the value comes from a token, it
 * is stored as the customer id so the first check succeeds on later calls. A missing token
 * response fails with NeedBasicAuthentication, and a refresh failure forwards its error.
 */
package com.obreno.mmx.basicauthcvs.interactors

import com.obreno.mmx.basicauthcvs.enums.BCVSError
import com.obreno.mmx.basicauthcvs.manager.result.InteractorResult
import com.obreno.mmx.basicauthcvs.storage.CacheManager
import com.obreno.mmx.basicauthcvs.utils.extensions.debug
import com.obreno.mmx.basicauthcvs.utils.extensions.verbose
import com.obreno.mmx.basicauthcvs.utils.extensions.warning

class GetCustomerIdInteractor(val cache: CacheManager,
                              val refreshInteractor: RefreshTokenCVSInteractor) {

    fun execute(result: (InteractorResult<String>) -> Unit) {
        verbose("execute")

        val customerId = cache.getCustomerId()

        // A blank id such as "" or "  " counts as absent, so the code falls through to the token
        // sources.
        if (customerId.isNotBlank()) {
            result.invoke(InteractorResult.Success(customerId))
            return
        }

        val tokenResponse = cache.getToken()

        if (tokenResponse == null) {
            val error = BCVSError.NeedBasicAuthentication
            warning("execute", error)
            result.invoke(InteractorResult.Failed(error))
            return
        }

        if (tokenResponse.idToken.isNotBlank()) {
            cache.setCustomerId(tokenResponse.idToken)
            // The value reported is the one read back from the cache after storing it, not the id
            // token directly.
            result.invoke(InteractorResult.Success(cache.getCustomerId()))
        } else {
            // A refresh is only attempted when the cached response carries a blank id token.
            refreshInteractor.execute(tokenResponse.refreshToken) {
                debug("execute::result", it.toString())
                when (it) {
                    is InteractorResult.Success -> {
                        // Only the id token is stored here, and the refreshed token response
                        // itself is not written back to the cache. A blank refreshed id token is
                        // still stored and returned as success.
                        cache.setCustomerId(it.response.idToken)
                        result.invoke(InteractorResult.Success(it.response.idToken))
                    }
                    is InteractorResult.Failed -> {
                        result.invoke(InteractorResult.Failed(it.error))
                    }
                }
            }
        }
    }
}
