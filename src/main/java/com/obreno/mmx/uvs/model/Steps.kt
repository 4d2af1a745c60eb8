/*
 * Holds up to six optional Step values and some vehicle data in a parcelable data class. It
 * exposes lists of the non-null steps sorted by their order field. setStepOrder changes the order
 * values on the Step objects themselves, and the getters filter those steps by status.
 */
package com.obreno.mmx.uvs.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import java.util.UUID

@Parcelize
data class Steps(

    var trustedPhoneNumber: Step? = null,

    var deviceActivation: Step? = null,

    var answerSecretQuestions: Step? = null,

    var mediumCarKey: Step? = null,

    var highStrongId: Step? = null,

    var highPartialStrongId: Step? = null,

    var vin: String? = null,
    var carAssociationId: String? = null,
    var serviceCodes: List<String>? = null,
    // Random UUID followed by the creation time in seconds
    val stepsID: String = UUID.randomUUID().toString() + "-" + System.currentTimeMillis() / 1000
) : Parcelable {


    fun setStepOrder(): Steps {

        // Renumber the present steps consecutively from 1, keeping their current order
        val steps = listOfNotNull(
            trustedPhoneNumber,
            deviceActivation,
            answerSecretQuestions,
            mediumCarKey,
            highStrongId,
            highPartialStrongId,
        )
            .sortedBy { it.order }

        // Orders 2, 5 and 9 become 1, 2 and 3. Steps with equal order keep their declaration order
        // because sortedBy is stable.
        var p = 1
        steps.forEach {
            if (it.order != p) {
                it.order = p
            }
            p++
        }
        // Returns this so that calls can be chained.
        return this

    }


    fun getToDoSteps() : List<Step> {

        val allSteps  = listOf(
            trustedPhoneNumber,
            deviceActivation,
            answerSecretQuestions,
            mediumCarKey,
            highStrongId,
            highPartialStrongId,
        )
            .filterNotNull()


        val todoSteps = allSteps.filter {
            it.status == Step.Status.TODO
        }
            .sortedBy { it.order }

        return todoSteps
    }

    fun getSteps() : List<Step> {

        val allSteps  = listOf(
            trustedPhoneNumber,
            deviceActivation,
            answerSecretQuestions,
            mediumCarKey,
            highStrongId,
            highPartialStrongId,
        )
            .filterNotNull()


        val todoSteps = allSteps.filter {
            it.status == Step.Status.TODO  || it.status == Step.Status.ALREADY_DONE
        }
            .sortedBy { it.order }

        return todoSteps
    }


    fun getNextToDoStep() : Step? {

        val todoSteps = getToDoSteps()
        if (todoSteps.isNotEmpty()) {
            return todoSteps.first()
        }
        else {
            return null
        }

    }
}
