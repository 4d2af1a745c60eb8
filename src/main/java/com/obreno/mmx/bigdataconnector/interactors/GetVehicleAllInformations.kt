/*
 * chains three asynchronous steps through callbacks: a CVS token from the auth provider, a vehicle
 * id resolved from the vin, then a status request through the api on the main dispatcher of the
 * given scope. A successful response is turned into a BDVehicleInformation, saved to the cache and
 * handed to the caller, while a failure at any step ends the chain with InteractorResult.Failed
 * carrying that step's error.
 */
package com.obreno.mmx.bigdataconnector.interactors

import com.obreno.mmx.authent.enums.Brand
import com.obreno.mmx.bigdataconnector.api.BDCHttp
import com.obreno.mmx.bigdataconnector.api.models.BDVehicleInformation
import com.obreno.mmx.bigdataconnector.interactors.models.InteractorResult
import com.obreno.mmx.bigdataconnector.network.provider.IAuthProvider
import com.obreno.mmx.bigdataconnector.network.result.ApiResult
import com.obreno.mmx.bigdataconnector.network.result.TokenResult
import com.obreno.mmx.bigdataconnector.storage.BDCStorage
import com.obreno.mmx.bigdataconnector.storage.VehicleStorage
import com.obreno.mmx.bigdataconnector.utils.extensions.debug
import com.obreno.mmx.bigdataconnector.utils.extensions.toModel
import com.obreno.mmx.bigdataconnector.utils.extensions.verbose
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * the scope owns the coroutine that runs the status request, so a cancelled scope can stop it
 * before the result callback runs.
 */
class GetVehicleAllInformations(
    val scope: CoroutineScope,
    val vehicleIdInteractor: GetVehicleIdInteractor,
    val cache: BDCStorage,
    val api: BDCHttp,
    private val cvsProvider: IAuthProvider
) {

    // fetches a CVS token, resolves the vehicle id from the vin,
    // then performs a request vehicle status with id
    fun execute(
        vin: String,
        brand: Brand,
        vehicleStorage: VehicleStorage,
        result: (InteractorResult<BDVehicleInformation>) -> Unit
    ) {
        verbose("execute", "vin: $vin, brand: $brand")
        // execute returns nothing itself; its outcome is delivered only through result, from
        // inside these nested callbacks.
        cvsProvider.getCVSToken { cvsResult ->
            debug("execute::cvsResult", "vin: $vin, brand: $brand")
            when (cvsResult) {
                is TokenResult.Success -> {
                    // the token is captured here for later and is not passed to the id lookup.
                    vehicleIdInteractor.execute(vin, brand, vehicleStorage) {
                        when (it) {
                            is InteractorResult.Success<String> -> {
                                // fetchApi suspends, so a coroutine is needed; launching on
                                // Dispatchers.Main makes the result callback run on the main
                                // dispatcher.
                                scope.launch(Dispatchers.Main) {
                                    // it.response is the resolved id used in the request, while
                                    // the vin is kept alongside for mapping.
                                    fetchApi(cvsResult.token, vin, it.response, brand, result)
                                }
                            }
                            is InteractorResult.Failed -> {
                                // the id lookup error is passed on as is and no request is made.
                                result(InteractorResult.Failed(it.error))
                            }
                        }
                    }
                }
                is TokenResult.Failed -> {
                    result(InteractorResult.Failed(cvsResult.error))
                }
            }
        }
    }

    // fetch the vehicle informations
    private suspend fun fetchApi(
        cvsToken: String,
        vin: String,
        id: String,
        brand: Brand,
        function: (InteractorResult<BDVehicleInformation>) -> Unit
    ) {
        debug("fetchApi", "id: $id, brand: $brand")
        val result = api.getVehicleStatus(cvsToken, id, brand)
        debug("fetchApi::result", result.toString())
        when (result) {
            is ApiResult.Success -> {
                // the vin from execute is passed into the mapping together with the response.
                val bdVehicleInformation = result.response.toModel(vin).getBDVehicleInformation()
                // the information is saved before the caller's callback runs.
                cache.saveVehicleInformation(bdVehicleInformation)
                function(InteractorResult.Success(bdVehicleInformation))
            }
            is ApiResult.Failure -> {
                // nothing is cached when the request fails.
                function(InteractorResult.Failed(result.error))
            }
        }
    }
}
