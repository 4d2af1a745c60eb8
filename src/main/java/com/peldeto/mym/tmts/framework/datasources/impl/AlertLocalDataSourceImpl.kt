/*
 * Stores and reads alerts in local storage, mostly by passing each call straight to the injected
 * AlertDao. saveAlerts is the exception. It writes each given alert through a new AlertDao built
 * from the context, passing the shared RESET_SESSION flag to every insert. It then reads the
 * stored alerts back and clears that flag.
 */
package com.peldeto.mym.tmts.framework.datasources.impl

import android.content.Context
import com.base.utils.RESET_SESSION
import com.base.utils.getElapsedTime
import com.peldeto.bouser.mym.bo.AlertModel
import com.peldeto.bouser.mym.dao.AlertDao
import com.peldeto.mym.tmts.data.datasources.AlertLocalDataSource

class AlertLocalDataSourceImpl(private val context: Context, val alertDao: AlertDao) :
    AlertLocalDataSource {
    /**
     * Returns true when the read-back after saving finds at least one alert. If the lookup returns
     * 3 rows, the size is 3 and the result is true; a null or empty lookup counts as 0 and gives
     * false.
     */
    override suspend fun saveAlerts(alertListObj: List<AlertModel>?): Boolean {
        // A null list saves nothing; the answer then only tells whether alerts were already stored.
        val alertsToSave = alertListObj.orEmpty()
        for (i in alertsToSave.indices) {
            AlertDao(context).insertOrUpdate(alertsToSave[i], RESET_SESSION)
        }
        val alerts = AlertDao(context).getAlerts("")
        val alertSize = alerts?.size ?: 0
        val isAlert = alertSize > 0
        // The flag is cleared only after the loop, so every alert in one call gets the same flag
        // value. Later calls pass false until other code sets the flag again.
        RESET_SESSION = false
        return isAlert
    }


    override fun deleteAllAlerts(): Int = alertDao.deleteAllAlerts()

    override fun getAllAlerts(): List<AlertModel> = alertDao.getAlerts("")

    override fun getElapsedAlertTime(createdTime: Int?): String? = getElapsedTime(context,createdTime)

    override fun updateAlertTypeLocal(alertId: String, typeLocal: Int): Int = alertDao.updateAlertTypeLocal(alertId,typeLocal)

    override fun updateAlertReadState(alertId: String?, readState: Int?): Int = alertDao.updateAlertReadState(alertId,readState)

    override fun isNewAlertPresent(): Boolean = alertDao.isNewAlertPresent

    override fun isOldAlertPresent(): Boolean = alertDao.isOldAlertPresent

    override fun getAlertDataById(alertId: String?): List<AlertModel> = alertDao.getAlerts(alertId)

    override fun getNotReadAlerts(): List<AlertModel> = alertDao.getNotReadAlerts()

    override fun getAlertsBasedOnCategory(categoryType: Int): List<AlertModel> =
        alertDao.getAlertsBasedOnCategory(categoryType)


}
