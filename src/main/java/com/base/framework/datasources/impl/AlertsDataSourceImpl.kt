/*
 * Fetches the alerts list with a suspending REST call and turns every outcome into a ResultEvent
 * instead of a throw: no network, a back-office error found by the failure handler, a missing
 * body, or the success payload. An Exception raised on the way also ends as an unexpected-error
 * failure.
 */
package com.base.framework.datasources.impl

import com.base.data.datasources.AlertsDataSource
import com.base.domain.entities.GetAlerts
import com.base.domain.entities.ResultEvent
import com.base.framework.network.AbstractErrorEvent
import com.base.framework.network.BaseRestAPIv2
import com.base.framework.network.FailureHandler
import com.base.utils.NetworkUtils

class AlertsDataSourceImpl(private val apiV2: BaseRestAPIv2, private val networkUtils: NetworkUtils, private val failureHandler: FailureHandler) : AlertsDataSource {

    override suspend fun getAlertsList() : ResultEvent<GetAlerts> {

        try {

            if (!networkUtils.isOnline()) {
                return ResultEvent.Failure(AbstractErrorEvent.ERROR_NO_NETWORK)
            }

            val resp = apiV2.getAlerts()
            // The failure handler inspects the raw response first. A non-null result is already a
            // finished ResultEvent and is returned as it is, so the body is read only when no
            // error was found.
            val anyError = failureHandler.getBOError(resp)
            if (anyError != null) return anyError

            val body = resp.body()
            // Only the body's success field is passed on. A null body yields ERROR_UNEXPECTED.
            body?.let {
                return ResultEvent.Success(it.success)
            } ?: return ResultEvent.Failure(AbstractErrorEvent.ERROR_UNEXPECTED)

        } catch (e: Exception) {
            // Any failure falls through to the unexpected-error result
        }

        // Reached only after a caught exception, since every path inside the try returns.
        return ResultEvent.Failure(AbstractErrorEvent.ERROR_UNEXPECTED)
    }

}
