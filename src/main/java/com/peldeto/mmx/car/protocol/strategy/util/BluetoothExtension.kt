/*
 * Decides whether Bluetooth devices pass a name filter kept in the default SharedPreferences.
 * isDevicesPSA accepts the set as soon as isDevicePSA accepts one device. isDevicePSA reads
 * FILTER_ENABLED_FLAG and, when the filter is on, delegates to checkNameDevice. checkNameDevice
 * matches the name against the FILTER_LIST set plus the stored CEA_BRAND value. The preferences
 * are read again for every device checked.
 */
package com.peldeto.mmx.car.protocol.strategy.util

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

import com.peldeto.mmx.utility.logger.util.Logger

import java.util.Locale

internal class BluetoothExtension {
    companion object {

        /**
         * An empty set returns false. Iteration stops at the first accepted device, so later
         * devices are not examined.
         */
        fun isDevicesPSA(context: Context, devices: MutableSet<BluetoothDevice>): Boolean {
            Logger.get()
                .d(javaClass, Constant.LOGGER_LIB_NAME, "isDevicesPSA", "")
            devices.forEach {
                if (isDevicePSA(device = it, context = context)) return true
            }
            return false
        }

        fun isDevicePSA(device: BluetoothDevice, context: Context): Boolean {
            // A missing name becomes an empty string. An empty name contains no non-blank item, so
            // the device is rejected whenever filtering is on.
            val deviceName = device.name ?: ""
            Logger.get()
                .d(
                    javaClass,
                    Constant.LOGGER_LIB_NAME,
                    "isDevicePSA",
                    "deviceName: ${device.name}"
                )
            val prefs = PreferenceManager.getDefaultSharedPreferences(context)
            // If the flag was never written, the filter counts as enabled.
            val isFilterEnabled =
                prefs.getBoolean(Constant.FILTER_ENABLED_FLAG, true)
            Logger.get()
                .d(
                    javaClass,
                    Constant.LOGGER_LIB_NAME,
                    "isDevicePSA",
                    "filter enabled: $isFilterEnabled"
                )
            // With the filter off, every device is accepted whatever its name.
            return if (isFilterEnabled) checkNameDevice(deviceName, prefs) else true
        }

        private fun checkNameDevice(deviceName: String?, prefs: SharedPreferences): Boolean {
            if (deviceName == null) {
                Logger.get()
                    .d(
                        javaClass,
                        Constant.LOGGER_LIB_NAME,
                        "checkNameDevice",
                        "deviceName is null"
                    )
                return false
            }

            // The brand is lowercased with a fixed locale, so the result does not depend on the
            // device's language settings. A missing brand yields a blank entry, which the loop
            // later skips.
            val brand = prefs.getString(Constant.CEA_BRAND, "")?.lowercase(Locale.US) ?: ""
            val deviceNames =
                prefs.getStringSet(Constant.FILTER_LIST, mutableSetOf())?.toMutableSet() ?: mutableSetOf()
            deviceNames.add(brand)
            Logger.get()
                .d(
                    javaClass,
                    Constant.LOGGER_LIB_NAME,
                    "checkNameDevice",
                    "AUTHORIZED DEVICES: ${deviceNames.joinToString(separator = ", ")}"
                )
            for (item in deviceNames) {
                // Blank items are skipped because every name contains an empty string, which would
                // accept any device.
                if (item.isNotBlank()) {
                    // This is a case-insensitive substring test. For example, the item "abc"
                    // matches the name "ABC-Audio 12", so the method returns true.
                    if (deviceName.contains(item, ignoreCase = true)) {
                        Logger.get()
                            .d(
                                javaClass,
                                Constant.LOGGER_LIB_NAME,
                                "checkNameDevice",
                                "Validated-> device: $deviceName, item: $item"
                            )
                        return true
                    }
                }
            }
            return false
        }
    }
}
