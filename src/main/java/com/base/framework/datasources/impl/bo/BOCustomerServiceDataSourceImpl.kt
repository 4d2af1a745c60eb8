/*
 * Sends customer-service requests over Retrofit: it creates a log incident, and it uploads an
 * attachment to an incident. Each method reports its outcome once, through a callback, instead of
 * returning a value. Both follow the same sequence: an offline check that fails at once with code
 * -1, then a getRetrofitInstance call with the stored log-incident URL and the certificate, then
 * an asynchronous enqueue. Each response goes to getBOError first. Only when that returns null is
 * the body's success payload mapped to a domain entity. A missing payload or a transport failure
 * both end as code -999.
 */
package com.base.framework.datasources.impl.bo

import com.base.data.datasources.ResourcesDataSource
import com.base.data.datasources.SharedPreferenceDataSource
import com.base.data.datasources.boModels.BOCustomerServiceDataSource
import com.base.domain.entities.AttachmentMYM
import com.base.domain.entities.IncidentMYM
import com.base.domain.entities.LogIncidentMYM
import com.base.domain.entities.ResultEvent
import com.base.domain.entities.toMYM
import com.base.utils.CallBackListener
import com.base.utils.NetworkUtils
import com.peldeto.bouser.mym.rest.logsincident.CustomerServiceAPI
import com.peldeto.bouser.mym.rest.logsincident.mapping.post.CreateLogIncident
import com.peldeto.bouser.mym.rest.mapping.Attachment
import com.peldeto.bouser.mym.rest.mapping.BOResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BOCustomerServiceDataSourceImpl(
        private val customerServiceAPI: CustomerServiceAPI,
        private val networkUtils: NetworkUtils,
        private val resourcesDataSource: ResourcesDataSource,
        private val sharedPreferenceDataSource: SharedPreferenceDataSource
) : BOCustomerServiceDataSource() {

    override fun createLogIncident(logIncidentMYM: LogIncidentMYM, logCallBack: CallBackListener<ResultEvent<IncidentMYM>>) {
        if (!networkUtils.isOnline()) {
            logCallBack.invoke(ResultEvent.Failure(-1))
            return
        }

        // The return value is discarded, so the call built next depends on whatever this sets up
        // inside customerServiceAPI. It runs on every request, so a changed stored URL is picked
        // up each time.
        customerServiceAPI.getRetrofitInstance(sharedPreferenceDataSource.getLogIncidentURL(), resourcesDataSource.certificate)
        with(logIncidentMYM){
            // The fifteen fields from logIncidentMYM are passed by position, so their order here
            // must match the parameter order of getCreateLogIncidentCall.
            customerServiceAPI.getCreateLogIncidentCall(vin, firstName, lastName, nationalId, phone, zipCode, city, email, accountId, culture, title, comment, siteCode, isOpt1, isOpt2).enqueue(object : Callback<BOResponse<CreateLogIncident>> {

                override fun onResponse(call: Call<BOResponse<CreateLogIncident>>, response: Response<BOResponse<CreateLogIncident>>) {
                    // A non-null result from getBOError is passed to the callback unchanged, and
                    // the body is not read in that case.
                    getBOError(response).let {
                        if (it == null) {
                            // This is plain let rather than ?.let, so a missing body and a body
                            // without success both reach the null branch below and become -999.
                            response.body()?.success.let {
                                if (it == null) {
                                    logCallBack.invoke(ResultEvent.Failure(-999))
                                } else {
                                   logCallBack.invoke(ResultEvent.Success(it.toMYM()))
                                }
                            }
                        } else {
                            logCallBack.invoke(it)
                        }
                    }
                }

                override fun onFailure(call: Call<BOResponse<CreateLogIncident>>, throwable: Throwable) {
                    // Only the throwable's message is kept; the exception itself is not passed on
                    // to the callback.
                    logCallBack.invoke(ResultEvent.Failure(-999, throwable.message))
                }
            })
        }
    }

    override fun uploadAttachment(incidentId: String, name: String, base64: String, callBack: CallBackListener<ResultEvent<AttachmentMYM>>) {
        if (!networkUtils.isOnline()) {
            callBack.invoke(ResultEvent.Failure(-1))
            return
        }

        customerServiceAPI.getRetrofitInstance(sharedPreferenceDataSource.getLogIncidentURL(), resourcesDataSource.certificate)
        // Same response handling as createLogIncident: getBOError first, then the mapped success
        // payload, otherwise -999.
        customerServiceAPI.getUploadLogIncidentCall(incidentId,name,base64)
            .enqueue(object : Callback<BOResponse<Attachment>> {
                override fun onResponse(call: Call<BOResponse<Attachment>>, response: Response<BOResponse<Attachment>>) {
                    getBOError(response).let {
                        if (it == null) {
                            response.body()?.success.let {
                                if (it == null) {
                                    callBack.invoke(ResultEvent.Failure(-999))
                                } else {
                                    callBack.invoke(ResultEvent.Success(it.toMYM()))
                                }
                            }
                        } else {
                            callBack.invoke(it)
                        }
                    }
                }

                override fun onFailure(call: Call<BOResponse<Attachment>>, throwable: Throwable) {
                    callBack.invoke(ResultEvent.Failure(-999, throwable.message))
                }
            })
    }
}
