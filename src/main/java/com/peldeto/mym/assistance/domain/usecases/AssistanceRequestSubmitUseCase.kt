/*
 * Submits an assistance request on a background dispatcher and reports success as a Boolean,
 * storing the returned id against the request's VIN when it succeeds.
 */
package com.peldeto.mym.assistance.domain.usecases

import com.base.data.datasources.boModels.AssistanceBodyPost
import com.base.domain.entities.ResultEvent
import com.base.domain.repository.SharedPreferenceRepository
import com.peldeto.mym.assistance.domain.repository.AssistanceRequestSubmitRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AssistanceRequestSubmitUseCase(
    private val assistanceRequestSubmitRepository: AssistanceRequestSubmitRepository,
    private val preferenceRepository: SharedPreferenceRepository
) {

    suspend operator fun invoke(assistanceRequestData: AssistanceBodyPost) : Boolean {
        // Runs on the Default dispatcher; the caller suspends until the repository answers.
        return withContext(Dispatchers.Default) {
            val submitResources =assistanceRequestSubmitRepository.submitRequest(assistanceRequestData)

            when (submitResources) {
                is ResultEvent.Success -> {
                    // A null id in the response is stored as an empty string for that VIN.
                    preferenceRepository.saveSubmission(assistanceRequestData.vin, submitResources.value.id.orEmpty())
                    return@withContext true
                }
                is ResultEvent.Failure, null -> {
                    return@withContext false
                }
            }
        }
    }
}
