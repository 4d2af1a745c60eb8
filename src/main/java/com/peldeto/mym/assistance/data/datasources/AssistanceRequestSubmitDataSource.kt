/*
 * Contract for posting an assistance request body and getting an Assistance result back.
 */
package com.peldeto.mym.assistance.data.datasources

import com.base.data.datasources.boModels.Assistance
import com.base.data.datasources.boModels.AssistanceBodyPost
import com.base.domain.entities.ResultEvent

interface AssistanceRequestSubmitDataSource {
    /**
     * The result is nullable, so callers must handle null.
     */
    suspend fun submitRequest(assistanceRequestData: AssistanceBodyPost): ResultEvent<Assistance>?
}
