package com.obreno.pims.core.tools

import android.os.Build

/**
 * Object giving information about the device (manufacturer, model, brand, OS)
 */
internal object DeviceConfig {

    /**
     * Return manufacturer and model of the device, or "UNKNOWN"
     *
     * @return  String
     */
    val model: String
        get() = "${Build.MANUFACTURER ?: "UNKNOWN"} ${Build.MODEL ?: "UNKNOWN"}"

    /**
     * Return brand of the device, or "UNKNOWN"
     *
     * @return  String
     */
    val phoneBrand: String
        get() = Build.BRAND ?: "UNKNOWN"

    /**
     * Return operating system name
     *
     * @return  String
     */
    val os: String
        get() = "android"

    /**
     * Return release version of the operating system, or "UNKNOWN"
     *
     * @return  String
     */
    val osVersion: String
        get() = Build.VERSION.RELEASE ?: "UNKNOWN"
}
