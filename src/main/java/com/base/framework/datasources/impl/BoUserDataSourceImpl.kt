/*
 * Fetches the user's profile from the back office as a suspending call that returns a ResultEvent
 * directly rather than through a callback. It checks connectivity and calls getUser with the
 * cache-refresh flag, the saved culture's language, the optional VIN and the CGU validation
 * timestamp. FailureHandler then decides whether the response is an error.
 */
package com.base.framework.datasources.impl

import com.base.data.datasources.BoUserDataSource
import com.base.data.datasources.boModels.BOResponse
import com.base.data.datasources.boModels.UserInfoV2
import com.base.domain.entities.ResultEvent
import com.base.framework.network.AbstractErrorEvent
import com.base.framework.network.BaseRestAPIv2
import com.base.framework.network.FailureHandler
import com.base.utils.NetworkUtils
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService

import de.greenrobot.event.EventBus

class BoUserDataSourceImpl(
    private val apiV2: BaseRestAPIv2,
    private val culture: CultureConfigurationService,
    private val bus: EventBus,
    private val failureHandler: FailureHandler,
    private val networkUtils: NetworkUtils
) : BoUserDataSource(bus) {
    /**
     * Any exception thrown while calling or parsing becomes ERROR_UNEXPECTED without its message,
     * so callers cannot tell network faults from parsing faults.
     */
    override suspend fun getUserData(vin: String?, refreshSamsCache:Int, timestampCGUValidation: Long?): ResultEvent<UserInfoV2> {
        return try {
            if (networkUtils.isOnline()) {
                val response = apiV2.getUser(
                    refreshSamsCache,
                    culture.splitLanguage(culture.savedCulture),
                    vin,
                    timestampCGUValidation
                )
                val error = failureHandler.getBOError(response)

                if (error == null) {
                    // A present body yields Success of its success field; only a missing body maps
                    // to ERROR_UNEXPECTED.
                    response.body()?.let {
                        ResultEvent.Success(it.success)
                    } ?: ResultEvent.Failure(AbstractErrorEvent.ERROR_UNEXPECTED)
                } else error
            } else ResultEvent.Failure(AbstractErrorEvent.ERROR_NO_NETWORK)
        }
        catch (e: Exception) {
            ResultEvent.Failure(AbstractErrorEvent.ERROR_UNEXPECTED)
        }
    }
}
