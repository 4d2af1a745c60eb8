/*
 * Fetches a user's vehicle list and a single vehicle's status through a Retrofit service,
 * returning each outcome as an ApiResult. Both methods follow the same path: log the inputs with
 * the token masked, call the service on the IO dispatcher with the client id, a realm derived from
 * the brand and a bearer header, log the raw response, then map Success to its body and Failed to
 * a BDC error.
 */
package com.obreno.mmx.bigdataconnector.api

import com.obreno.mmx.authent.enums.Brand
import com.obreno.mmx.bigdataconnector.api.responses.VehicleInformationResponse
import com.obreno.mmx.bigdataconnector.api.responses.VehicleStatusResponse
import com.obreno.mmx.bigdataconnector.api.services.BDVehicleStatusService
import com.obreno.mmx.bigdataconnector.network.network.NetworkResponse
import com.obreno.mmx.bigdataconnector.network.result.ApiResult
import com.obreno.mmx.bigdataconnector.utils.Utils
import com.obreno.mmx.bigdataconnector.utils.extensions.verbose
import com.obreno.mmx.bigdataconnector.utils.extensions.debug
import com.obreno.mmx.bigdataconnector.utils.extensions.toBDCError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Retrofit

class BDCHttp(private val clientId: String, restAdapter: Retrofit) {
    private val BEARER = "Bearer "
    /**
     * Created once per instance from the supplied Retrofit and shared by both methods.
     */
    private val service: BDVehicleStatusService =
        restAdapter.create(BDVehicleStatusService::class.java)

    suspend fun getUserVehicles(
        cvsToken: String?,
        vin: String?,
        brand: Brand?
    ): ApiResult<VehicleInformationResponse> {
        // The token itself is never written to the log
        verbose("getUserVehicles", "cvsToken: ${if (cvsToken == null) "null" else "***"}, vin: $vin, brand: $brand")

        val result = withContext(Dispatchers.IO) {
            // Arguments are positional, so their order must match the service method's parameter
            // order; the fixed values are sent unchanged on every call.
            service.getUserListVehicle(
                clientId,
                "0-",
                "60",
                "fr-FR",
                Utils.getIntrospectRealm(brand),
                BEARER + cvsToken
            )
        }

        debug("getUserVehicles::result", result.toString())
        // A successful response passes its body through unchanged, while a failed one is turned
        // into a BDC error by toBDCError.
        return when(result) {
            is NetworkResponse.Success -> {
                ApiResult.Success(result.body)
            }

            is NetworkResponse.Failed -> {
                ApiResult.Failure(result.toBDCError())
            }
        }
    }

    suspend fun getVehicleStatus(
        cvsToken: String?,
        id: String?,
        brand: Brand?
    ): ApiResult<VehicleStatusResponse> {
        // The token itself is never written to the log
        verbose("getVehicleStatus", "cvsToken: ${if (cvsToken == null) "null" else "***"}, id: $id, brand: $brand")

        val result = withContext(Dispatchers.IO) {
            service.getVehicleStatus(
                id = id.orEmpty(),
                clientId = clientId,
                xIntrospectRealm = Utils.getIntrospectRealm(brand),
                authorization = BEARER + cvsToken
            )
        }

        // The whole response is logged at debug level, unlike the masked input log above.
        debug("getVehicleStatus::result", result.toString())
        return when(result) {
            is NetworkResponse.Success -> {
                ApiResult.Success(result.body)
            }

            is NetworkResponse.Failed -> {
                ApiResult.Failure(result.toBDCError())
            }
        }
    }
}
