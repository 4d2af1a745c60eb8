/*
 * Repository that hands assistance request submissions straight to the injected data source, with
 * no mapping, caching or error handling in between.
 */
package com.peldeto.mym.assistance.data.repositories.impl

import com.base.data.datasources.boModels.Assistance
import com.base.data.datasources.boModels.AssistanceBodyPost
import com.base.domain.entities.ResultEvent
import com.peldeto.mym.assistance.data.datasources.AssistanceRequestSubmitDataSource
import com.peldeto.mym.assistance.domain.repository.AssistanceRequestSubmitRepository

class AssistanceRequestSubmitRepositoryImpl(private val assistanceRequestSubmitDataSource: AssistanceRequestSubmitDataSource) :
    AssistanceRequestSubmitRepository {
    /**
     * Passes the body through unchanged and returns the data source's result as is, including a
     * null result.
     */
    override suspend fun submitRequest(assistanceRequestData: AssistanceBodyPost): ResultEvent<Assistance>? {
        return assistanceRequestSubmitDataSource.submitRequest(assistanceRequestData)
    }

}
