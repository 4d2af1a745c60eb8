/*
 * Declares the on-device alert store: saving AlertModel lists, deleting all alerts, updating one
 * alert's fields by id, and reading alerts filtered by read state, category or id.
 */
package com.peldeto.mym.tmts.data.datasources

import com.peldeto.bouser.mym.bo.AlertModel

interface AlertLocalDataSource {
    suspend fun saveAlerts(alertListObj: List<AlertModel>?): Boolean
    fun deleteAllAlerts(): Int
    fun getAllAlerts(): List<AlertModel>
    fun getElapsedAlertTime(createdTime:Int?):String?
    fun updateAlertTypeLocal(alertId:String, typeLocal:Int):Int
    fun updateAlertReadState(alertId: String?, readState:Int?):Int
    /**
     * Returns a list rather than one model, so callers must handle zero or several matches for an
     * id.
     */
    fun getAlertDataById(alertId:String?):List<AlertModel>
    fun isNewAlertPresent(): Boolean
    fun isOldAlertPresent():Boolean
    fun getNotReadAlerts():List<AlertModel>
    fun getAlertsBasedOnCategory(categoryType:Int):List<AlertModel>
}
