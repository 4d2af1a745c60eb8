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
        // Implicit intent with an action only; on newer Android versions startService needs an
        // explicit component, so this may not start the service there.
        Intent intent = new Intent();
        intent.setAction("com.peldeto.sa.server.BluetoothServerService");
        context.startService(intent);
    }

}
