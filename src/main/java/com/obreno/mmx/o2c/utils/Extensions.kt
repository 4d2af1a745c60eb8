package com.obreno.mmx.o2c.utils

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Process
import com.obreno.mmx.o2c.model.O2CError
import com.peldeto.mmx.utility.logger.util.Logger

/**
 * Extension function for context,
 * checks the whether the given permission granted or not.
 * If the permission is empty throws [IllegalArgumentException].
 *
 * @return Returns whether permission granted or not.
 */
internal fun Context.isPermissionGranted(permission: String): Boolean {

    // The message says null, but the parameter is non-null in Kotlin, so only an empty string
    // reaches this check.
    if (permission.isEmpty()) {
        throw IllegalArgumentException("permission is null")
    }

    // Checks against this process's own pid and uid, so the result is for this app, not a calling
    // app.
    return this.checkPermission(permission, Process.myPid(), Process.myUid()) ==
            PackageManager.PERMISSION_GRANTED
}

/**
 * Extension function for bluetoothAdapter,
 * checks the whether bluetooth enabled or not.
 *
 * @return Returns whether bluetooth enabled.
 */
internal fun BluetoothAdapter.isBleEnabled(): Boolean = this.isEnabled

/**
 * Extension function for context,
 * checks the whether the gps provider is enabled or not.
 *
 * @return Returns whether location enabled.
 */
internal fun Context.isLocationEnabled(): Boolean {

    // Assumes the location service is present, since the cast throws if getSystemService returns
    // null.
    val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
    // Only the GPS provider is checked, so a device with only network location enabled reports
    // false here.
    return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
}

/**
 * Extension function for Logger,
 * Calls the verbose function with parameters.
 *
 * @param pClass The corresponding class.
 * @param methodName The corresponding name of the method.
 * @param message The message.
 */
internal fun Logger.verbose(pClass: Class<*>, methodName: String, message: String) =
    Logger.get().v(pClass, Constants.COMPONENT_NAME, methodName, message)

/**
 * Extension function for Logger,
 * Calls the info function with parameters.
 *
 * @param pClass The corresponding class.
 * @param methodName The corresponding name of the method.
 * @param message The message.
 */
internal fun Logger.info(pClass: Class<*>, methodName: String, message: String) =
    Logger.get().i(pClass, Constants.COMPONENT_NAME, methodName, message)

/**
 * Extension function for Logger,
 * Calls the error function with parameters.
 *
 * @param pClass The corresponding class.
 * @param methodName The corresponding name of the method.
 * @param message The message.
 */
internal fun Logger.error(pClass: Class<*>, methodName: String, message: String) =
    Logger.get().e(pClass, Constants.COMPONENT_NAME, methodName, message)

/**
 * Extension function for Logger,
 * Calls the error function with parameters.
 *
 * @param pClass The corresponding class.
 * @param methodName The corresponding name of the method.
 * @param error The error.
 */
internal fun Logger.error(pClass: Class<*>, methodName: String, error: O2CError) =
    Logger.get().e(pClass, Constants.COMPONENT_NAME, methodName, "\ncode = ${error.code}\nmessage = ${error.message}")

/**
 * Extension function for Logger,
 * Calls the error function with parameters.
 *
 * @param pClass The corresponding class.
 * @param methodName The corresponding name of the method.
 * @param error The error.
 */
internal fun Logger.warning(pClass: Class<*>, methodName: String, error: O2CError) =
    Logger.get().e(pClass, Constants.COMPONENT_NAME, methodName, "\ncode = ${error.code}\nmessage = ${error.message}")

/**
 * Extension function for Logger,
 * Calls the error function with parameters.
 *
 * @param pClass The corresponding class.
 * @param methodName The corresponding name of the method.
 * @param message The message.
 */
internal fun Logger.warning(pClass: Class<*>, methodName: String, message: String) =
    Logger.get().e(pClass, Constants.COMPONENT_NAME, methodName, message)

/**
 * Extension function for Logger,
 * Calls the debug function with parameters.
 *
 * @param pClass The corresponding class.
 * @param methodName The corresponding name of the method.
 * @param message The message.
 */
internal fun Logger.debug(pClass: Class<*>, methodName: String, message: String) =
    Logger.get().d(pClass, Constants.COMPONENT_NAME, methodName, message)
