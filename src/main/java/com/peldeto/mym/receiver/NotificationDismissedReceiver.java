package com.peldeto.mym.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.peldeto.mym.utilities.IconBadgeHelper;

/**
 * The delete intent of the app's local notifications: once the user has swiped a notification
 * away, the launcher badge that displayNotification raised is cleared.
 */
public class NotificationDismissedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        IconBadgeHelper.resetBadgeCounter(context);
    }
}
