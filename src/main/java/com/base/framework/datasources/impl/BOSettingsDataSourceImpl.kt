/*
 * Loads the back-office settings for the saved culture with an asynchronous Retrofit call and
 * reports the outcome through a callback instead of a return value. When offline the callback
 * fires at once. Otherwise Retrofit later calls exactly one of onResponse or onFailure, and each
 * of them invokes the callback once. A success carries only the body's success field, while a
 * transport failure passes its throwable on with no error code.
 */
package com.base.framework.datasources.impl

import com.base.data.datasources.BOSettingsDataSource
import com.base.data.datasources.boModels.BOResponse
import com.base.data.datasources.boModels.SettingsBO
import com.base.domain.entities.ResultEvent
import com.base.framework.network.AbstractErrorEvent
import com.base.framework.network.BaseRestAPIv2
import com.base.utils.CallBackListener
import com.base.utils.NetworkUtils
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BOSettingsDataSourceImpl(
    private val networkUtils: NetworkUtils,
    private val culture: CultureConfigurationService,
    private val apiV2: BaseRestAPIv2
) : BOSettingsDataSource() {


    /**
     * When offline the callback gets ERROR_NO_NETWORK at once and no request is sent.
     */
    override fun getSettings(callback: CallBackListener<ResultEvent<SettingsBO>>) {
        if (networkUtils.isOnline()) {
            // The saved culture is the request parameter. Because enqueue queues the call, this
            // method returns before any result arrives.
            apiV2.getSettings(culture.savedCulture)
                .enqueue(object : Callback<BOResponse<SettingsBO>> {
                    override fun onResponse(
                        call: Call<BOResponse<SettingsBO>>,
                        response: Response<BOResponse<SettingsBO>>
                    ) {
                        // An error status (whose body is null) or an empty body falls through the
                        // elvis to ERROR_UNEXPECTED.
                        response.body()?.success?.let {
                            callback.invoke(ResultEvent.Success(it))
                        } ?: callback.invoke(ResultEvent.Failure(AbstractErrorEvent.ERROR_UNEXPECTED))
                    }

                    override fun onFailure(call: Call<BOResponse<SettingsBO>>, t: Throwable) {
                        // A network or conversion failure sends both leading arguments as null and
                        // the throwable as the third.
                        callback.invoke(ResultEvent.Failure(null, null, t))
                    }
                })
        } else {
            callback.invoke(ResultEvent.Failure(AbstractErrorEvent.ERROR_NO_NETWORK))
        }
    }
}
