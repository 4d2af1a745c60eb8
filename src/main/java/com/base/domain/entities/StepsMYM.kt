/*
 * Converts step data both ways between the local StepsMYM and StepMYM models and the imported
 * Steps, Step, Status and Name types. Each step field is converted on its own, and a step's name
 * and status go through the enum mappers below. A field that is null on one side stays null on the
 * other.
 */
package com.base.domain.entities

import com.obreno.mmx.uvs.model.Step
import com.obreno.mmx.uvs.model.Steps

data class StepsMYM(
    val trustedPhoneNumber: StepMYM? = null,
    val deviceActivation: StepMYM? = null,
    val answerSecretQuestions: StepMYM? = null,
    val mediumCarKey: StepMYM? = null,
    val highStrongId: StepMYM? = null,
    val highPartialStrongId: StepMYM? = null,
    val vin: String? = null,
    val carAssociationId: String? = null,
    val serviceCodes: List<String>? = null,
    val stepsID: String? = null
) {
    fun toMMX(): Steps {

        // When stepsID is null, the no-argument Steps constructor is used instead of passing null,
        // so Steps keeps whatever id default it declares.
        val steps = stepsID?.let { Steps(stepsID = it) } ?: Steps()

        steps.trustedPhoneNumber = trustedPhoneNumber?.toMMX()
        steps.deviceActivation = deviceActivation?.toMMX()
        steps.answerSecretQuestions = answerSecretQuestions?.toMMX()
        steps.mediumCarKey = mediumCarKey?.toMMX()
        steps.highStrongId = highStrongId?.toMMX()
        steps.highPartialStrongId = highPartialStrongId?.toMMX()
        steps.vin = vin
        steps.carAssociationId = carAssociationId
        steps.serviceCodes = serviceCodes

        return steps
    }
}

fun Steps.toMym(): StepsMYM {
    // Arguments are positional, so their order must match the StepsMYM constructor: the six steps,
    // then vin, carAssociationId, serviceCodes and stepsID.
    return StepsMYM(
        trustedPhoneNumber?.toMym(),
        deviceActivation?.toMym(),
        answerSecretQuestions?.toMym(),
        mediumCarKey?.toMym(),
        highStrongId?.toMym(),
        highPartialStrongId?.toMym(),
        vin,
        carAssociationId,
        serviceCodes,
        stepsID

    )
}

fun Step.Status.toMym(): StepMYM.StatusMYM {
    // The when has no else branch, so a constant added to Step.Status stops compiling until it is
    // mapped here.
    return when (this) {
        Step.Status.TODO -> StepMYM.StatusMYM.TODO
        Step.Status.ALREADY_DONE -> StepMYM.StatusMYM.ALREADY_DONE
    }
}


fun Step.Name.toMym(): StepMYM.NameMYM{
    return when(this){
        Step.Name.TRUSTED_PHONE -> StepMYM.NameMYM.TRUSTED_PHONE
        Step.Name.DEVICE_ACTIVATION -> StepMYM.NameMYM.DEVICE_ACTIVATION
        Step.Name.MEDIUM_CAR_KEY -> StepMYM.NameMYM.MEDIUM_CAR_KEY
        Step.Name.ANSWER_SECRET_QUESTIONS -> StepMYM.NameMYM.ANSWER_SECRET_QUESTIONS
        Step.Name.HIGH_STRONG_ID -> StepMYM.NameMYM.HIGH_STRONG_ID
        Step.Name.HIGH_PARTIAL_STRONG_ID -> StepMYM.NameMYM.HIGH_PARTIAL_STRONG_ID
    }
}

fun Step.toMym() : StepMYM {
    // name and status are converted only when present, and order is passed through unchanged.
    return StepMYM(
       name?.toMym(),
        status?.toMym(),
        order
    )
}
