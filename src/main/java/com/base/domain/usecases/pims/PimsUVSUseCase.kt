/*
 * Fetches the subscription step statuses for a car association through PIMSInterface and turns
 * them into a Steps object for the caller. getStepStatusByCarAssociationId sends the association
 * id, the refresh flag and a status filter, then converts the untyped reply to StepStatusResponse
 * by a Gson round trip. On success it copies each of six named steps that has both a status and an
 * order into Steps. getStepStatus maps each status string to a Step.Status, and the VIN stored in
 * Steps is read from carRepository when the reply is handled.
 */
package com.base.domain.usecases.pims

import com.base.domain.entities.StepStatusResponse
import com.base.domain.repository.CarRepository
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.base.utils.isPimsSuccess
import com.google.gson.Gson
import com.obreno.mmx.uvs.model.Step
import com.obreno.mmx.uvs.model.Steps
import com.obreno.pims.pims.PIMSInterface

/**
 * Parameter keys used to build the steps request below.
 */
private const val STEPS_STATUS = "stepsStatus"
private const val CAR_ASSOCIATION_ID = "carAssociationID"
private const val RESET_STEPS = "resetSteps"
private const val TRUSTED_PHONE = "trustedPhone"
private const val DEVICE_ACTIVATION = "deviceActivation"
private const val MEDIUM_CAR_KEY = "mediumCarKey"
private const val ANSWER_SECRET_QUESTIONS = "answerSecretQuestions"
private const val HIGH_STRONG_ID = "highStrongId"
private const val HIGH_PARTIAL_STRONG_ID = "highPartialStrongId"
/**
 * These are the status strings that getStepStatus recognises, and the comparison is exact and
 * case-sensitive.
 */
private const val ALREADY_DONE = "alreadyDone"
private const val TODO = "todo"

// Steps code
private const val API_PIMS_SUBSCRIPTION_STEPS = "pims.subscription.steps"

/**
 * carRepository is read only for the selected VIN, and pimsRepository carries the request.
 */
class PimsUVSUseCase(
    private val carRepository: CarRepository,
    private val pimsRepository: PIMSInterface
) {

    /**
     * With a null callback the request is still sent, but every outcome is dropped through the
     * safe calls.
     */
    fun getStepStatusByCarAssociationId(
        carAssociationId: String,
        forceRefresh: Boolean,
        stepsStatus: String = "All",
        callback: CallBackListener<Steps>? = null
    ) {
        // forceRefresh is sent under RESET_STEPS and stepsStatus under STEPS_STATUS, so by default
        // the request asks for status "All".
        val requestParams = hashMapOf<String, Any>(
            CAR_ASSOCIATION_ID to carAssociationId,
            RESET_STEPS to forceRefresh,
            STEPS_STATUS to stepsStatus
        )
        pimsRepository.get(API_PIMS_SUBSCRIPTION_STEPS, requestParams) { pimsResultValue ->
            val gson = Gson()
            val jsonString = gson.toJson(pimsResultValue)
            // Serializing and re-reading with Gson turns the untyped result into
            // StepStatusResponse, matching fields by JSON name, and an absent field stays null.
            val response = gson.fromJson(jsonString, StepStatusResponse::class.java)
            if (response.status.isPimsSuccess()) {
                // When result or stepsID is null on a success status, neither invoke nor onError
                // runs, so the caller gets no answer. Otherwise Steps starts with the selected
                // VIN, carAssociationId and stepsId, and the remaining positions are null.
                response.result?.stepsID?.let { stepsId ->
                    val steps = Steps(
                        null,
                        null, null, null,
                        null, null, carRepository.getSelectedCarVin(), carAssociationId, null, stepsId
                    )
                    // Parse trusted step
                    val trustedPhoneStatus = response.result?.trustedPhone?.status
                    val trustedPhoneOrder = response.result?.trustedPhone?.order
                    if (trustedPhoneStatus != null && trustedPhoneOrder != null) {
                        // A step is set only when both its status and its order are present;
                        // otherwise the field keeps its initial value. The same check repeats for
                        // all six steps.
                        steps.trustedPhoneNumber =
                            Step(
                                Step.Name.TRUSTED_PHONE,
                                getStepStatus(trustedPhoneStatus),
                                trustedPhoneOrder
                            )
                    }
                    // Parse device activation
                    val deviceActivationStringStatus = response.result?.deviceActivation?.status
                    val deviceActivationOrder = response.result?.deviceActivation?.order
                    if (deviceActivationStringStatus != null && deviceActivationOrder != null) {
                        steps.deviceActivation =
                            Step(
                                Step.Name.DEVICE_ACTIVATION,
                                getStepStatus(deviceActivationStringStatus),
                                deviceActivationOrder
                            )
                    }
                    // Parse medium car key
                    val mediumCarKeyStringStatus = response.result?.mediumCarKey?.status
                    val mediumCarKeyOrder = response.result?.mediumCarKey?.order
                    if (mediumCarKeyStringStatus != null && mediumCarKeyOrder != null) {
                        steps.mediumCarKey =
                            Step(
                                Step.Name.MEDIUM_CAR_KEY,
                                getStepStatus(mediumCarKeyStringStatus),
                                mediumCarKeyOrder
                            )
                    }
                    // Parse answer secret question step
                    val answerSecretQuestionStringStatus = response.result?.answerSecretQuestions?.status
                    val answerSecretQuestionOrder = response.result?.answerSecretQuestions?.order
                    if (answerSecretQuestionStringStatus != null && answerSecretQuestionOrder != null) {
                        steps.answerSecretQuestions =
                            Step(
                                Step.Name.ANSWER_SECRET_QUESTIONS,
                                getStepStatus(answerSecretQuestionStringStatus),
                                answerSecretQuestionOrder
                            )
                    }
                    // Parse high strong id step
                    val highStrongIdStringStatus = response.result?.highStrongId?.status
                    val highStrongIdOrder = response.result?.highStrongId?.order
                    if (highStrongIdStringStatus != null && highStrongIdOrder != null) {
                        steps.highStrongId =
                            Step(
                                Step.Name.HIGH_STRONG_ID,
                                getStepStatus(highStrongIdStringStatus),
                                highStrongIdOrder
                            )
                    }
                    // Parse high partial strong id step
                    val highPartialStrongIdStringStatus = response.result?.highPartialStrongId?.status
                    val highPartialStrongIdOrder = response.result?.highPartialStrongId?.order
                    if (highPartialStrongIdStringStatus != null && highPartialStrongIdOrder != null) {
                        steps.highPartialStrongId =
                            Step(
                                Step.Name.HIGH_PARTIAL_STRONG_ID,
                                getStepStatus(highPartialStrongIdStringStatus),
                                highPartialStrongIdOrder
                            )
                    }
                    // invoke is called once, after all six checks, even if none of the steps was
                    // filled.
                    callback?.invoke(steps)
                }
            } else {
                val error = response.error
                if (error != null) {
                    callback?.onError(Failure(error.code, error.label))
                } else {
                    // A failure status without an error body still reaches the caller, with
                    // code 0, as in the car key call.
                    callback?.onError(Failure(0, "Unknown error"))
                }
            }
        }
    }

    fun getStepStatus(statusStr: String) : Step.Status
    {
         return when (statusStr) {
            ALREADY_DONE -> Step.Status.ALREADY_DONE
            TODO -> Step.Status.TODO
            else -> {
                Step.Status.TODO
            }
        }
    }

}
