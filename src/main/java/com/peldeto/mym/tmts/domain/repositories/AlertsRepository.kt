/*
 * Defines the alert operations the use cases depend on. Fetching the list, skipping an alert and
 * deleting all alerts suspend, and the fetch and skip report through ResultEvent. Reads and
 * updates of stored AlertModel rows are plain synchronous calls. GetAlertsListUseCase drives the
 * fetch, save, filtering and read-state calls through it, and SkipAlertUseCase uses its skip call.
 */
package com.peldeto.mym.tmts.domain.repositories

import com.base.data.datasources.boModels.SkipAlertRequestBody
import com.base.domain.entities.GetAlerts
import com.base.domain.entities.ResultEvent
import com.base.domain.entities.SkipAlertAPIResponse
import com.peldeto.bouser.mym.bo.AlertModel

interface AlertsRepository {
    suspend fun getAlertsList(isFromList: Boolean): ResultEvent<GetAlerts>
    suspend fun saveAlerts(alertListObj: List<AlertModel>?): Boolean
    fun updateAlertReadState(alertId: String?, readState: Int?): Int
    fun getAllAlerts(): List<AlertModel>
    fun getAlertsBasedOnCategory(categoryType: Int): List<AlertModel>
    fun getNotReadAlerts(): List<AlertModel>
    /**
     * The text may be null; GetAlertsListUseCase turns null into an empty string.
     */
    fun getElapsedAlertTime(createdTime: Int?): String?
    fun isNewAlertPresent(): Boolean
    fun isOldAlertPresent(): Boolean
    fun getAlertDataById(alertId: String?): List<AlertModel>
    fun updateAlertTypeLocal(alertId: String, typeLocal: Int): Int
    suspend fun skipAlert(alertId: String?, skipAlertBody: SkipAlertRequestBody?): ResultEvent<SkipAlertAPIResponse>
    suspend fun deleteAllAlerts(): Int
}
