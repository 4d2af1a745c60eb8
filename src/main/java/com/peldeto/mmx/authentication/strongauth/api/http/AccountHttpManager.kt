/*
 * Revokes an account over HTTP by calling the account service with a bearer token, the introspect
 * value and the client id, then maps the network result onto ApiResult. The Retrofit service is
 * created once per instance, and the call runs on the IO dispatcher so the suspending caller's
 * thread is not blocked.
 */
package com.peldeto.mmx.authentication.strongauth.api.http

import com.peldeto.mmx.authentication.strongauth.api.services.AccountService
import com.peldeto.mmx.authentication.strongauth.network.network.NetworkResponse
import com.peldeto.mmx.authentication.strongauth.network.result.ApiResult
import com.peldeto.mmx.authentication.strongauth.utils.extensions.debug
import com.peldeto.mmx.authentication.strongauth.utils.extensions.toSAError
import com.peldeto.mmx.authentication.strongauth.utils.extensions.verbose

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import retrofit2.Retrofit

internal class AccountHttpManager(
    private val clientId: String,
    private val introspect: String,
    restAdapter: Retrofit
) {

    private val service: AccountService = restAdapter.create(AccountService::class.java)

    suspend fun revokeAccount(token: String): ApiResult<Unit> {
        verbose("revokeAccount", "token: <hidden>")
        val result = withContext(Dispatchers.IO) {
            service.revokeAccount("Bearer $token", introspect, clientId)
        }
        debug("revokeAccount::result", result.toString())
        // Success carries no payload; a failed response is converted into an SA error and wrapped
        // in Failure.
        return when (result) {
            is NetworkResponse.Success -> {
                ApiResult.Success(Unit)
            }
            is NetworkResponse.Failed -> {
                val errorCause = result.toSAError()
                ApiResult.Failure(errorCause)
            }
        }
    }
}
