/*
 * Works out which verification steps a user still has to complete and hands back an ordered, saved
 * Steps object. getServiceConfiguration fetches the service configuration with a CVS token, and
 * prepareSteps turns it into steps. The private chain trustedPhoneNumber → checkStrongAuthStatus →
 * checkCarKey then sets each step's status from the auth provider or the car association API. The
 * chain ends in orderSteps, which sorts and persists the steps before calling onSuccess. The same
 * Steps instance is changed in place along the whole chain, and carAssociationId must be set
 * before the chain reaches an unfinished car key step.
 */
package com.obreno.mmx.uvs

import com.obreno.mmx.authent.AMError
import com.obreno.mmx.uvs.api.HttpManager
import com.obreno.mmx.uvs.api.model.CarAssociation
import com.obreno.mmx.uvs.api.model.FDSResponse
import com.obreno.mmx.uvs.api.model.ServiceConfiguration
import com.obreno.mmx.uvs.contract.callbacks.UVSCallback
import com.obreno.mmx.uvs.model.CarAssociationResult
import com.obreno.mmx.uvs.model.CheckerResult
import com.obreno.mmx.uvs.model.Service
import com.obreno.mmx.uvs.model.Step
import com.obreno.mmx.uvs.model.Steps
import com.obreno.mmx.uvs.model.UVSError
import com.obreno.mmx.uvs.network.provider.AuthProvider
import com.obreno.mmx.uvs.network.result.ActivatedDeviceResult
import com.obreno.mmx.uvs.network.result.ApiResult
import com.obreno.mmx.uvs.network.result.TokenResult
import com.obreno.mmx.uvs.network.result.TrustedPhoneResult
import com.obreno.mmx.uvs.utils.SharedPreferencesUtils
import com.obreno.mmx.uvs.utils.extensions.debug
import com.obreno.mmx.uvs.utils.extensions.toUVSError
import com.obreno.mmx.uvs.utils.extensions.verbose
import com.obreno.mmx.uvs.utils.extensions.warning
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Each check is asynchronous, so each link calls the next one from inside its result lambda. A
 * failure at any link goes to callback.onFailure, and the rest of the chain is skipped.
 */
class CheckStateManager(
    private val api: HttpManager,
    private val authentProvider: AuthProvider,
    private val sharedPreferencesUtils: SharedPreferencesUtils,
    private val scope: CoroutineScope,
) {

    /**
     * Read by checkCarKey only when steps.mediumCarKey exists and is not ALREADY_DONE. In that
     * case a null or blank value makes the chain fail with MissingParams("carAssociationId").
     */
    var carAssociationId:String? = null

    fun trustedPhoneNumber(xTransactionId: String, steps: Steps, callback: UVSCallback<Steps>, resetSteps: Boolean? = false) {
        verbose("trustedPhoneNumber", "steps= $steps, resetSteps= $resetSteps")
        // A missing step, or one already marked ALREADY_DONE, skips the provider call and goes
        // straight to the next link.
        if (steps.trustedPhoneNumber != null && steps.trustedPhoneNumber?.status != Step.Status.ALREADY_DONE) {
            checkTrustedPhoneNumber { result ->
                debug("checkTrustedPhoneNumber", "result: $result")
                when (result) {
                    is CheckerResult.Success -> {
                        // The status is written onto the shared step before branching, so that
                        // orderSteps and the saved copy see it.
                        steps.trustedPhoneNumber?.status = result.status
                        when (result.status) {
                            Step.Status.TODO -> if (resetSteps == true) checkStrongAuthStatus(xTransactionId, steps, callback, resetSteps) else orderSteps(steps, callback)
                            Step.Status.ALREADY_DONE -> checkStrongAuthStatus(xTransactionId, steps, callback, resetSteps)
                            else -> {  //do nothing
                            }
                        }
                    }

                    is CheckerResult.Failure -> callback.onFailure(result.error)
                    else -> {  //do nothing
                    }
                }
            }
        } else checkStrongAuthStatus(xTransactionId, steps, callback, resetSteps)

    }

    /**
     * Second link, applying the same skip and resetSteps rules to steps.deviceActivation. It has
     * the same name as the one-argument overload that actually asks the provider, but it is a
     * different function.
     */
    private fun checkStrongAuthStatus(xTransactionId: String, steps: Steps, callback: UVSCallback<Steps>, resetSteps: Boolean?) {
        verbose("checkStrongAuthStatus", "steps= $steps, resetSteps= $resetSteps")
        if (steps.deviceActivation != null && steps.deviceActivation?.status != Step.Status.ALREADY_DONE) {
            checkStrongAuthStatus {  result ->
                debug("checkStrongAuthStatus", "result: $result")
                when (result) {
                    is CheckerResult.Success -> {
                        steps.deviceActivation?.status = result.status
                        when (result.status) {
                            Step.Status.TODO -> if (resetSteps == true) checkCarKey(xTransactionId, steps, callback) else orderSteps(steps, callback)
                            Step.Status.ALREADY_DONE -> checkCarKey(xTransactionId, steps, callback)
                            else -> {  //do nothing
                            }
                        }
                    }

                    is CheckerResult.Failure -> callback.onFailure(result.error)
                    else -> {  //do nothing
                    }
                }
            }
        } else checkCarKey(xTransactionId, steps, callback)

    }

    /**
     * Last link, so it takes no resetSteps parameter: whether or not the car key step is checked,
     * it ends in orderSteps.
     */
    private fun checkCarKey(xTransactionId: String, steps: Steps, callback: UVSCallback<Steps> ) {
        verbose("checkCarKey", "steps= $steps")
        if (steps.mediumCarKey != null && steps.mediumCarKey?.status != Step.Status.ALREADY_DONE) {
            if (carAssociationId.isNullOrBlank()) {
                UVSError.MissingParams("carAssociationId").also {
                    warning("checkCarKey", it)
                    callback.onFailure(it)
                    // Because also is inline, this return leaves checkCarKey itself, so no token
                    // is requested.
                    return
                }
            }
            authentProvider.getCVSToken { result ->
                when (result) {
                    is TokenResult.Success -> {
                        // The field is read again here, after the asynchronous token call, so the
                        // value passed is the one current at this moment.
                        carAssociation(xTransactionId, result.token, carAssociationId ?: "") { carAssociationResult ->
                            when (carAssociationResult) {
                                is CarAssociationResult.Success -> {
                                    if (carAssociationResult.result?.isCarKeyAlreadyDone == true) steps.mediumCarKey?.status = Step.Status.ALREADY_DONE  else steps.mediumCarKey?.status = Step.Status.TODO
                                    orderSteps(steps, callback)
                                }

                                is CarAssociationResult.Failure -> callback.onFailure(carAssociationResult.error)
                                else -> {  //do nothing
                                }
                            }
                        }
                    }

                    is TokenResult.Failed -> callback.onFailure(result.error)
                    else -> {  //do nothing
                    }
                }

            }
        } else orderSteps(steps, callback)

    }

    private fun checkTrustedPhoneNumber(callback: ((CheckerResult) -> Unit)) {
        verbose("checkTrustedPhoneNumber")
        authentProvider.getTrustedPhoneNumber { result ->
            debug("checkTrustedPhoneNumber", "result: $result")
            when (result) {
                is TrustedPhoneResult.Success -> if (result.phone.isEmpty()) callback(CheckerResult.Success(Step.Status.TODO)) else callback(CheckerResult.Success(Step.Status.ALREADY_DONE))
                is TrustedPhoneResult.Failed -> callback(if (result.error is AMError.UserWithoutPhoneNumber) CheckerResult.Success(Step.Status.TODO) else CheckerResult.Failure(result.error.toUVSError()))
                else -> {  //do nothing
                }
            }
        }
    }

    /**
     * Public entry point. It replaces the step layout with the one from the server configuration,
     * then runs the full check chain with the caller's resetSteps.
     */
    fun getServiceConfiguration(xTransactionId: String, steps: Steps, services: List<String>?, resetSteps: Boolean?, callback: UVSCallback<Steps>) {
        verbose("getServiceConfiguration", "steps: $steps, ${services?.joinToString(", ")}")
        // A null or empty services list fails right away with MissingParams("services"), before
        // any token is requested.
        if (services.isNullOrEmpty()) {
            UVSError.MissingParams("services").also {
                warning("getServiceConfiguration", it)
                callback.onFailure(it)
                return
            }
        }
        authentProvider.getCVSToken { result ->
            when (result) {
                is TokenResult.Success -> {
                    // The request and the rest of the chain start on the Main dispatcher, so
                    // callback results reached from here are delivered from that context.
                    scope.launch(Dispatchers.Main) {
                        val resultConfig = api.getServicesConfiguration(result.token, xTransactionId, services.orEmpty())
                        debug("getServiceConfiguration", "result: $resultConfig")
                        when (resultConfig) {
                            is ApiResult.Success -> {
                                // prepareSteps returns the same Steps instance it was given, now
                                // rebuilt from the configuration.
                                val updatedSteps = prepareSteps(steps, resultConfig.response)
                                trustedPhoneNumber(xTransactionId, updatedSteps, callback, resetSteps)
                            }

                            is ApiResult.Failure -> {
                                callback.onFailure(resultConfig.error)
                            }

                            else -> {  //do nothing
                            }
                        }
                    }
                }

                is TokenResult.Failed -> callback.onFailure(result.error)
                else -> {  //do nothing
                }
            }
        }
    }

    private fun checkStrongAuthStatus(callback: ((CheckerResult) -> Unit)){
        verbose("checkStrongAuthStatus")
        authentProvider.isDeviceActivated { result ->
            debug("isDeviceActivated::result", "$result")
            when (result) {
                is ActivatedDeviceResult.Success -> if (result.isActivated) callback(CheckerResult.Success(Step.Status.ALREADY_DONE)) else callback(CheckerResult.Success(Step.Status.TODO))
                is ActivatedDeviceResult.Failed -> callback(CheckerResult.Failure(result.error.toUVSError()))
                else -> {  //do nothing
                }
            }
        }
    }

    private fun prepareSteps(steps: Steps, services: ServiceConfiguration?): Steps {
        verbose("prepareSteps", "steps: $steps, services: $services")

        if (services?.phoneNumberRequired == true) steps.trustedPhoneNumber = Step(Step.Name.TRUSTED_PHONE, Step.Status.TODO, 1)
        else steps.trustedPhoneNumber = null

        if (services?.strongAuthRequired == true) steps.deviceActivation = Step(Step.Name.DEVICE_ACTIVATION, Step.Status.TODO, 2)
        else steps.deviceActivation = null

        // Secret questions are only created or cleared here; no link of the chain checks their
        // status.
        if (services?.challengesRequired == true) steps.answerSecretQuestions = Step(Step.Name.ANSWER_SECRET_QUESTIONS, Step.Status.TODO, 3)
        else steps.answerSecretQuestions = null

        return steps
    }

    /**
     * Sorting and saving run on the Default dispatcher, and only then is the result passed to
     * onSuccess on Main. This order means the saved steps always match the ones delivered.
     */
    private fun orderSteps(steps: Steps, callback: UVSCallback<Steps>) {
        debug("orderSteps", "steps= $steps")
        scope.launch(Dispatchers.Default) {
            val sortedSteps = steps.setStepOrder()
            sharedPreferencesUtils.saveSteps(sortedSteps)
            withContext(Dispatchers.Main) {
                callback.onSuccess(sortedSteps)
            }
        }
    }

    /**
     * Fetches the services available for a VIN with a CVS token and flattens them into one list of
     * Service(name, code). It does not use or change Steps.
     */
    fun getFDSForVin(xTransactionId: String, vin: String, callback: UVSCallback<List<Service>>){
        authentProvider.getCVSToken{result ->
            when (result) {
                is TokenResult.Success -> {
                    scope.launch(Dispatchers.Main){
                        val resultFDS = api.getFDSForVIN(result.token, vin, xTransactionId)
                        debug("getFDSForVIN", "result: $resultFDS")
                        when (resultFDS) {
                            is ApiResult.Success -> {
                                val listOfServices = mutableListOf<Service>()
                                // The map's lists are joined in the map's iteration order. For
                                // example, {A: [x, y], B: [z]} gives [x, y, z], and an empty map
                                // gives an empty list.
                                resultFDS.response.services.values.forEach {
                                    it.forEach { entityService ->
                                        listOfServices.add(Service(entityService.name, entityService.code))
                                    }
                                }
                                callback.onSuccess(listOfServices)
                            }

                            is ApiResult.Failure -> {
                                callback.onFailure(resultFDS.error)
                            }

                            else -> {
                                //nothing
                            }
                        }
                    }
                }

                is TokenResult.Failed -> {
                    callback.onFailure(result.error)
                }
                else -> {
                    //nothing
                }
            }
        }
    }

    /**
     * Wraps the car association API response in a CarAssociationResult and reports it on the Main
     * dispatcher. The caller must supply a valid token; checkCarKey gets one from getCVSToken
     * first.
     */
    fun carAssociation(xTransactionId: String,token: String, carAssociationId: String, result: (CarAssociationResult) -> Unit) {
        verbose("carAssociation", "xTransactionId: $xTransactionId, carAssociationId: $carAssociationId")

        scope.launch(Dispatchers.Main) {
            val resultCA = api.getCarAssociations(token, carAssociationId, xTransactionId)
            debug("carAssociation", "result: $resultCA")
            when (resultCA) {
                is ApiResult.Success -> result(CarAssociationResult.Success(resultCA.response))
                is ApiResult.Failure -> result(CarAssociationResult.Failure(resultCA.error))
                else -> {  //do nothing
                    }
            }
        }

    }
}
