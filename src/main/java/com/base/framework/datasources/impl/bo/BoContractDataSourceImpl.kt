/*
 * Fetches a vehicle's contracts for a VIN as a suspend call and returns the outcome as a
 * ResultEvent. When offline it returns ERROR_NO_NETWORK. A non-null getBOError result is returned
 * as is. Otherwise the body's success payload is wrapped in Success.
 */
package com.base.framework.datasources.impl.bo

import com.base.data.datasources.BoContractDataSource
import com.base.data.datasources.boModels.ContractV2
import com.base.domain.entities.ResultEvent
import com.base.framework.network.AbstractErrorEvent
import com.base.framework.network.BaseRestAPIv2
import com.base.framework.network.FailureHandler
import com.base.utils.NetworkUtils
import kotlin.coroutines.cancellation.CancellationException
import com.peldeto.mmx.utility.logger.util.Logger

class BoContractDataSourceImpl(
    private val apiV2: BaseRestAPIv2,
    private val failureHandler: FailureHandler,
    private val networkUtils: NetworkUtils
) : BoContractDataSource() {

    /**
     * Never throws except on cancellation: any other exception, including from the network layer, is logged and mapped to
     * ERROR_UNEXPECTED.
     */
    override suspend fun getContracts(vin: String, refreshSamsCache: Int): ResultEvent<ContractV2> {
        try {
            if (!networkUtils.isOnline()) {
                return ResultEvent.Failure(errorCode = AbstractErrorEvent.ERROR_NO_NETWORK)
            }

            // refreshSamsCache is passed to apiV2 untouched; this method does not interpret it.
            apiV2.getContracts(vin, refreshSamsCache).let { response ->

                return failureHandler.getBOError(response)
                    ?: (response.body()?.let { it ->
                        ResultEvent.Success(it.success)
                    }
                        ?: ResultEvent.Failure(errorCode = AbstractErrorEvent.ERROR_UNEXPECTED))

            }
        } catch (e: CancellationException) {
            // Rethrown before the general catch, so coroutine cancellation still propagates
            // instead of being logged and turned into a Failure.
            throw e
        } catch (e: Exception) {
            Logger.get().e(javaClass, "BoContractDataSourceImpl", "getContracts", e.message)
            return ResultEvent.Failure(errorCode = AbstractErrorEvent.ERROR_UNEXPECTED)
        }
    }
}
