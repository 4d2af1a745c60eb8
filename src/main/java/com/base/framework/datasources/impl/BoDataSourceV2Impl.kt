/*
 * Wraps three back-office requests (access token, assistance info and vehicle information by VIN)
 * as asynchronous Retrofit calls that report through a CallBackListener of ResultEvent. Each
 * method checks connectivity first and reports ERROR_NO_NETWORK at once when offline; otherwise it
 * enqueues the call. Responses go through FailureHandler: a detected error becomes a Failure, and
 * a missing body becomes ERROR_UNEXPECTED. Transport exceptions also become ERROR_UNEXPECTED,
 * carrying the throwable's message. The token request alone goes through the RestTokenV2 client
 * with the stored login token and culture settings, and it rebuilds its Failure from the error's
 * code and label.
 */
package com.base.framework.datasources.impl

import com.base.data.datasources.BoDataSourceV2
import com.base.data.datasources.SharedPreferenceDataSource
import com.base.data.datasources.boModels.AccessTokenV2Success
import com.base.data.datasources.boModels.Assistance
import com.base.data.datasources.boModels.BOResponse
import com.base.domain.entities.LRRVehicleInformationMYM
import com.base.domain.entities.ResultEvent
import com.base.framework.network.AbstractErrorEvent
import com.base.framework.network.BaseRestAPIv2
import com.base.framework.network.FailureHandler
import com.base.framework.network.RestTokenV2
import com.base.utils.CallBackListener
import com.base.utils.NetworkUtils
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService

import de.greenrobot.event.EventBus

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The bus is handed to the BoDataSourceV2 base; apiV2 serves the assistance and vehicle requests
 * while tokenV2 serves only the token request.
 */
class BoDataSourceV2Impl(
    private val apiV2: BaseRestAPIv2,
    private val tokenV2: RestTokenV2,
    private val culture: CultureConfigurationService,
    private val bus: EventBus,
    private val failureHandler: FailureHandler,
    private val sharedPreferenceDataSource: SharedPreferenceDataSource,
    private val networkUtils: NetworkUtils
) : BoDataSourceV2(bus) {

    //retrieve token V2
    override fun getTokenV2(callback: CallBackListener<ResultEvent<String>>) {
        // The connectivity check runs before any request, so when offline the callback is invoked
        // synchronously on the caller's thread and no call is made.
        if (!networkUtils.isOnline()) {
            callback.invoke(
                ResultEvent.Failure(
                    AbstractErrorEvent.ERROR_NO_NETWORK
                )
            )
            return
        }

        // The request carries the saved login token, the culture's site code and the language part
        // that splitLanguage extracts from the saved culture.
        tokenV2.getAccessTokenCall(sharedPreferenceDataSource.getLoginToken(), culture.siteCode, culture.splitLanguage(culture.savedCulture))
            .enqueue(object : Callback<AccessTokenV2Success> {
                override fun onResponse(
                    call: Call<AccessTokenV2Success>,
                    response: Response<AccessTokenV2Success>
                ) {
                    // getError inspects the raw response; only a null result, meaning no error was
                    // found, leads to reading the body.
                    val error = failureHandler.getError(response)
                    if (error == null) {
                        val success = response.body()
                        if (success != null) {
                            // Only the nested mymAccessToken string is delivered, not the whole
                            // response body.
                            callback.invoke(ResultEvent.Success(success.accessTokenV2Body.mymAccessToken))
                        } else {
                            callback.invoke(
                                ResultEvent.Failure(
                                    AbstractErrorEvent.ERROR_UNEXPECTED
                                )
                            )
                        }
                    } else {
                        // The handler's error is unpacked into its code and label and rewrapped as
                        // a new Failure, whereas the other two methods pass the handler's result
                        // through unchanged.
                        callback.invoke(
                            ResultEvent.Failure(
                                error.errorCode,
                                error.errorLabel
                            )
                        )
                    }

                }

                // Retrofit calls this for transport-level failures such as a lost connection or a
                // body that cannot be converted; the throwable's message, which may be null,
                // becomes the Failure detail.
                override fun onFailure(call: Call<AccessTokenV2Success>, t: Throwable) {

                    callback.invoke(
                        ResultEvent.Failure(
                            AbstractErrorEvent.ERROR_UNEXPECTED,
                            t.message
                        )
                    )
                }
            })
    }



    override fun getInfoForAssistance(
        id: String,
        callback: CallBackListener<ResultEvent<Assistance>>
    ) {
        if (networkUtils.isOnline()) {
            apiV2.getInfoForAssistance(id).enqueue(object : Callback<BOResponse<Assistance>> {
                override fun onFailure(call: Call<BOResponse<Assistance>>, t: Throwable) {
                    callback.invoke(
                        ResultEvent.Failure(
                            AbstractErrorEvent.ERROR_UNEXPECTED,
                            t.message
                        )
                    )
                }

                override fun onResponse(
                    call: Call<BOResponse<Assistance>>,
                    response: Response<BOResponse<Assistance>>
                ) {
                    // getBOError returns a value that is already a ResultEvent of the expected
                    // type, so an error is forwarded to the callback as is.
                    val error = failureHandler.getBOError(response)
                    if (error == null) {
                        // A body whose success field is null is treated the same as a missing body
                        // and reported as ERROR_UNEXPECTED.
                        response.body()?.success?.let {
                            callback.invoke(ResultEvent.Success(it))
                        } ?: callback.invoke(ResultEvent.Failure(AbstractErrorEvent.ERROR_UNEXPECTED))
                    } else {
                        callback.invoke(error)
                    }
                }
            })
        } else {
            callback.invoke(ResultEvent.Failure(AbstractErrorEvent.ERROR_NO_NETWORK))
        }
    }

    /**
     * The callback is nullable and every invocation is null-safe. When offline it receives
     * ERROR_NO_NETWORK at once, like the other two methods here.
     */
    override fun getLevVehicleInformation(
        vin: String,
        callback: CallBackListener<ResultEvent<LRRVehicleInformationMYM>>
    ) {
        // Same flow as getInfoForAssistance, but the VIN is sent through getRemoteLevVinInfo and
        // the payload is LRRVehicleInformationMYM.
        if (networkUtils.isOnline()) {
            apiV2.getRemoteLevVinInfo(vin).enqueue(object : Callback<BOResponse<LRRVehicleInformationMYM>> {
                override fun onResponse(
                    call: Call<BOResponse<LRRVehicleInformationMYM>>,
                    response: Response<BOResponse<LRRVehicleInformationMYM>>
                ) {
                    val error = failureHandler.getBOError(response)
                    if (error == null) {
                        response.body()?.success?.let {
                            callback?.invoke(ResultEvent.Success(it))
                        } ?: callback?.invoke(ResultEvent.Failure(AbstractErrorEvent.ERROR_UNEXPECTED))
                    } else {
                        callback?.invoke(error)
                    }
                }

                override fun onFailure(
                    call: Call<BOResponse<LRRVehicleInformationMYM>>,
                    t: Throwable
                ) {
                    callback?.invoke(
                        ResultEvent.Failure(
                            AbstractErrorEvent.ERROR_UNEXPECTED,
                            t.message
                        )
                    )
                }
            })
        } else {
            callback?.invoke(ResultEvent.Failure(AbstractErrorEvent.ERROR_NO_NETWORK))
        }
    }
}
