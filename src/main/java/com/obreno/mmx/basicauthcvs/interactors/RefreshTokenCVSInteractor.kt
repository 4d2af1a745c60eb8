/*
 * Exchanges a refresh token for a new token inside the supplied scope on the main dispatcher and
 * reports through a callback. A success is turned into a TokenCVS and returned without writing to
 * the cache. Most failures pass the API error through. A server error whose status begins with the
 * digit 4 instead clears cached data and reports NeedBasicAuthentication.
 */
package com.obreno.mmx.basicauthcvs.interactors

import com.obreno.mmx.basicauthcvs.api.HttpManager
import com.obreno.mmx.basicauthcvs.api.model.TokenCVS
import com.obreno.mmx.basicauthcvs.enums.BCVSError
import com.obreno.mmx.basicauthcvs.manager.result.InteractorResult
import com.obreno.mmx.basicauthcvs.network.result.ApiResult
import com.obreno.mmx.basicauthcvs.storage.CacheManager
import com.obreno.mmx.basicauthcvs.utils.extensions.debug
import com.obreno.mmx.basicauthcvs.utils.extensions.toTokenCVS
import com.obreno.mmx.basicauthcvs.utils.extensions.verbose
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RefreshTokenCVSInteractor(
    private val coroutineScope: CoroutineScope,
    private val api: HttpManager,
    private val cache: CacheManager
) {

    fun execute(refreshToken: String, result: (InteractorResult<TokenCVS>) -> Unit) {
        // The refresh token is masked so its value is kept out of the log.
        verbose("execute", "refreshToken: ***")
        coroutineScope.launch(Dispatchers.Main) {
            val apiResult = api.getTokenWithRefreshToken(refreshToken = refreshToken)
            debug("execute::result", "$apiResult")

            when(apiResult) {
                is ApiResult.Success -> {
                    result(InteractorResult.Success(apiResult.response.toTokenCVS()))
                }

                is ApiResult.Failure -> {
                    if (apiResult.error is BCVSError.ServerError) {
                        // A 4xx status means the refresh token was rejected, so a new basic login is needed
                        val codeServerErrorIsClientRelatedError = apiResult.error.status.toString().take(1).toInt().let { code -> code == 4 }

                        if (codeServerErrorIsClientRelatedError) {
                            // Cached data is cleared before the callback runs, so a caller told to
                            // log in again no longer finds the rejected tokens.
                            cache.removeData()
                            result(InteractorResult.Failed(BCVSError.NeedBasicAuthentication))
                        } else {
                            result(InteractorResult.Failed(apiResult.error))
                        }
                    } else {
                        result(InteractorResult.Failed(apiResult.error))
                    }
                }
            }
        }
    }
}
