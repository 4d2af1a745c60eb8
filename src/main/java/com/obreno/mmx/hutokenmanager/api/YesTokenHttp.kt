/*
 * Exchanges a caller's CVS token for a CEA token. It builds a request from the bearer token, the
 * introspect value, the vehicle data with its version, and the client id, and sends it through a
 * Retrofit-generated service. The network response is then mapped to an ApiResult.
 */
package com.obreno.mmx.hutokenmanager.api

import com.obreno.mmx.hutokenmanager.api.model.UserVehicleBody
import com.obreno.mmx.hutokenmanager.api.service.YesTokenService
import com.obreno.mmx.hutokenmanager.models.CEAToken
import com.obreno.mmx.hutokenmanager.network.network.NetworkResponse
import com.obreno.mmx.hutokenmanager.network.provider.IAuthProvider
import com.obreno.mmx.hutokenmanager.network.result.ApiResult
import com.obreno.mmx.hutokenmanager.utils.extensions.debug
import com.obreno.mmx.hutokenmanager.utils.extensions.toHUTError
import com.obreno.mmx.hutokenmanager.utils.extensions.verbose

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import retrofit2.Retrofit

class YesTokenHttp(
    private val authProvider: IAuthProvider,
    private val clientId: String,
    private val introspect: String,
    restAdapter: Retrofit
) {
    private val service: YesTokenService = restAdapter.create(YesTokenService::class.java)

    suspend fun getCEAToken(cvsToken: String, vehicleData: String, version: Int): ApiResult<CEAToken> {
        verbose("getCEAToken", "vehicleData: $vehicleData")
        // The service call runs on Dispatchers.IO, while the logging before and after it runs on
        // the caller's own dispatcher.
        val result = withContext(Dispatchers.IO) {
            service.getYesToken("Bearer $cvsToken", introspect, UserVehicleBody(vehicleData, version), clientId)
        }
        debug("getCEAToken::result", result.toString())
        // This when is an expression with no else branch, so it compiles only because Success and
        // Failed cover every NetworkResponse case; any new subtype must be mapped here.
        return when (result) {
            is NetworkResponse.Success -> ApiResult.Success(result.body)
            is NetworkResponse.Failed -> ApiResult.Failure(result.toHUTError())
        }
    }
}
