package com.obreno.mmx.uvs.api

import com.obreno.mmx.authent.IAuthentManager
import com.obreno.mmx.uvs.api.model.CarAssociation
import com.obreno.mmx.uvs.api.model.FDSResponse
import com.obreno.mmx.uvs.api.model.ServiceConfiguration
import com.obreno.mmx.uvs.api.service.UVSService
import com.obreno.mmx.uvs.network.network.NetworkResponse
import com.obreno.mmx.uvs.network.result.ApiResult
import com.obreno.mmx.uvs.utils.extensions.debug
import com.obreno.mmx.uvs.utils.extensions.toUVSError
import com.obreno.mmx.uvs.utils.extensions.verbose
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Retrofit

/**
 * Manages HTTP requests to allow the SDK to communicate with its own API.
 *
 * @param authentManager used to get the client id sent with each request
 * @param brand the string representation of the brand name, sent with each request.
 * @param restAdapter The Retrofit object to be used for making HTTP requests to the API
 * @constructor Creates the UVSService used for HTTP requests sent to the api.
 */
class HttpManager(
    private val brand: String?,
    private val authentManager: IAuthentManager,
    restAdapter: Retrofit
) {

    /**
     * The UVSService (retrofit object used for http requests).
     */
    private val service: UVSService = restAdapter.create(UVSService::class.java)

    /**
     * Fetches the car association with the given id. The transaction id is passed through with the
     * request and also logged, so the call can be traced.
     */
    suspend fun getCarAssociations(token: String, carAssociationId: String, xTransactionId: String): ApiResult<CarAssociation> {
        verbose("getCarAssociations", "carAssociationId: $carAssociationId, xTransactionId: $xTransactionId")
        // The request runs on the IO dispatcher so callers can suspend from the main thread
        // without blocking it.
        val result = withContext(Dispatchers.IO) {
            // The token is sent as a Bearer authorization value, and the client id is read from
            // authentManager on every call. brand may be null.
            service.getCarAssociations(carAssociationId, authentManager.clientId, "Bearer $token", xTransactionId, brand)
        }
        debug("getCarAssociations", "result: $result")
        // Network failures come back as a Failed value rather than an exception, so callers branch
        // on ApiResult instead of catching errors.
        return when (result) {
            is NetworkResponse.Success -> ApiResult.Success(result.body)
            is NetworkResponse.Failed -> ApiResult.Failure(result.toUVSError())
        }
    }

    /**
     * Fetches the configuration for the requested services in a single request.
     */
    suspend fun getServicesConfiguration(token: String, xTransactionId: String, services: List<String>): ApiResult<ServiceConfiguration> {
        verbose("getServicesConfiguration", "xTransactionId: $xTransactionId, services: ${services.joinToString(", ")}")
        val result = withContext(Dispatchers.IO) {
            // The service names go as one comma-separated value, so ["a", "b"] is sent as "a, b".
            service.getServicesConfiguration(authentManager.clientId, services.joinToString(", "), "Bearer $token", xTransactionId, brand)
        }
        debug("getServicesConfiguration", "result: $result")
        return when (result) {
            is NetworkResponse.Success -> ApiResult.Success(result.body)
            is NetworkResponse.Failed -> ApiResult.Failure(result.toUVSError())
        }
    }

    /**
     * Fetches the FDS data for one VIN, wrapped as an ApiResult.
     */
    suspend fun getFDSForVIN(token: String, vin: String, xTransactionId: String): ApiResult<FDSResponse> {
        verbose("getFDSForVIN", "vin: $vin, xTransactionId: $xTransactionId}")
        val result = withContext(Dispatchers.IO) {
            service.getFDSForVIN(vin, authentManager.clientId, "Bearer $token", xTransactionId, brand)
        }
        debug("getFDSForVIN", "result: $result")
        return when (result) {
            is NetworkResponse.Success -> ApiResult.Success(result.body)
            is NetworkResponse.Failed -> ApiResult.Failure(result.toUVSError())
        }
    }
}

/**
 * Trailing space is required so a token can be appended directly to form an Authorization header
 * value.
 */
const val BEARER: String = "Bearer "
