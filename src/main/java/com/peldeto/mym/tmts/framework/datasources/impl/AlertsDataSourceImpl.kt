/*
 * Fetches the alert list from the back office and sends skip requests to it through BaseRestAPIv2,
 * wrapping each outcome in a ResultEvent. Both methods follow the same path: a connectivity check,
 * the network call, a back-office error check by FailureHandler, and then unwrapping the success
 * part of the body. Any exception thrown along the way becomes ERROR_UNEXPECTED, so callers always
 * get a Failure rather than an exception.
 */
package com.peldeto.mym.tmts.framework.datasources.impl

import com.base.data.datasources.boModels.SkipAlertRequestBody
import com.base.domain.entities.GetAlerts
import com.base.domain.entities.ResultEvent
import com.base.domain.entities.SkipAlertAPIResponse
import com.base.framework.network.AbstractErrorEvent
import com.base.framework.network.BaseRestAPIv2
import com.base.framework.network.FailureHandler
import com.base.utils.NetworkUtils
import com.peldeto.mym.tmts.data.datasources.AlertsDataSource

class AlertsDataSourceImpl (
    private val apiV2:BaseRestAPIv2,
    private val networkUtils: NetworkUtils,
    private val failureHandler: FailureHandler
    ): AlertsDataSource{

    /**
     * isFromList only chooses between the call with "L" and the call with no argument; the
     * response is handled the same way in both cases.
     */
    override suspend fun getAlertsList(isFromList:Boolean): ResultEvent<GetAlerts> {
        return try {
            // Check network connectivity
            if (!networkUtils.isOnline()) {
                ResultEvent.Failure(AbstractErrorEvent.ERROR_NO_NETWORK)
            } else {
                val response =
                    if (isFromList) apiV2.getAlerts("L") else apiV2.getAlerts()
                // Handle back-office errors
                when (val error = failureHandler.getBOError(response)) {
                    // A null from getBOError leads to unwrapping the body. Any other value is
                    // returned unchanged as this method's result.
                    null -> {
                        // A successful response with an empty body (or no success part) is reported as
                        // ERROR_UNEXPECTED rather than Success(null).
                        response.body()?.success?.let {
                            ResultEvent.Success(it)
                        } ?: ResultEvent.Failure(AbstractErrorEvent.ERROR_UNEXPECTED)
                    }

                    else -> {
                        error
                    }
                }
            }
        } catch (e: Exception) {
            // The caught exception is dropped, so network, parsing and other failures all look the
            // same to the caller.
            ResultEvent.Failure(AbstractErrorEvent.ERROR_UNEXPECTED)
        }
    }

    /**
     * The connectivity check runs before the null checks. So when the device is offline and
     * alertId is null, the result is ERROR_NO_NETWORK, not ERROR_UNEXPECTED.
     */
    override suspend fun skipAlert(alertId: String?, skipAlertPutRequestBody: SkipAlertRequestBody?): ResultEvent<SkipAlertAPIResponse> {
        return try {
            // Check network connectivity
            if (!networkUtils.isOnline()) {
                ResultEvent.Failure(AbstractErrorEvent.ERROR_NO_NETWORK)
            } else if (alertId == null || skipAlertPutRequestBody == null) {
                // Nothing to address the request to: no call is made.
                ResultEvent.Failure(AbstractErrorEvent.ERROR_UNEXPECTED)
            } else {
                val response =
                apiV2.skipAlerts(alertId,skipAlertPutRequestBody
                )
                // Handle back-office errors
                when (val error = failureHandler.getBOError(response)) {
                    null -> {
                        // As in getAlertsList, a missing body or a missing success part turns a
                        // back-office success into ERROR_UNEXPECTED.
                        response.body()?.success?.let {
                            ResultEvent.Success(it)
                        } ?: ResultEvent.Failure(AbstractErrorEvent.ERROR_UNEXPECTED)
                    }

                    else -> {
                        error
                    }
                }
            }
        } catch (e: Exception) {
            ResultEvent.Failure(AbstractErrorEvent.ERROR_UNEXPECTED)
        }
    }


}
