/*
 * Implements AlertsRepository by delegation only: the list fetch and the skip go to the remote
 * AlertsDataSource, and every local read, write and update goes to AlertLocalDataSource. No method
 * adds caching, mapping or ordering, and getAlertsList does not store what it fetches, so a caller
 * that wants fresh alerts kept locally must call saveAlerts with them itself. Results, nulls and
 * error wrappers pass through unchanged.
 */
package com.peldeto.mym.tmts.data.repository.impl

import com.base.data.datasources.boModels.SkipAlertRequestBody
import com.base.domain.entities.GetAlerts
import com.base.domain.entities.ResultEvent
import com.base.domain.entities.SkipAlertAPIResponse
import com.peldeto.bouser.mym.bo.AlertModel
import com.peldeto.mym.tmts.data.datasources.AlertLocalDataSource
import com.peldeto.mym.tmts.data.datasources.AlertsDataSource
import com.peldeto.mym.tmts.domain.repositories.AlertsRepository

/**
 * Both sources arrive through the constructor, and the class keeps no other state.
 */
class AlertsRepositoryImpl (private val alertsDataSource: AlertsDataSource,
                            private val alertLocalDataSource : AlertLocalDataSource
) :
        AlertsRepository
{
        override suspend fun getAlertsList(isFromList:Boolean): ResultEvent<GetAlerts> = alertsDataSource.getAlertsList(isFromList)
        override suspend fun saveAlerts(alertListObj: List<AlertModel>?): Boolean = alertLocalDataSource.saveAlerts(alertListObj)
        // This override is suspend while the local call is not, so the delete runs on whatever
        // dispatcher the calling coroutine uses.
        override suspend fun deleteAllAlerts(): Int = alertLocalDataSource.deleteAllAlerts()
        override fun getAllAlerts() : List<AlertModel> = alertLocalDataSource.getAllAlerts()
        override fun getElapsedAlertTime(createdTime:Int?):String? = alertLocalDataSource.getElapsedAlertTime(createdTime)
        // The body parameter has a different name here, but both values, including nulls, go
        // through untouched.
        override suspend fun skipAlert(alertId:String?, skipAlertBody: SkipAlertRequestBody?): ResultEvent<SkipAlertAPIResponse> = alertsDataSource.skipAlert(alertId, skipAlertBody)
        override fun updateAlertTypeLocal(alertId:String, typeLocal:Int): Int = alertLocalDataSource.updateAlertTypeLocal(alertId, typeLocal)
        // A null id or read state is passed on as is, and the local source decides how to handle
        // it.
        override fun updateAlertReadState(alertId:String?, readState:Int?): Int = alertLocalDataSource.updateAlertReadState(alertId, readState)
        override fun getAlertDataById(alertId:String?): List<AlertModel> = alertLocalDataSource.getAlertDataById(alertId)
        override fun isNewAlertPresent(): Boolean =  alertLocalDataSource.isNewAlertPresent()
        override fun isOldAlertPresent(): Boolean = alertLocalDataSource.isOldAlertPresent()
        override fun getNotReadAlerts(): List<AlertModel> = alertLocalDataSource.getNotReadAlerts()
        override fun getAlertsBasedOnCategory(categoryType: Int): List<AlertModel> = alertLocalDataSource.getAlertsBasedOnCategory(categoryType)
}
