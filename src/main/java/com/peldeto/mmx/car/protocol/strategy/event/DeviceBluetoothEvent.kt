/*
 * Event pairing a connection flag with an optional BluetoothDevice, null by default.
 */
package com.peldeto.mmx.car.protocol.strategy.event

import android.bluetooth.BluetoothDevice

data class DeviceBluetoothEvent(val isConnected: Boolean, val device: BluetoothDevice? = null)
