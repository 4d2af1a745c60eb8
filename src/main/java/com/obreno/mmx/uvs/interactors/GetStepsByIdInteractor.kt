/*
 * Looks up cached Steps by id and passes them to one of three BaseInteractor delegates, picked by
 * which identifying field the record holds. The transaction id, reset flag and callback are passed
 * on unchanged. If the record is missing, or none of those fields is set, the callback fails with
 * StepsNotFound.
 */
package com.obreno.mmx.uvs.interactors

import com.obreno.mmx.uvs.contract.callbacks.UVSCallback
import com.obreno.mmx.uvs.model.Steps
import com.obreno.mmx.uvs.model.UVSError
import com.obreno.mmx.uvs.utils.SharedPreferencesUtils
import com.obreno.mmx.uvs.utils.extensions.verbose

class GetStepsByIdInteractor(
    private val sharedPreferencesUtils: SharedPreferencesUtils,
    private val carAssociationIdInteractor: BaseInteractor,
    private val servicesInteractor: BaseInteractor,
    private val vinInteractor: BaseInteractor
) {
    fun execute(
        xTransactionId: String,
        stepsId: String,
        resetSteps: Boolean,
        callback: UVSCallback<Steps>
    ) {
        verbose("execute", "stepsId: $stepsId")
        val savedSteps = sharedPreferencesUtils.getStepsById(stepsId)
        if (savedSteps == null) {
            callback.onFailure(UVSError.StepsNotFound(stepsId))
        } else if (!savedSteps.carAssociationId.isNullOrBlank()) {
            carAssociationIdInteractor.executeWithCachedSteps(xTransactionId, savedSteps, resetSteps, callback)
        } else if (!savedSteps.serviceCodes.isNullOrEmpty()) {
            servicesInteractor.executeWithCachedSteps(xTransactionId, savedSteps, resetSteps, callback)
        } else if (!savedSteps.vin.isNullOrBlank()) {
            vinInteractor.executeWithCachedSteps(xTransactionId, savedSteps, resetSteps, callback)
        } else {
            callback.onFailure(UVSError.StepsNotFound(stepsId))
        }
    }
}
