package com.base.domain.entities

/**
 * PIMS answer to a subscription steps request: the steps id and, for each step the car has, its
 * status name and its order.
 */
data class StepStatusResponse(
    var status: String,
    var error: PIMSError? = null,
    var result: StepStatusResult? = null
) {
    data class StepStatusResult(
        val stepsID: String?,
        val trustedPhone: StepStatus?,
        val deviceActivation: StepStatus?,
        val mediumCarKey: StepStatus?,
        val answerSecretQuestions: StepStatus?,
        val highStrongId: StepStatus?,
        val highPartialStrongId: StepStatus?
    )

    data class StepStatus(
        val name: String?,
        val status: String?,
        val order: Int?
    )
}
