/*
 * Resolves Steps for a vehicle. execute asks CheckStateManager for the services of a VIN. It then
 * reuses cached Steps that match those service codes, or builds new Steps and requests their
 * service configuration. executeWithCachedSteps is the shared path for cached Steps: it can reset
 * them, then checks the trusted phone number. Errors from the services request are logged and
 * forwarded to the caller's callback.
 */
package com.obreno.mmx.uvs.interactors

import com.obreno.mmx.uvs.CheckStateManager
import com.obreno.mmx.uvs.contract.callbacks.UVSCallback
import com.obreno.mmx.uvs.model.Service
import com.obreno.mmx.uvs.model.Steps
import com.obreno.mmx.uvs.model.UVSError
import com.obreno.mmx.uvs.utils.SharedPreferencesUtils
import com.obreno.mmx.uvs.utils.extensions.debug
import com.obreno.mmx.uvs.utils.extensions.reset
import com.obreno.mmx.uvs.utils.extensions.verbose
import com.obreno.mmx.uvs.utils.extensions.warning

internal class GetStepsForVinInteractor(
    private val sharedPreferencesUtils: SharedPreferencesUtils,
    private val checkStateManager: CheckStateManager
) : BaseInteractor() {

    override fun executeWithCachedSteps(xTransactionId: String, savedSteps: Steps, resetSteps: Boolean, callback: UVSCallback<Steps>) {
        verbose("executeWithCachedSteps",
            "xTransactionId: $xTransactionId, steps: $savedSteps, reset: $resetSteps"
        )
        // Reset runs before trustedPhoneNumber, so that call receives the record already reset;
        // the flag is also passed along.
        if (resetSteps) {
            savedSteps.reset()
        }
        checkStateManager.trustedPhoneNumber(xTransactionId, savedSteps, callback, resetSteps)
    }

    fun execute(
        xTransaction: String,
        vin: String,
        resetSteps: Boolean,
        callback: UVSCallback<Steps>
    ) {
        verbose("execute", "vin: $vin, xtransactionId: $xTransaction, reset: $resetSteps")
        val checkServicesSuccess = object : UVSCallback<List<Service>> {
            override fun onSuccess(response: List<Service>) {
                debug("getStepsForVin::onSuccess", response.toString())
                // The cache lookup receives only the service codes, so the VIN plays no part in
                // finding saved Steps.
                val services = response.map { service -> service.code }
                val savedSteps = sharedPreferencesUtils.getStepsByServices(services)
                if (savedSteps != null) {
                    executeWithCachedSteps(xTransaction, savedSteps, resetSteps, callback)
                } else {
                    // When nothing is cached, the new Steps keep the VIN and service codes, and
                    // the configuration request gets the same codes list.
                    val newSteps = Steps(vin = vin, serviceCodes = services)
                    checkStateManager.getServiceConfiguration(xTransaction, newSteps, services, resetSteps, callback)
                }
            }

            override fun onFailure(error: UVSError) {
                warning("getStepsForVin::onFailure", error)
                callback.onFailure(error)
            }
        }
        // Nothing else runs here; the flow resumes in checkServicesSuccess when getFDSForVin
        // reports back.
        checkStateManager.getFDSForVin(xTransaction, vin, checkServicesSuccess)
    }
}
