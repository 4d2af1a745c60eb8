/*
 * Wraps a Retrofit-created TCUService to fetch the devices for a vin. It sends the fixed clientId
 * with each request and converts the NetworkResponse into an ApiResult: a success carries the
 * body, and a failure is mapped through toTCUError.
 */
package com.peldeto.mmx.tcu.api

import com.peldeto.mmx.tcu.api.models.EmbeddedResponseEntity
import com.peldeto.mmx.tcu.api.service.TCUService
import com.peldeto.mmx.tcu.network.network.NetworkResponse
import com.peldeto.mmx.tcu.network.result.ApiResult
import com.peldeto.mmx.tcu.utils.extensions.debug
import com.peldeto.mmx.tcu.utils.extensions.toTCUError
import com.peldeto.mmx.tcu.utils.extensions.verbose

import retrofit2.Retrofit

internal class TCUHttp(
    private val clientId: String,
    restAdapter: Retrofit
) {
    /**
     * The service proxy is created once, when the object is built, and reused for every call.
     */
    private val service: TCUService = restAdapter.create(TCUService::class.java)

    suspend fun getDevices(vin: String): ApiResult<EmbeddedResponseEntity> {
        verbose("getDevices", "vin: $vin")
        // This call suspends until the service returns. clientId is passed positionally as the
        // second argument.
        val result = service.getDevicesByVin(vin = vin, clientId)
        debug("getDevices::result", result.toString())
        return when (result) {
            is NetworkResponse.Success -> {
                ApiResult.Success(result.body)
            }
            is NetworkResponse.Failed -> {
                ApiResult.Failure(result.toTCUError())
            }
        }
    }
}
