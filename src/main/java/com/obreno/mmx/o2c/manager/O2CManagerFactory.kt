/*
 * Builds an O2CManager. Each create call wires an O2CManagerImpl to four things: the default
 * BluetoothAdapter, the private "O2C_PREFS" SharedPreferences (wrapped first in
 * SharedPreferencesUtils and then in O2CSharedPreferencesUtils), a new Session in
 * ServiceState.OFF, and the optional callback. Every call returns a new manager with its own
 * Session, so two managers share only what is stored in preferences, not live state.
 */
package com.obreno.mmx.o2c.manager

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Context

import com.obreno.mmx.o2c.callbacks.O2CManagerCallback
import com.obreno.mmx.o2c.enums.ServiceState
import com.obreno.mmx.o2c.model.Session
import com.obreno.mmx.o2c.utils.O2CSharedPreferencesUtils
import com.obreno.mmx.o2c.utils.SharedPreferencesUtils

class O2CManagerFactory {

    companion object {
        fun create(
                context: Context,
                callback: O2CManagerCallback?
        ): O2CManager {
            // On a device without Bluetooth getDefaultAdapter() returns null, and passing null to
            // the non-null constructor parameter throws at this call.
            val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
            val sharedPreferences = SharedPreferencesUtils(context.getSharedPreferences("O2C_PREFS", Context.MODE_PRIVATE))
            return O2CManagerImpl(
                    context,
                    bluetoothAdapter,
                    O2CSharedPreferencesUtils(sharedPreferences),
                    Session("", false, ServiceState.OFF, false),
                    callback
            )
        }

        @Deprecated(
                message = "Use the new create() method",
                replaceWith = ReplaceWith("create(context: Context, callback: O2CManagerCallback?)",
                        "com.obreno.mmx.o2c.manager"),
                level = DeprecationLevel.WARNING)
        fun create(
                context: Context,
                activity: Activity?,
                callback: O2CManagerCallback?
        ): O2CManager {
            val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
            val sharedPreferences = SharedPreferencesUtils(context.getSharedPreferences("O2C_PREFS", Context.MODE_PRIVATE))
            return O2CManagerImpl(
                    context,
                    bluetoothAdapter,
                    O2CSharedPreferencesUtils(sharedPreferences),
                    Session("", false, ServiceState.OFF, false),
                    callback
            )
        }
    }
}
