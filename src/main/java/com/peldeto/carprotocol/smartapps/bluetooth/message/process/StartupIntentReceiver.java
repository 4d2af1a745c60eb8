package com.peldeto.carprotocol.smartapps.bluetooth.message.process;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Starts the Bluetooth server service when a broadcast is received.
 */
public class StartupIntentReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Start service which listen bluetooth connexion.
        Intent intentService = new Intent();
        // Uses an action intent limited to this package; the service must declare a matching intent filter.
        intentService.setAction("com.peldeto.sa.server." + "BluetoothServerService");
        intentService.setPackage(context.getPackageName());
        context.startService(intentService);
    }
}
