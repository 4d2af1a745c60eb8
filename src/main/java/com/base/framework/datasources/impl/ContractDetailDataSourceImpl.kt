/*
 * Reads and refreshes the steps of the selected car through StepsManager and converts them to
 * StepsMYM. getSteps uses the VIN that dbCarDataSource reports as selected. updateSteps sends the
 * selected car itself and turns the asynchronous UVSCallback outcome into a ResultEvent for the
 * caller's listener.
 */
package com.base.framework.datasources.impl

import android.content.Context
import com.base.data.datasources.ContractDetailDataSource
import com.base.data.datasources.db.DBCarDataSource
import com.base.domain.entities.ResultEvent
import com.base.domain.entities.StepsMYM
import com.base.domain.entities.toMym
import com.base.utils.CallBackListener
import com.obreno.mmx.uvs.contract.callbacks.UVSCallback
import com.obreno.mmx.uvs.model.Steps
import com.obreno.mmx.uvs.model.UVSError
import com.peldeto.mym.smartaccess.StepsManager

class ContractDetailDataSourceImpl(
    val context: Context,
    private val dbCarDataSource: DBCarDataSource
) : ContractDetailDataSource() {
    override fun getSteps(): StepsMYM? {
        // If the manager has no steps for that VIN, null is returned without conversion.
        return StepsManager.getInstance(context).getSteps(dbCarDataSource.getSelectedCarVin())?.toMym()
    }

    override fun updateSteps(
        service: String,
        forceRefresh: Boolean,
        callback: CallBackListener<ResultEvent<StepsMYM>>
    ) {
        // When no car is selected, null is passed on to the manager as the car.
        StepsManager.getInstance(context).updateSteps(service, dbCarDataSource.getSelectedCar()?.toMMX(), forceRefresh, object: UVSCallback<Steps>{
            override fun onSuccess(response: Steps) {
                if (response != null) {
                    callback.invoke(ResultEvent.Success(
                        response.toMym()
                    ))
                } else {
                    // No steps in the response
                    callback.invoke(ResultEvent.Failure(-999))
                }

            }

            override fun onFailure(uvsError: UVSError) {
                // Network and unknown errors both become the single code -1 and lose their
                // message, while every other error keeps its code and message.
                if (uvsError is UVSError.NetworkError || uvsError is UVSError.UnknownError) {
                    callback.invoke(ResultEvent.Failure(-1))
                } else {
                    callback.invoke(ResultEvent.Failure(uvsError.code, uvsError.message))
                }
            }
        })
    }
}
