/*
 * Wraps a Retrofit-generated CarKeyService so callers get ApiResult values for two car-key
 * requests. Each suspend method logs its inputs, runs the service call on the IO dispatcher with
 * the stored client id and brand plus a bearer token, then logs the raw response.
 * NetworkResponse.Success becomes ApiResult.Success and Failed becomes ApiResult.Failure through
 * toCarKeyError. getCarKey also sends an optional JSON body and rejects successes that lack result
 * or vin.
 */
package com.obreno.mmx.carKey.api

import com.obreno.mmx.carKey.api.model.CarKeyResponse
import com.obreno.mmx.carKey.api.model.CheckCarKeyResponse
import com.obreno.mmx.carKey.api.services.CarKeyService
import com.obreno.mmx.carKey.enums.CarKeyError
import com.obreno.mmx.carKey.network.network.NetworkResponse
import com.obreno.mmx.carKey.network.result.ApiResult
import com.obreno.mmx.carKey.utils.extensions.debug
import com.obreno.mmx.carKey.utils.extensions.toCarKeyError
import com.obreno.mmx.carKey.utils.extensions.verbose
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Retrofit

/**
 * The trailing space separates the scheme from the token, so token "abc" is sent as "Bearer abc".
 */
private const val BEARER = "Bearer "

/**
 * Http Manager
 * @param clientId: String
 * @param brand: String
 * @param restAdapter: Retrofit
 */
class HttpManager(
    private val clientId: String,
    private val brand: String,
    restAdapter: Retrofit
) {
    /**
     * Built once per manager from the given Retrofit instance and shared by both methods.
     */
    private val service: CarKeyService = restAdapter.create(CarKeyService::class.java)

    /**
     * check is device has car key available
     * @param token: String
     * @param vin: String
     * @param xTransactionId: String
     * @return ApiResult<CheckCarKeyResponse>
     */
    suspend fun checkCarKeyForVin(
        token: String,
        vin: String,
        xTransactionId: String
    ): ApiResult<CheckCarKeyResponse> {
        verbose("checkCarKeyForVin",
            "vin: $vin, xTransactionId: $xTransactionId"
        )
        // The request runs on Dispatchers.IO, and the function resumes on the caller's context
        // once it returns.
        val response = withContext(Dispatchers.IO) {
            service.checkCarKey(
                vin,
                clientId,
                "$BEARER$token",
                xTransactionId,
                brand
            )
        }

        debug("checkCarKeyForVin::result", "$response")

        return when (response) {
            is NetworkResponse.Success -> ApiResult.Success(response.body)
            is NetworkResponse.Failed -> ApiResult.Failure(response.toCarKeyError())
        }
    }

    /**
     * Get car key
     * @param token: String
     * @param carData: String?
     * @param xTransactionId: String
     * @return ApiResult<CarKeyResponse>
     */
    suspend fun getCarKey(
        token: String,
        carData: String?,
        xTransactionId: String
    ): ApiResult<CarKeyResponse> {
        verbose("getCarKey",
            "xTransactionId: $xTransactionId, carData: $carData"
        )
        // A null carData gives a null body, which is passed on as is; otherwise the string's UTF-8
        // bytes are sent as application/json.
        val body = carData?.toByteArray()
            ?.toRequestBody("application/json".toMediaType())

        val response = withContext(Dispatchers.IO) {
            service.getCarKey(
                clientId,
                "$BEARER$token",
                xTransactionId,
                brand,
                body
            )
        }

        debug("getCarKey::result", "$response")

        return when (response) {
            is NetworkResponse.Success -> {
                // A successful response missing either result or vin is still reported as a
                // failure, with OwnerError.
                if (response.body.result == null || response.body.vin == null) {
                    ApiResult.Failure(CarKeyError.OwnerError)
                } else {
                    ApiResult.Success(response.body)
                }
            }
            is NetworkResponse.Failed -> ApiResult.Failure(response.toCarKeyError())
        }
    }

}
