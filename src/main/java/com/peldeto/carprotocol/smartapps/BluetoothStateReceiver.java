/*
 * Reacts to Bluetooth adapter state broadcasts by restarting or stopping the car-connection
 * service. On Bluetooth on, if the service was running before shutdown and a VIN is stored, it
 * starts SmartAppsAndroidService with that VIN, forcing protocol initialization unless a one-shot
 * BT_ON_BOOTUP preference is set, which it then clears. On Bluetooth off it posts a sticky
 * disconnected event for the stored VIN, shows a debug notification and stops the protocol
 * connection.
 */
package com.peldeto.carprotocol.smartapps;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.peldeto.carprotocol.interfaces.event.CarProtocolCarDisconnectedEvent;
import com.peldeto.carprotocol.smartapps.bluetooth.ProtocolActivator;
import com.peldeto.carprotocol.smartapps.service.SmartAppsAndroidService;
import com.peldeto.carprotocol.smartapps.util.LibLogger;

import de.greenrobot.event.EventBus;

public class BluetoothStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();

        if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
            // Defaults to BluetoothAdapter.ERROR when the extra is missing, which matches neither
            // branch, so such a broadcast is ignored.
            final int bluetoothState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);

            if (bluetoothState == BluetoothAdapter.STATE_ON) {
                LibLogger.getOnServer().d(getClass(), "onReceive", "Bluetooth is ON");
                String lastKnownVin = SmartAppsAndroidService.getVinToRestartService(context);
                // Both conditions are needed; TextUtils.isEmpty treats a null VIN as empty, so the
                // service is never restarted without a VIN.
                if (SmartAppsAndroidService.isServiceRunningBeforeShutdown(context) && !TextUtils.isEmpty(lastKnownVin)) {
                    // Notification debug
                    LibLogger.get().debugNotification(context, "BT ON", "SMARTAPPS_STATUS", 106);
                    Intent i = new Intent(context, SmartAppsAndroidService.class);
                    i.putExtra("EXTRA_VIN", lastKnownVin);
                    // The flag is consumed here: it is removed, so only the first Bluetooth-on
                    // after it was set skips forced initialization, and later ones force it unless
                    // it is set again.
                    if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("BT_ON_BOOTUP", false)) {
                        PreferenceManager.getDefaultSharedPreferences(context)
                                .edit()
                                .remove("BT_ON_BOOTUP")
                                .commit();
                    } else {
                        i.putExtra("EXTRA_FORCE_PROTOCOL_INITIALIZATION", true);
                    }
                    context.startService(i);
                }
            } else if (bluetoothState == BluetoothAdapter.STATE_OFF) {
                LibLogger.getOnServer().d(getClass(), "onReceive", "Bluetooth is OFF");
                // Posted sticky so subscribers that register after this broadcast still get the
                // last disconnect; the VIN passed may be null, as it is not checked on this path.
                EventBus.getDefault().postSticky(new CarProtocolCarDisconnectedEvent(SmartAppsAndroidService.getVinToRestartService(context)));
                LibLogger.get().debugNotification(context, "BT OFF", "SMARTAPPS_STATUS", 105);
                ProtocolActivator.stopConnection();
            }
        }
    }
}
