package com.peldeto.mym.receiver;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.peldeto.mym.utilities.LocalNotificationHelper;

/**
 * Fired by the alarm that LocalNotificationHelper and NotificationHelper schedule: shows the
 * notification carried in the intent, under its VIN tag and id.
 */
public class NotificationPublishReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        final Notification notification = intent.getParcelableExtra(LocalNotificationHelper.EXTRA_NOTIFICATION);
        if (notification == null) {
            return;
        }
        final int id = intent.getIntExtra(LocalNotificationHelper.EXTRA_NOTIFICATION_ID, 0);
        // LocalNotificationHelper keys the VIN as EXTRA_VIN_NOTIF, NotificationHelper as EXTRA_VIN.
        String vin = intent.getStringExtra(LocalNotificationHelper.EXTRA_VIN);
        if (vin == null) {
            vin = intent.getStringExtra(com.peldeto.mym.utilities.NotificationHelper.EXTRA_VIN);
        }
        LocalNotificationHelper.displayNotification(context, notification, id, vin);
    }
}
