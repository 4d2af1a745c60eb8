/*
 * Declares reads of car, LEV and marketing notification settings and an update of one setting.
 */
package com.base.data.datasources

import com.base.domain.entities.NotificationSetting

interface NotificationManagerDataSource {
    /**
     * Only the car list takes a refresh flag.
     */
    fun getNotificationCarSettingLists(refresh: Boolean): List<NotificationSetting>
    fun getLevNotificationSettingLists(): List<NotificationSetting>
    fun getNotificationMarketingSettingLists(): List<NotificationSetting>
    fun updateNotifications(notificationSetting: NotificationSetting)
}
