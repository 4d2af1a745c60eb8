/*
 * Logs a user in with login, password and scope inside the supplied coroutine scope on the main
 * dispatcher, then reports the outcome through a callback. On success the response is saved to the
 * cache as a token and its idToken as the customer id, then the callback gets the access token. A
 * failure passes the API error through and leaves the cache alone.
 */
package com.obreno.mmx.basicauthcvs.interactors

import com.obreno.mmx.basicauthcvs.api.HttpManager
import com.obreno.mmx.basicauthcvs.manager.result.InteractorResult
import com.obreno.mmx.basicauthcvs.network.result.ApiResult
import com.obreno.mmx.basicauthcvs.storage.CacheManager
import com.obreno.mmx.basicauthcvs.utils.extensions.debug
import com.obreno.mmx.basicauthcvs.utils.extensions.toTokenCVS
import com.obreno.mmx.basicauthcvs.utils.extensions.verbose
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class LoginTokenCVSInteractor(
    private val coroutineScope: CoroutineScope,
    private val api: HttpManager,
    private val cache: CacheManager
) {

    fun execute(login: String, password: String, scope: String, result: (InteractorResult<String>) -> Unit) {
        // The password is left out of this log line.
        verbose("execute", "login: $login, scope: $scope")
        coroutineScope.launch(Dispatchers.Main) {
            val apiResult = api.getToken(login = login, password = password, scope = scope)
            debug("execute::result", "$apiResult")

            when(apiResult) {
                is ApiResult.Success -> {
                    apiResult.response.apply {
                        cache.setToken(
                            toTokenCVS()
                        )
                        cache.setCustomerId(idToken)
                    }
                    // This runs only after both cache writes, so a callback that reads the cache
                    // already finds the new token.
                    result(InteractorResult.Success(apiResult.response.accessToken))
                }

                is ApiResult.Failure -> {
                    result(InteractorResult.Failed(apiResult.error))
                }
            }
        }
    }
}
