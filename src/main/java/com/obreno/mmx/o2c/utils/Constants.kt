package com.obreno.mmx.o2c.utils

/**
 * Named constants which will be used in the library.
 */
internal object Constants {

    /**
     * The key used for the shared preference of the O2C.
     */
    const val KEY_O2C_PREFS = "O2C_PREFS"

    /**
     * The key used for the shared preference of the VIN.
     */
    const val KEY_O2C_DONGLE_VIN = "O2C_DONGLE_VIN"

    /**
     * The key used for the shared preference of the vehicle information.
     */
    const val KEY_O2C_VEHICLE_INFORMATION = "O2C_VEHICLE_INFORMATION"

    /**
     * The identifier of the component.
     */
    const val COMPONENT_NAME = "O2C"

    /**
     * Missing parameter error.
     * Defines parameters are missing.
     */
    const val MISSING_PARAMETER_ERROR = 2101

    /**
     * Invalid parameter error.
     * Defines parameters are invalid, out of range.
     */
    const val INVALID_PARAMETER_ERROR = 2102

    /**
     * O2C is disabled error.
     * Defines the ble is off or location is disabled.
     */
    const val BLUETOOTH_OR_GPS_DISABLED_ERROR = 2341

    /**
     * Location permission error.
     * Defines if the location permission is denied.
     */
    const val LOCATION_PERMISSION_ERROR = 2340

    /**
     * Already started error.
     * Defines the service already has been started.
     */
    const val SERVICE_ALREADY_STARTED_ERROR = 2339

    /**
     * Scan timeout error.
     * Defines the timeout of the scan response.
     */
    const val SCAN_TIMEOUT_ERROR = 2201

    /**
     * Json parsing error.
     */
    const val PARSING_JSON_ERROR = 2203
}
