/*
 * Passes every notification-setting read and update straight to NotificationSettingManager, with
 * no caching, mapping or error handling, so results and failures are exactly the manager's.
 */
package com.base.framework.datasources.impl

import com.base.data.datasources.NotificationManagerDataSource
import com.base.domain.entities.NotificationSetting
import com.base.utils.NotificationSettingManager

class NotificationManagerDataSourceImpl (private val notificationSettingManager: NotificationSettingManager): NotificationManagerDataSource{
    override fun getNotificationMarketingSettingLists(): List<NotificationSetting> {
        return notificationSettingManager.getNotificationMarketingSettingLists()
    }

    override fun getLevNotificationSettingLists(): List<NotificationSetting> {
        return notificationSettingManager.getLevNotificationSettingLists()
    }

    /**
     * The refresh flag is forwarded unchanged; the car list is the only one here that takes it.
     */
    override fun getNotificationCarSettingLists(refresh: Boolean): List<NotificationSetting> {
        return notificationSettingManager.getNotificationCarSettingLists(refresh)
    }

    override fun updateNotifications(notificationSetting: NotificationSetting) {
        notificationSettingManager.updateNotifications(notificationSetting)
    }
}
