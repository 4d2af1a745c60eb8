/*
 * Refreshes an RCZ token in two steps: it first asks the auth provider for a CVS token through a
 * callback, and only if that succeeds does it call the refresh endpoint with that token and the
 * caller's refresh token. The endpoint call runs in a coroutine launched in the given scope. Each
 * outcome reaches the caller through the same result callback. A provider or API result that is
 * neither success nor failure produces no callback at all.
 */
package com.obreno.mmx.hutokenmanager.interactors.rcz

import com.obreno.mmx.hutokenmanager.api.RCZTokenHttp
import com.obreno.mmx.hutokenmanager.interactors.models.InteractorResult
import com.obreno.mmx.hutokenmanager.models.RCZToken
import com.obreno.mmx.hutokenmanager.network.provider.IAuthProvider
import com.obreno.mmx.hutokenmanager.network.result.ApiResult
import com.obreno.mmx.hutokenmanager.network.result.TokenResult
import com.obreno.mmx.hutokenmanager.utils.extensions.debug
import com.obreno.mmx.hutokenmanager.utils.extensions.verbose
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RefreshRCZInteractor(
    private val scope: CoroutineScope,
    private val api: RCZTokenHttp,
    private val provider: IAuthProvider
) {
    fun execute(
        refreshToken: String,
        result: (InteractorResult<RCZToken>) -> Unit
    ) {
        verbose("execute")

        provider.getCVSToken { tokenResult ->
            debug("execute::getCVSToken", "$tokenResult")

            when (tokenResult) {
                is TokenResult.Failed -> result(InteractorResult.Failed(tokenResult.error))
                is TokenResult.Success -> fetchApi(tokenResult.token, refreshToken, result)
                else -> {
                    // Do nothing
                }
            }
        }

    }

    private fun fetchApi(cvsToken: String, refreshToken: String, result: (InteractorResult<RCZToken>) -> Unit) {
        // The API outcome is delivered on the main dispatcher, so the callback may touch UI state.
        // If scope is already cancelled, the request is not made and result is never invoked.
        scope.launch(Dispatchers.Main) {
            val apiResult = api.refreshRCZToken(cvsToken, refreshToken)

            debug("fetchApi::result", "$apiResult")

            when (apiResult) {
                is ApiResult.Failure -> result(InteractorResult.Failed(apiResult.error))
                is ApiResult.Success -> result(InteractorResult.Success(apiResult.response))
                else -> {
                    // Do nothing
                }
            }
        }
    }

}
