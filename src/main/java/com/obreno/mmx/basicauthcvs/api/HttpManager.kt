/*
 * Gets access tokens over Retrofit, either from a login and password or from a refresh token, and
 * wraps the outcome in an ApiResult. The service is built once from the given Retrofit instance.
 * Each call builds a Basic header from the client id and secret and runs the request on the IO
 * dispatcher. It then logs the response and maps Success to its body and Failed to an error from
 * toBCVSError.
 */
package com.obreno.mmx.basicauthcvs.api

import com.obreno.mmx.basicauthcvs.api.response.BasicTokenCVSResponse
import com.obreno.mmx.basicauthcvs.api.service.BasicTokenCVSService
import com.obreno.mmx.basicauthcvs.network.network.NetworkResponse
import com.obreno.mmx.basicauthcvs.network.result.ApiResult
import com.obreno.mmx.basicauthcvs.utils.extensions.toAuthHeader
import com.obreno.mmx.basicauthcvs.utils.extensions.verbose
import com.obreno.mmx.basicauthcvs.utils.extensions.debug
import com.obreno.mmx.basicauthcvs.utils.extensions.toBCVSError

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import retrofit2.Retrofit

class HttpManager(
    private val clientId: String,
    private val clientSecret: String,
    restAdapter: Retrofit
) {

    /**
     * Created once at construction and shared by both token calls.
     */
    private val service: BasicTokenCVSService = restAdapter.create(BasicTokenCVSService::class.java)

    suspend fun getToken(
        login: String?,
        password: String?,
        scope: String?
    ): ApiResult<BasicTokenCVSResponse> {
        // The password is left out of the log line; only login and scope are written.
        verbose("getToken", "login: $login, scope: $scope")
        // Client credentials sent as a Basic authorization header
        val authorization = "$clientId:$clientSecret".toAuthHeader()

        // The request runs on Dispatchers.IO, so the calling coroutine's dispatcher is not blocked
        // while it waits.
        val response = withContext(Dispatchers.IO) {
            service.getToken(
                authorization,
                "password",
                login, password,
                scope
            )
        }

        debug("getToken::result", "$response")

        // Success yields the response body; Failed is converted with toBCVSError into a Failure.
        return when (response) {
            is NetworkResponse.Success -> ApiResult.Success(response.body)
            is NetworkResponse.Failed -> ApiResult.Failure(response.toBCVSError())
        }
    }

    suspend fun getTokenWithRefreshToken(refreshToken: String?): ApiResult<BasicTokenCVSResponse> {
        // The refresh token is masked here rather than logged.
        verbose("getTokenWithRefreshToken", "refreshToken: ***")
        // Client credentials sent as a Basic authorization header
        val authorization = "$clientId:$clientSecret".toAuthHeader()

        val response = withContext(Dispatchers.IO) {
            // Sends the refresh_token grant type, with no login or scope.
            service.getTokenWithRefreshToken(
                authorization,
                "refresh_token",
                refreshToken
            )
        }

        debug("getTokenWithRefreshToken::result", "$response")

        return when (response) {
            is NetworkResponse.Success -> ApiResult.Success(response.body)
            is NetworkResponse.Failed -> ApiResult.Failure(response.toBCVSError())
        }
    }
}
