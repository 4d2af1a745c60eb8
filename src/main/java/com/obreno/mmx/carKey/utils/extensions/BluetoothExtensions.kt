/*
 * Small BluetoothAdapter helpers that read adapter state.
 */
package com.obreno.mmx.carKey.utils.extensions

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothProfile

fun BluetoothAdapter.isBleEnabled(): Boolean {
    return this.isEnabled
}

fun BluetoothAdapter.isDeviceConnected(): Boolean {
    // Checks only the HEADSET profile, so a device connected through another profile alone yields
    // false.
    return getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED
}
