/*
 * Builds interactors that share one coroutine scope, HTTP client and CVS provider; levInformation
 * wires a new vehicle-id interactor into GetVehicleAllInformations.
 */
package com.obreno.mmx.bigdataconnector.interactors

import com.obreno.mmx.bigdataconnector.api.BDCHttp
import com.obreno.mmx.bigdataconnector.network.provider.CVSProvider
import com.obreno.mmx.bigdataconnector.storage.BDCStorage

import kotlinx.coroutines.CoroutineScope

class InteractorsFactory(
    private val scope: CoroutineScope,
    private val api: BDCHttp,
    private val cvsProvider: CVSProvider
) {

    fun levInformation(storage: BDCStorage): GetVehicleAllInformations =
        GetVehicleAllInformations(scope, vehicleId(), storage, api, cvsProvider)

    /**
     * Each call returns a new instance, so no state is shared between them.
     */
    fun vehicleId(): GetVehicleIdInteractor {
        return GetVehicleIdInteractor(scope, api, cvsProvider)
    }


}
