/*
 * Checks a list of maintenance values for blocking or mandatory-update entries, comparing each
 * maintenanceType case-insensitively. The get methods report a match as a Boolean and the show
 * methods as a String, which is empty when nothing matches. A single shared instance is reached
 * through getInstance.
 */
package com.peldeto.mym.utilities

import android.content.Context
import com.peldeto.bouser.mym.bo.MaintenanceValues
import java.util.ArrayList
import kotlin.jvm.JvmStatic

class MaintenanceMessageUtils {

    /**
     * Scans every entry without stopping early; an empty list, or entries whose type is null,
     * yields false.
     */
    fun getMandatoryUpdate(maintenanceValuesList: ArrayList<MaintenanceValues>): Boolean {

        var isMandatoryUpdate = false
        for (mNames in maintenanceValuesList) {
            if ((mNames.maintenanceType != null) && (mNames.maintenanceType.equals("mandatory_update", true))) {
                    isMandatoryUpdate = true
            }
        }

        return isMandatoryUpdate
    }

    fun getBlockingMaintenance(maintenanceValuesList: ArrayList<MaintenanceValues>): Boolean {

        var maintenanceRegisteredAppSuccess = false
        for (mNames in maintenanceValuesList) {
            if ((mNames.maintenanceType != null) && (mNames.maintenanceType.equals("blocking", true))) {
                maintenanceRegisteredAppSuccess = true
            }
        }

        return maintenanceRegisteredAppSuccess
    }

    /**
     * Returns the matched type as stored, so an entry typed "BLOCKING" gives "BLOCKING"; the
     * nullable equals skips entries whose type is null.
     */
    fun showBlockingMaintenance(maintenanceValues: ArrayList<MaintenanceValues>): String? {
        var blocking = ""
        if (maintenanceValues.size > 0) {
            for (mNames in maintenanceValues) {
                if (mNames.maintenanceType.equals("blocking", true)) {
                    blocking = mNames.maintenanceType
                }
            }
        }
        return blocking
    }

    /**
     * Unlike showBlockingMaintenance, this returns the fixed lowercase text, so an entry typed
     * "MANDATORY_UPDATE" still yields "mandatory_update".
     */
    fun showMandatoryUpdate(maintenanceValues: ArrayList<MaintenanceValues>): String? {
        var mandatoryUpdateType = ""
        if (maintenanceValues.size > 0) {
            for (mNames in maintenanceValues) {
                if (mNames.maintenanceType.equals("mandatory_update", true)) {
                    mandatoryUpdateType = "mandatory_update"
                }
            }
        }
        return mandatoryUpdateType
    }

    companion object {

        private var sInstance: MaintenanceMessageUtils? = null

        @JvmStatic
        fun getInstance(mContext: Context?): MaintenanceMessageUtils {
            // Double-checked locking on the class object creates the instance only once; the
            // context argument plays no part.
            if (sInstance == null) {
                synchronized(MaintenanceMessageUtils::class.java) {
                    if (sInstance == null) {
                        sInstance = MaintenanceMessageUtils()
                    }
                }
            }
            return sInstance!!
        }
    }
}
