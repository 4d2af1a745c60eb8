package com.obreno.mmx.uvs.utils.extensions

import com.obreno.mmx.uvs.model.Step
import com.obreno.mmx.uvs.model.Steps

internal fun Steps.reset() {
    this.answerSecretQuestions?.status = Step.Status.TODO
    this.deviceActivation?.status = Step.Status.TODO
    this.highPartialStrongId?.status = Step.Status.TODO
    this.highStrongId?.status = Step.Status.TODO
    this.mediumCarKey?.status = Step.Status.TODO
    this.trustedPhoneNumber?.status = Step.Status.TODO
}
