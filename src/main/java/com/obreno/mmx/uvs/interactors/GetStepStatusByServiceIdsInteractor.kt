package com.obreno.mmx.uvs.interactors

import com.obreno.mmx.uvs.CheckStateManager
import com.obreno.mmx.uvs.api.HttpManager
import com.obreno.mmx.uvs.contract.callbacks.UVSCallback
import com.obreno.mmx.uvs.model.Steps
import com.obreno.mmx.uvs.utils.SharedPreferencesUtils
import com.obreno.mmx.uvs.utils.extensions.reset
import com.obreno.mmx.uvs.utils.extensions.verbose

/**
 * This [GetStepStatusByServiceIdsInteractor] class is used to handle
 * the process flow for a list of service ids before start
 * any service configuration.
 * @see BaseInteractor
 * @See GetStepStatusByServiceIdsInteractor.execute
 */

class GetStepStatusByServiceIdsInteractor(
    val api: HttpManager,
    private val sharedPreferencesUtils: SharedPreferencesUtils,
    private val checkStateManager: CheckStateManager)
    : BaseInteractor() {

    /**
     * Executes the interactor process for the given services.
     * Cached steps are used when available; otherwise the service configuration is fetched.
     * @param xTransactionId
     * @param services
     * @param reset
     * @param callback
     * @see UVSCallback
     */
    fun execute(xTransactionId: String, services: List<String>, reset: Boolean, callback: UVSCallback<Steps>) {


        verbose("execute", "services: ${services.joinToString(", ")}, xtransactionId: $xTransactionId, reset: $reset")

        // The cache is looked up by the service list alone; no connectivity check is made here, so
        // offline handling is left to the calls below.
        val savedSteps = sharedPreferencesUtils.getStepsByServices(services)
        //try to construct steps from local cached steps
        if (savedSteps != null) {
            // This repeats executeWithCachedSteps inline: reset first, then the trusted phone
            // number check, and then stop so the service configuration is not fetched as well.
            if (reset) {
                savedSteps.reset()
            }
            checkStateManager.trustedPhoneNumber(xTransactionId, savedSteps, callback, reset)
            return
        }
        // no cached steps: fetch the service configuration to build them
        checkStateManager.getServiceConfiguration(xTransactionId, Steps(serviceCodes = services), services, reset, callback)
    }

    override fun executeWithCachedSteps(xTransactionId: String, savedSteps: Steps, reset: Boolean, callback: UVSCallback<Steps>) {
        verbose("executeWithCachedSteps", "xTransactionId: $xTransactionId, steps: $savedSteps, reset: $reset")

        // Unlike the car association flow, no car association id is stored before the phone check.
        if (reset) {
            savedSteps.reset()
        }
        checkStateManager.trustedPhoneNumber(xTransactionId, savedSteps, callback, reset)
    }
}
