/*
 * Fetches and refreshes RCZ tokens over HTTP through a Retrofit-generated service. Each request
 * sends the CVS token with the Bearer prefix, plus the introspect and client id values given at
 * construction. Both methods run the call on the IO dispatcher and log the result. They then map
 * NetworkResponse.Success to ApiResult.Success, or map Failed to ApiResult.Failure via toHUTError.
 * On success, the returned token is stamped with the current time as its receivedDate.
 */
package com.obreno.mmx.hutokenmanager.api

import com.obreno.mmx.hutokenmanager.api.model.RCZRefreshBody
import com.obreno.mmx.hutokenmanager.api.model.RCZRequestBody
import com.obreno.mmx.hutokenmanager.api.service.RCZTokenService
import com.obreno.mmx.hutokenmanager.models.RCZToken
import com.obreno.mmx.hutokenmanager.network.network.NetworkResponse
import com.obreno.mmx.hutokenmanager.network.result.ApiResult
import com.obreno.mmx.hutokenmanager.utils.extensions.debug
import com.obreno.mmx.hutokenmanager.utils.extensions.toHUTError
import com.obreno.mmx.hutokenmanager.utils.extensions.verbose

import java.util.Date

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import retrofit2.Retrofit

class RCZTokenHttp(
    private val clientId: String,
    private val introspect: String,
    restAdapter: Retrofit
) {
    /**
     * Built once from the supplied Retrofit instance and shared by both methods.
     */
    private val service: RCZTokenService = restAdapter.create(RCZTokenService::class.java)

    suspend fun getRCZToken(cvsToken: String, otp: String): ApiResult<RCZToken> {
        verbose("getRCZToken", "otp: ***")

        // withContext suspends the caller until the request returns, while the call itself runs on
        // Dispatchers.IO.
        val response = withContext(Dispatchers.IO) {
            service.getRCZToken(
                BEARER + cvsToken,
                introspect,
                clientId,
                RCZRequestBody(otp)
            )
        }
        debug("getRCZToken::result", response.toString())

        return when (response) {
            is NetworkResponse.Success -> {
                // Overwrites receivedDate on the response body with the local time of receipt
                // before handing it on.
                response.body.receivedDate = Date()
                ApiResult.Success(
                    response.body
                )
            }
            is NetworkResponse.Failed -> ApiResult.Failure(response.toHUTError())
        }
    }

    /**
     * Follows the same flow as getRCZToken, but posts the refresh token instead of an OTP.
     */
    suspend fun refreshRCZToken(cvsToken: String, refreshToken: String): ApiResult<RCZToken> {
        verbose("refreshRCZToken", "refreshToken: ***")

        val response = withContext(Dispatchers.IO) {
            service.refreshRCZToken(
                BEARER + cvsToken,
                introspect,
                clientId,
                RCZRefreshBody(refreshToken)
            )
        }
        debug("refreshRCZToken::result", response.toString())

        return when (response) {
            is NetworkResponse.Success -> {
                response.body.receivedDate = Date()
                ApiResult.Success(
                    response.body
                )
            }
            is NetworkResponse.Failed -> ApiResult.Failure(response.toHUTError())
        }
    }
}
