/*
 * Plain stand-in (stubs/) for Google's InstanceIDListenerService (play-services-iid), which no
 * registry here serves; the Google Cloud Messaging service is not rebuilt. Written from this
 * app's callers: a started service that calls onTokenRefresh for each start and then stops;
 * nothing outside the app starts it.
 */
package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class InstanceIDListenerService extends Service {

    /** Called when the tokens of this app must be fetched again. */
    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            onTokenRefresh();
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
