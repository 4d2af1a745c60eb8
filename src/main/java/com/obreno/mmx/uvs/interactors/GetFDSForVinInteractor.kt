/*
 * Logs the VIN and transaction id, then hands the request to CheckStateManager. The services or
 * the error reach the caller only through the callback.
 */
package com.obreno.mmx.uvs.interactors

import com.obreno.mmx.uvs.CheckStateManager
import com.obreno.mmx.uvs.contract.callbacks.UVSCallback
import com.obreno.mmx.uvs.model.Service
import com.obreno.mmx.uvs.utils.extensions.verbose

class GetFDSForVinInteractor(private val checkStateManager: CheckStateManager) {
    fun execute(xTransactionId: String, vin: String, callback: UVSCallback<List<Service>>) {
        verbose("execute", "vin: $vin, xtransactionId: $xTransactionId")
        checkStateManager.getFDSForVin(xTransactionId, vin, callback)
    }
}
