/*
 * Sends an assistance request to the backend and turns the outcome into a ResultEvent.
 * Connectivity is checked first, then the failure handler inspects the response, and the body is
 * read only when no error is reported.
 */
package com.peldeto.mym.assistance.framework.datasources.impl

import com.base.data.datasources.boModels.Assistance
import com.base.data.datasources.boModels.AssistanceBodyPost
import com.base.domain.entities.ResultEvent
import com.base.framework.network.AbstractErrorEvent
import com.base.framework.network.BaseRestAPIv2
import com.base.framework.network.FailureHandler
import com.base.utils.NetworkUtils
import com.peldeto.mym.assistance.data.datasources.AssistanceRequestSubmitDataSource

class AssistanceRequestSubmitDataSourceImpl(
    private val apiV2: BaseRestAPIv2,
    private val networkUtils: NetworkUtils,
    private val failureHandler: FailureHandler
) : AssistanceRequestSubmitDataSource {

    override suspend fun submitRequest(assistanceRequestData: AssistanceBodyPost): ResultEvent<Assistance> {
        // When offline, no request is made and the no-network failure is returned.
        if(networkUtils.isOnline()) {
            apiV2.sendInfoForAssistance(assistanceRequestData).let {
                // A non-null error from the failure handler is returned as is; otherwise the
                // lambda wraps the body's success value, or gives an unexpected-error failure when
                // the body is null.
                return failureHandler.getBOError(it) ?: {
                    it.body()?.let {
                        ResultEvent.Success(it.success)
                    } ?: kotlin.run { //body null
                        ResultEvent.Failure(AbstractErrorEvent.ERROR_UNEXPECTED)
                    }
                }.invoke()
            }
        } else {
            return ResultEvent.Failure(AbstractErrorEvent.ERROR_NO_NETWORK)
        }
    }
}
