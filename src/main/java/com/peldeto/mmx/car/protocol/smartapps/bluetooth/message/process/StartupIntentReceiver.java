package com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.process;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Starts the Bluetooth server service when a broadcast is received.
 */
public class StartupIntentReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent receivedIntent) {
        // Action intent limited to this package, as startService needs on newer Android versions.
        Intent intent = new Intent();
        intent.setAction("com.peldeto.sa.server.BluetoothServerService");
        intent.setPackage(context.getPackageName());
        context.startService(intent);
    }

}
