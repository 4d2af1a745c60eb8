/*
 * Plain stand-in (stubs/) for Google's GcmListenerService (play-services-gcm), which no
 * registry here serves; the Google Cloud Messaging service is not rebuilt. Written from this
 * app's callers: a started service that hands each start intent's extras to onMessageReceived,
 * "from" taken out of them as the sender, then stops. Nothing outside the app sends it messages.
 */
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {

    /** The extra that names the sender of a message. */
    private static final String EXTRA_FROM = "from";

    /** Called with each message received: its sender and its data. */
    public void onMessageReceived(String from, Bundle data) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            Bundle extras = intent == null ? null : intent.getExtras();
            if (extras != null) {
                Bundle data = new Bundle(extras);
                String from = data.getString(EXTRA_FROM);
                data.remove(EXTRA_FROM);
                onMessageReceived(from, data);
            }
        } finally {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
