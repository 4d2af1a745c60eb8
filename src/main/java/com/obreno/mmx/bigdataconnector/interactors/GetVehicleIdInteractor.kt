/*
 * Resolves a vehicle id for a VIN and hands it back through a callback. It first checks storage
 * for a stored id whose validity date is still in the future. Only when there is none does it get
 * a CVS token, query the user's vehicles and cache the matching id for 24 hours. Failures from the
 * token, the API or an unmatched response arrive as InteractorResult.Failed.
 */
package com.obreno.mmx.bigdataconnector.interactors

import com.obreno.mmx.authent.enums.Brand
import com.obreno.mmx.bigdataconnector.api.BDCHttp
import com.obreno.mmx.bigdataconnector.api.models.BDVehicleId
import com.obreno.mmx.bigdataconnector.api.responses.VehicleInformationResponse
import com.obreno.mmx.bigdataconnector.interactors.models.InteractorResult
import com.obreno.mmx.bigdataconnector.models.BDCError
import com.obreno.mmx.bigdataconnector.models.InvalidCauseEnum
import com.obreno.mmx.bigdataconnector.network.provider.IAuthProvider
import com.obreno.mmx.bigdataconnector.network.result.ApiResult
import com.obreno.mmx.bigdataconnector.network.result.TokenResult
import com.obreno.mmx.bigdataconnector.storage.VehicleStorage
import com.obreno.mmx.bigdataconnector.utils.extensions.debug
import com.obreno.mmx.bigdataconnector.utils.extensions.verbose
import com.obreno.mmx.bigdataconnector.utils.extensions.warning

import java.util.Calendar
import java.util.Date

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GetVehicleIdInteractor(
    private val scope: CoroutineScope,
    private val api: BDCHttp,
    private val cvsProvider: IAuthProvider
) {

    fun execute(
        vin: String,
        brand: Brand,
        storage: VehicleStorage,
        result: (InteractorResult<String>) -> Unit
    ) {
        verbose("execute", "vin: $vin, brand: $brand")
        // Checked before any token or network work, so a valid cached id makes the callback fire
        // synchronously on the caller's thread.
        var vehicleId = getVehicleId(vin, storage)
        if (vehicleId != null) {
            result(InteractorResult.Success(vehicleId))
            return
        }
        cvsProvider.getCVSToken { tokenResult ->
            when (tokenResult) {
                is TokenResult.Success -> {
                    // The API call runs in a coroutine on the Main dispatcher, so onSuccess, the
                    // storage write and the callback all run on the main thread in this path.
                    scope.launch(Dispatchers.Main) {
                        val apiResult = api.getUserVehicles(tokenResult.token, vin, brand)
                        debug("execute::result", apiResult.toString())
                        when (apiResult) {
                            is ApiResult.Success -> onSuccess(vin, apiResult.response, storage, result)
                            is ApiResult.Failure -> result(InteractorResult.Failed(apiResult.error))
                        }
                    }
                }
                is TokenResult.Failed -> {
                    result(InteractorResult.Failed(tokenResult.error))
                }
                else -> {
                }
            }
        }
    }

    private fun onSuccess(
        vin: String,
        response: VehicleInformationResponse,
        vehicleStorage: VehicleStorage,
        result: (InteractorResult<String>) -> Unit
    ) {
        // Takes the first entry whose vin equals the requested one. A missing embedded block, a
        // missing list or no match all end in a NO_DATA failure.
        val vehicle = response.embedded?.vehicles?.firstOrNull { it?.vin == vin }
        if (vehicle == null) {
            val error = BDCError.InvalidResponse(InvalidCauseEnum.NO_DATA);
            warning("onSuccess", error.toString())
            result(InteractorResult.Failed(error));
            return
        }
        // The id is asserted non-null here; a null id throws before anything is saved or the
        // callback runs.
        saveVehicleId(vehicle.id!!, vehicleStorage)
        result(InteractorResult.Success(vehicle.id))
    }

    /**
     * Expiry is the current time plus 24 hours, for example saved at 10:00, valid until 10:00 the
     * next day, which getVehicleId later compares against.
     */
    private fun saveVehicleId(id: String, vehicleStorage: VehicleStorage) {
        debug("saveVehicleId", "id: $id")
        // The stored vehicle id stays valid for 24 hours
        val date = Calendar.getInstance();
        date.add(Calendar.HOUR_OF_DAY, 24)
        vehicleStorage.saveVehicleId(BDVehicleId(id, date.time))
    }

    /**
     * Returns null when nothing is stored, no validity is set, or the validity is not strictly
     * after now, so an entry at its exact expiry counts as expired.
     */
    private fun getVehicleId(vin: String, vehicleStorage: VehicleStorage): String? {
        debug("getVehicleId", "vin: $vin")
        val vehicle = vehicleStorage.getVehicle() ?: return null
        val validity = vehicle.validity ?: return null
        val now = Date()
        return if (validity.after(now)) vehicle.vehiculeId else null
    }

}
