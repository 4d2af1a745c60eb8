/*
 * Validates a vin, hands it to an interactor and relays the interactor's result to the caller's
 * callback. Both methods run the same checks in the same order. A null callback ends the call with
 * only a warning. A blank vin then fails with MissingParams, and a vin rejected by VinHelper fails
 * with InvalidParams. Only after all three pass does work go to the factory's interactor, whose
 * Success or Failed result maps to onSuccess or onFailure.
 */
package com.peldeto.mmx.tcu.manager

import com.peldeto.mmx.tcu.callback.TCUCallback
import com.peldeto.mmx.tcu.interactors.InteractorFactory
import com.peldeto.mmx.tcu.interactors.models.Device
import com.peldeto.mmx.tcu.interactors.models.InteractorResult
import com.peldeto.mmx.tcu.utils.TCUError
import com.peldeto.mmx.tcu.utils.VinHelper
import com.peldeto.mmx.tcu.utils.extensions.verbose
import com.peldeto.mmx.tcu.utils.extensions.warning

internal class TCUImpl(private val interactors: InteractorFactory) : ITCU {

    override fun getDevicesByVin(vin: String, callback: TCUCallback<List<Device>>?) {
        verbose("getDevicesByVin", "vin: $vin")

        // With no callback there is nowhere to report errors, so this check must come before the
        // vin checks, which all report through onFailure.
        if (callback == null) {
            warning("getDevicesByVin", "missing parameter callback")
            return
        }

        if (vin.isBlank()) {
            TCUError.MissingParams("vin").let {
                warning("getDevicesByVin", it)
                callback.onFailure(it)
            }
            return
        }

        if (!VinHelper.isValid(vin)) {
            TCUError.InvalidParams("vin").let {
                warning("getDevicesByVin", it)
                callback.onFailure(it)
            }
            return
        }

        interactors.getDevicesByVin().execute(vin) {
            when (it) {
                is InteractorResult.Success -> callback.onSuccess(it.response)
                is InteractorResult.Failed -> callback.onFailure(it.error)
            }
        }
    }

    override fun refreshDevicesByVin(vin: String, callback: TCUCallback<List<Device>>?) {
        verbose("refreshDevicesByVin", "vin: $vin")

        if (callback == null) {
            warning("refreshDevicesByVin", "missing parameter callback")
            return
        }

        if (vin.isBlank()) {
            TCUError.MissingParams("vin").let {
                warning("refreshDevicesByVin", it)
                callback.onFailure(it)
            }
            return
        }

        if (!VinHelper.isValid(vin)) {
            TCUError.InvalidParams("vin").let {
                warning("refreshDevicesByVin", it)
                callback.onFailure(it)
            }
            return
        }

        // Same flow as getDevicesByVin, except the refreshDevices interactor does the work.
        interactors.refreshDevices().execute(vin) {
            when (it) {
                is InteractorResult.Success -> callback.onSuccess(it.response)
                is InteractorResult.Failed -> callback.onFailure(it.error)
            }
        }
    }
}
