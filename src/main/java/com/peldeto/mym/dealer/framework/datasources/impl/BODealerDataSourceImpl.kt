/*
 * Wraps the two preferred-dealer calls of the v2 REST API and turns each outcome into a
 * ResultEvent<Boolean>. Both methods take the same path: check connectivity, call the API, then
 * ask the failure handler whether the response carries a BO error. Being offline yields
 * Failure(-1), while an error in the response or any thrown exception yields Failure(-999), and
 * exceptions are also logged under TAG.
 */
package com.peldeto.mym.dealer.framework.datasources.impl

import com.base.domain.entities.PreferredDealerBodyPost
import com.base.domain.entities.ResultEvent
import com.base.framework.network.BaseRestAPIv2
import com.base.framework.network.FailureHandler
import com.base.utils.NetworkUtils
import com.peldeto.mmx.utility.logger.util.Logger
import com.peldeto.mym.dealer.data.datasources.BODealerDataSource

/*
 * The implementation of the BO dealer data source.
 */
class BODealerDataSourceImpl(
    private  val apiV2: BaseRestAPIv2,
    private val failureHandler: FailureHandler,
    private val networkUtils: NetworkUtils
): BODealerDataSource {

    override suspend fun addUserPreferredDealer(siteGeoId: String?): ResultEvent<Boolean> {
        if (!this.networkUtils.isOnline()) {
            // Offline returns before the API is touched, and -1 lets callers tell it apart from a
            // failed call (-999).
            return ResultEvent.Failure(-1)
        }

        return try {
            // A null siteGeoId is sent as an empty string, not as null.
            val apiResult = this.apiV2.addPreferredDealer(PreferredDealerBodyPost(siteGeoId.orEmpty()))
            // Success means only that getBOError found no error; nothing else in the response is
            // read.
            if (this.failureHandler.getBOError(apiResult) == null)
                ResultEvent.Success(true)
            else ResultEvent.Failure(-999)
        } catch (e: Exception) {
            Logger.get().e(this.javaClass, TAG, "addUserPreferredDealer", e.message)
            ResultEvent.Failure(-999)
        }
    }

    override suspend fun removeUserPreferredDealer(): ResultEvent<Boolean> {
        if (!this.networkUtils.isOnline()) {
            return ResultEvent.Failure(-1)
        }

        return try {
            val apiResult = this.apiV2.removePreferredDealer()
            if (this.failureHandler.getBOError(apiResult) == null)
                ResultEvent.Success(true)
            else ResultEvent.Failure(-999)
        } catch (e: Exception) {
            Logger.get().e(this.javaClass, TAG, "removeUserPreferredDealer", e.message)
            ResultEvent.Failure(-999)
        }
    }

}

/**
 * File-private, so it serves only this file's log calls.
 */
private const val TAG = "BoDealerDataSource"
