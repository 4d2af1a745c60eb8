/*
 * Plain stand-in (stubs/) for the Salesforce Marketing Cloud SDK, which no registry here
 * serves; the marketing cloud service is not rebuilt. Written from this app's callers: nothing
 * reaches a server, and no push message ever arrives. How the notifications of marketing messages would look
 * and what they would open.
 */
package com.salesforce.marketingcloud.notifications;

import androidx.annotation.DrawableRes;

public final class NotificationCustomizationOptions {

    final int smallIconResId;
    final NotificationManager.NotificationLaunchIntentProvider launchIntentProvider;
    final NotificationManager.NotificationChannelIdProvider channelIdProvider;

    private NotificationCustomizationOptions(int smallIconResId,
            NotificationManager.NotificationLaunchIntentProvider launchIntentProvider,
            NotificationManager.NotificationChannelIdProvider channelIdProvider) {
        this.smallIconResId = smallIconResId;
        this.launchIntentProvider = launchIntentProvider;
        this.channelIdProvider = channelIdProvider;
    }

    public static NotificationCustomizationOptions create(@DrawableRes int smallIconResId,
            NotificationManager.NotificationLaunchIntentProvider launchIntentProvider,
            NotificationManager.NotificationChannelIdProvider channelIdProvider) {
        return new NotificationCustomizationOptions(smallIconResId, launchIntentProvider, channelIdProvider);
    }
}
