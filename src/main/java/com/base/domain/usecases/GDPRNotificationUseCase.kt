/*
 * Groups the notification actions behind one use case. Enabling and disabling go to
 * NotificationSettingManager, and opening the settings screen goes to AppUtils. The enabled status
 * comes from NotificationManagerCompat, which reports whether the system lets this app post
 * notifications at all, separately from the two toggles.
 */
package com.base.domain.usecases

import androidx.core.app.NotificationManagerCompat
import com.base.utils.AppUtils
import com.base.utils.NotificationSettingManager

class GDPRNotificationUseCase constructor(
    private val notificationSettingManager: NotificationSettingManager,
    private val appUtils: AppUtils,
    private val notificationManagerCompat: NotificationManagerCompat
) {

    fun disableAllNotifications() {
        notificationSettingManager.disableAllNotifications()
    }

    fun enableAllNotifications() {
        notificationSettingManager.enableAllNotifications()
    }

    fun openAppNotificationSettings() {
        appUtils.openAppNotificationSettings()
    }

    fun isAppNotificationsEnabled(): Boolean {
        return notificationManagerCompat.areNotificationsEnabled()
    }
}
