/*
 * Turns Bluetooth system broadcasts into DeviceBluetoothEvent posts on the default EventBus.
 * onReceive logs each action, passes the extras of an adapter state change to
 * onBluetoothStateChange, and posts a connected event carrying the intent's device for an ACL
 * connection. onBluetoothStateChange posts a disconnected event only when the new adapter state is
 * STATE_OFF.
 */
package com.peldeto.mmx.car.protocol.strategy.receiver

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.peldeto.mmx.car.protocol.strategy.event.DeviceBluetoothEvent
import com.peldeto.mmx.car.protocol.strategy.util.Constant
import com.peldeto.mmx.utility.logger.util.Logger

import de.greenrobot.event.EventBus

/**
 * Handles the Bluetooth adapter's state change and a device's connection; any other action is
 * logged and ignored.
 */
internal class BluetoothStateReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {

        Logger.get().d(
            javaClass,
            Constant.LOGGER_LIB_NAME,
            "onReceive",
            "action: " + intent.action
        )

        when (intent.action) {
            BluetoothAdapter.ACTION_STATE_CHANGED -> {
                // If the intent carries no extras, the block is skipped and no event is posted.
                intent.extras?.apply {
                    onBluetoothStateChange(this)
                }
            }
            // A device (the car's head unit) connected: the protocol's service is started for it.
            BluetoothDevice.ACTION_ACL_CONNECTED -> EventBus.getDefault().post(
                DeviceBluetoothEvent(true, intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE))
            )
        }
    }

    private fun onBluetoothStateChange(bundle: Bundle) {
        Logger.get()
            .d(javaClass, Constant.LOGGER_LIB_NAME, "onBluetoothStateChange", "bundle: $bundle")
        // The bundle lookup returns an untyped value that is compared against the STATE_OFF
        // constant. Every other state, such as STATE_ON or STATE_TURNING_OFF, falls through
        // without posting.
        when (bundle[BluetoothAdapter.EXTRA_STATE]) {
            BluetoothAdapter.STATE_OFF -> {
                val bluetoothState = false
                Logger.get()
                    .d(
                        javaClass,
                        Constant.LOGGER_LIB_NAME,
                        "onBluetoothStateChange",
                        "bluetoothState: $bluetoothState"
                    )
                // The event is built with only isConnected set to false and no device argument.
                EventBus.getDefault().post(DeviceBluetoothEvent(isConnected = bluetoothState))
            }
        }
    }
}
