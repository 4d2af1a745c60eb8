/*
 * Declares the remote alert calls: fetching the alert list and skipping one alert, each returning
 * a ResultEvent wrapper.
 */
package com.peldeto.mym.tmts.data.datasources

import com.base.data.datasources.boModels.SkipAlertRequestBody
import com.base.domain.entities.GetAlerts
import com.base.domain.entities.ResultEvent
import com.base.domain.entities.SkipAlertAPIResponse

interface AlertsDataSource
{
    suspend fun getAlertsList(isFromList:Boolean):ResultEvent<GetAlerts>
    suspend fun skipAlert(alertId:String?, skipAlertPutRequestBody: SkipAlertRequestBody?): ResultEvent<SkipAlertAPIResponse>
}
