package com.obreno.cd2.careasyapps.certificates;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

/**
 * Class receiving pending Intent used by the AlarmManager
 */

public class CertificateAlarmReceiver extends BroadcastReceiver
{
    /** Debug tag */
    private static final String TAG = "CrtAlarmReceiver";

    /**
     * onReceive interface method
     * @param p_context context of Broadcast received
     * @param __intent Intent of Broadcast Received
     */
    @Override
    public void onReceive(Context p_context, Intent __intent)
    {
        Log.d(TAG,"Alarm waked up" + SystemClock.elapsedRealtime());

        // Runs the cache check off the receiver's calling thread. The receiver returns without
        // waiting for it.
        Thread t = new Thread() {
            @Override
            public void run() {
                CeaCertificateManager.getInstance().verifyCertificatesCache();
            }
        };
        t.start();
    }
}
