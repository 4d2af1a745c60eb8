/*
 * Plain stand-in (stubs/) for the Salesforce Marketing Cloud SDK, which no registry here
 * serves; the marketing cloud service is not rebuilt. Written from this app's callers: nothing
 * reaches a server, and no push message ever arrives. What the notifications of marketing messages would be
 * shown with: the providers the app gives, and the default notification channel.
 */
package com.salesforce.marketingcloud.notifications;

import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

public final class NotificationManager {

    /** The id of the channel made by {@link #createDefaultNotificationChannel}. */
    private static final String DEFAULT_CHANNEL_ID = "marketing_cloud_default";

    private NotificationManager() {
    }

    /** Gives the intent a tap on a message's notification starts. */
    public interface NotificationLaunchIntentProvider {
        PendingIntent getNotificationPendingIntent(Context context, NotificationMessage message);
    }

    /** Gives the channel a message's notification is posted on. */
    public interface NotificationChannelIdProvider {
        String getNotificationChannelId(Context context, NotificationMessage message);
    }

    /** Creates (from Android 8 on) the channel for marketing messages and returns its id. */
    public static String createDefaultNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            android.app.NotificationManager system =
                    (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (system != null && system.getNotificationChannel(DEFAULT_CHANNEL_ID) == null) {
                system.createNotificationChannel(new NotificationChannel(DEFAULT_CHANNEL_ID, "Marketing",
                        android.app.NotificationManager.IMPORTANCE_DEFAULT));
            }
        }
        return DEFAULT_CHANNEL_ID;
    }
}
