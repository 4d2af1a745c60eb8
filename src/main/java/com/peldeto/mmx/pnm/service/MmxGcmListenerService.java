package com.peldeto.mmx.pnm.service;

import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;
import com.peldeto.mmx.pnm.PushNotificationManager;

/**
 * Service used to receive Push Notifications.
 */

public class MmxGcmListenerService extends GcmListenerService {
    /**
     * TAG for debugging
     */
    private static final String TAG = "MmxGcmListenerService";


    /**
     * Called when a Push Notification is received from the Push Notification server.
     *
     * @param from String representing the sender group like /topics/global
     * @param extraData Bundle containing the message data.
     */
    @Override
    public void onMessageReceived(String from, Bundle extraData) {
        Log.d(TAG, "From: " + from);

        // A null bundle is dropped without any processing. The whole payload, including the "Type"
        // and "_msg" fields, is written to the debug log before it is handed to
        // PushNotificationManager.
        if (extraData != null) {
            Log.d(TAG, "Message to string: " + extraData.toString());
            Log.d(TAG, "Message Type: " + extraData.getString("Type"));
            Log.d(TAG, "Message _msg: " + extraData.getString("_msg"));
            PushNotificationManager.getInstance(this).processPushNotificationPayload(from,extraData);

        }
    }
}
