/*
 * Contract for posting an assistance request body; callers must handle a null result as well as
 * success or failure.
 */
package com.peldeto.mym.assistance.domain.repository

import com.base.data.datasources.boModels.Assistance
import com.base.data.datasources.boModels.AssistanceBodyPost
import com.base.domain.entities.ResultEvent

interface AssistanceRequestSubmitRepository {
    suspend fun submitRequest(assistanceRequestData: AssistanceBodyPost) : ResultEvent<Assistance>?
}
