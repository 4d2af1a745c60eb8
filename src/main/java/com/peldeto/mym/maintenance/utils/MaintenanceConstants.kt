/*
 * Holds the shared preference keys, request names, numeric codes and a reload flag for the
 * maintenance module. MAINTENANCE_FORCE_RELOAD is a mutable global, read and written both directly
 * and through the explicit getter and setter.
 */
package com.peldeto.mym.maintenance.utils

object MaintenanceConstants {
    const val PREFERENCES_BOUSER_CACHE = "PREFERENCES_BOUSER_CACHE"
    const val PREF_LAST_UPDATE = "PREF_LAST_UPDATE_"

    const val ONE_SECOND_IN_MILLIS = 1000L
    const val REQUEST_GET_OPERATIONS = "getOperations"
    const val REQUEST_GET_MAINTENANCE = "getUserCarMaintenanceInfo"
    const val toMilliseconds = 1000L

    @JvmField
    var MAINTENANCE_FORCE_RELOAD = false

    const val ERROR_MILEAGE_CODE = 202

    const val COMPLEMENTARY_OPERATIONS = 5

    fun getREQUEST_GET_MAINTENANCE(): String {
        return REQUEST_GET_MAINTENANCE
    }

    fun getToMilliseconds(): Long {
        return toMilliseconds
    }

    fun getMAINTENANCE_FORCE_RELOAD(): Boolean {
        return MAINTENANCE_FORCE_RELOAD
    }

    fun setMAINTENANCE_FORCE_RELOAD(maintenance_force_reload: Boolean) {
        MAINTENANCE_FORCE_RELOAD = maintenance_force_reload
    }
}
