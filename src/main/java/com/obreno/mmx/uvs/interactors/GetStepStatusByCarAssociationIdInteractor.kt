/*
 * Works out the verification steps for one car association and delivers them through a
 * UVSCallback. execute first looks for steps cached under the car association id. When offline, it
 * either fails with a network error or reuses the cache. When online, it reuses the cache whenever
 * one exists. Without a cache, it gets a CVS token from AuthProvider, asks CheckStateManager for
 * the car association and builds Steps from that result. Both the cached path and the medium car
 * key path set carAssociationId on the shared CheckStateManager before handing the steps to it.
 */
package com.obreno.mmx.uvs.interactors

import android.content.Context
import com.obreno.mmx.uvs.CheckStateManager
import com.obreno.mmx.uvs.api.HttpManager
import com.obreno.mmx.uvs.contract.callbacks.UVSCallback
import com.obreno.mmx.uvs.model.CarAssociationResult
import com.obreno.mmx.uvs.model.Step
import com.obreno.mmx.uvs.model.Steps
import com.obreno.mmx.uvs.model.UVSError
import com.obreno.mmx.uvs.network.provider.AuthProvider
import com.obreno.mmx.uvs.network.result.TokenResult
import com.obreno.mmx.uvs.utils.SharedPreferencesUtils
import com.obreno.mmx.uvs.utils.extensions.debug
import com.obreno.mmx.uvs.utils.extensions.isConnected
import com.obreno.mmx.uvs.utils.extensions.reset
import com.obreno.mmx.uvs.utils.extensions.verbose

/**
 * This [GetStepStatusByCarAssociationIdInteractor] class is used to handle
 * the process flow for car association before start
 * any service configuration.
 * @see BaseInteractor
 * @See GetStepStatusByCarAssociationIdInteractor.execute
 */

class GetStepStatusByCarAssociationIdInteractor(
    private val context: Context,
    val api: HttpManager,
    private val sharedPreferencesUtils: SharedPreferencesUtils,
    private val authentProvider: AuthProvider,
    private val checkStateManager: CheckStateManager)
    : BaseInteractor() {

    /**
     * Executes the interactor process of a car association.
     * Cached steps are used when available; otherwise the car association is fetched
     * with a CVS token and the service configuration is requested when needed.
     * @param xTransactionId
     * @param carAssociationId
     * @param reset
     * @param callback
     * @see UVSCallback
     * @see Steps
     */
    fun execute(xTransactionId: String, carAssociationId: String, reset: Boolean, callback: UVSCallback<Steps>) {

        verbose("execute", "carAssociationId: $carAssociationId, xtransactionId: $xTransactionId, reset: $reset")

        // The cache is read before the connectivity check because the offline path also needs it
        // to decide between failing and reusing the cached steps.
        val savedSteps = sharedPreferencesUtils.getStepsByCarAssociationID(carAssociationId)

        // The network state is checked first, so being offline stops the flow here even when
        // cached steps exist.
        if (!context.isConnected()) {
            executeWhenNoNetwork(reset, savedSteps, callback, xTransactionId)
            return
        }
        // Online, any cached steps win, and no token or car association request is made.
        if (savedSteps != null) {
            executeWithCachedSteps(xTransactionId, savedSteps, reset, callback)
        } else {
            // The car association request is issued only after a successful CVS token callback; a
            // token failure goes straight to callback.onFailure with its error.
            authentProvider.getCVSToken { tokenResult ->
                when (tokenResult) {
                    is TokenResult.Success ->
                        checkStateManager.carAssociation(xTransactionId, tokenResult.token, carAssociationId) {carAssociationResult ->
                            debug("getStepStatusByCarAssociationId::result", carAssociationResult.toString())
                            // Only Success builds steps; Failure forwards its UVSError unchanged.
                            when (carAssociationResult) {
                                is CarAssociationResult.Success -> {
                                    // get medium car key information from carAssociationResult
                                    val isMediumCarKeyRequired: Boolean = carAssociationResult.result?.isMediumCea
                                        ?: false
                                    // These values stay nullable, so a Success without a result
                                    // still reaches a callback, carrying null id and services.
                                    val carAssociationIdFromResult = carAssociationResult.result?.carAssociationId
                                    val servicesFromResult = carAssociationResult.result?.services
                                    val vehicle = carAssociationResult.result?.vehicle ?: ""

                                    debug("getStepStatusByCarAssociationId", "IS_MEDIUM_CAR_KEY[$isMediumCarKeyRequired]")

                                    // A missing result or a null isMediumCea counts as false,
                                    // which takes the short path that skips the service
                                    // configuration request.
                                    if (isMediumCarKeyRequired) {
                                        debug("getStepStatusByCarAssociationId::isCarKeyRequired", "CAR_KEY_ALREADY_DONE[${carAssociationResult.result?.isCarKeyAlreadyDone}]")
                                        val carKeyStep = if (carAssociationResult.result?.isCarKeyAlreadyDone == true) {
                                            Step(Step.Name.MEDIUM_CAR_KEY, Step.Status.ALREADY_DONE)
                                        }  else {
                                            Step(Step.Name.MEDIUM_CAR_KEY, Step.Status.TODO)
                                        }

                                        // Both strong ID steps stay null unless the result says
                                        // strong ID is required.
                                        var highStrongIdStep: Step? = null
                                        var highPartialStrongIdStep: Step? = null

                                        if (carAssociationResult.result?.isStrongIDRequired == true) {
                                            // result is known to be non-null here because the
                                            // check above compared it with true through a safe
                                            // call.
                                            val strongIDStatus = carAssociationResult.result.strongIDStatus
                                            // Both the high and the high partial steps take the
                                            // same strongIDStatus.
                                            highStrongIdStep = Step(Step.Name.HIGH_STRONG_ID, strongIDStatus)
                                            highPartialStrongIdStep = Step(Step.Name.HIGH_PARTIAL_STRONG_ID, strongIDStatus)
                                        }

                                        val steps = Steps(
                                            vin = vehicle,
                                            carAssociationId = carAssociationIdFromResult,
                                            serviceCodes = servicesFromResult,
                                            mediumCarKey = carKeyStep,
                                            highStrongId = highStrongIdStep,
                                            highPartialStrongId = highPartialStrongIdStep
                                        )

                                        debug("getStepStatusByCarAssociationId::isCarKeyRequired", "fetch service configuration")

                                        // The id set here comes from the caller's argument, not
                                        // from the result, and it is set before
                                        // getServiceConfiguration runs.
                                        checkStateManager.carAssociationId = carAssociationId
                                        // The callback is handed on, so from here
                                        // CheckStateManager is responsible for answering it.
                                        checkStateManager.getServiceConfiguration(xTransactionId, steps, servicesFromResult, reset, callback)
                                    } else {
                                        // Without a medium car key, the steps are answered at once
                                        // with only vin, id and service codes, and no step
                                        // objects.
                                        callback.onSuccess(Steps(
                                            vin = vehicle,
                                            carAssociationId = carAssociationIdFromResult,
                                            serviceCodes = servicesFromResult
                                        ).setStepOrder())
                                    }
                                }
                                is CarAssociationResult.Failure -> {
                                    callback.onFailure(carAssociationResult.error)
                                }
                            }
                        }
                    is TokenResult.Failed -> callback.onFailure(tokenResult.error)
                }
            }
        }
    }

    /**
     * Offline handling: this either fails or falls back to the cached flow; it never makes a
     * request itself.
     */
    private fun executeWhenNoNetwork(reset: Boolean, savedSteps: Steps?, callback: UVSCallback<Steps>, xTransactionId: String) {
        if (savedSteps != null) {
            // without network, pending steps cannot be processed
            if (!reset && !savedSteps.getToDoSteps().isNullOrEmpty()) {
                callback.onFailure(UVSError.NetworkError)
            } else {
                executeWithCachedSteps(xTransactionId, savedSteps, reset, callback)
            }
        } else {
            // With no cache and no network, there is nothing to work from, so the call fails with
            // NetworkError.
            callback.onFailure(UVSError.NetworkError)
        }

    }

    override fun executeWithCachedSteps(xTransactionId: String, savedSteps: Steps, reset: Boolean, callback: UVSCallback<Steps>) {
        verbose("executeWithCachedSteps", "xTransactionId: $xTransactionId, steps: $savedSteps, reset: $reset")

        // reset is applied to the cached steps before they go on, and it is also passed along to
        // trustedPhoneNumber.
        if (reset) {
            savedSteps.reset()
        }
        // This id comes from the cached steps, unlike the online path, which uses the caller's
        // argument.
        checkStateManager.carAssociationId = savedSteps.carAssociationId
        // The cached flow resumes with the trusted phone number check, which receives the
        // callback.
        checkStateManager.trustedPhoneNumber(xTransactionId, savedSteps, callback, reset)
    }

}
