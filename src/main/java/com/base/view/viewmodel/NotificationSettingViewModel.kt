/*
 * Exposes NotificationSettingUseCase to the notification settings screen and returns each result
 * from the use case. Every method forwards its arguments unchanged, except refreshData, which
 * copies the list into a mutable list first. No state is held here, so call order and threading
 * follow the use case alone.
 */
package com.base.view.viewmodel

import com.base.domain.entities.LRRNotificationMYM
import com.base.domain.entities.NotificationSetting
import com.base.domain.usecases.NotificationSettingUseCase
import com.base.view.activities.BaseActivityViewModel

class NotificationSettingViewModel(
    private val notificationSettingUseCase: NotificationSettingUseCase,
) : BaseActivityViewModel() {
    fun initRemoteLEVNotifications(): Boolean =
        notificationSettingUseCase.initRemoteLEVNotifications()

    fun getMaintenanceNotification(notificationSetting: NotificationSetting): String =
        notificationSettingUseCase.getMaintenanceNotification(notificationSetting)

    fun notifsMarketingList(): List<NotificationSetting> =
        notificationSettingUseCase.notifsMarketingList()

    fun getLevNotificationSettingLists():List<NotificationSetting> =
        notificationSettingUseCase.getLevNotificationSettingLists()

    fun getNotificationCarSettingLists(isFromDetail: Boolean): List<NotificationSetting> =
        notificationSettingUseCase.getNotificationCarSettingLists(isFromDetail)

    fun getGdprAccengageWebview(): String =
        notificationSettingUseCase.getGdprAccengageWebview()

    /**
     * The LRR notification index is a Byte passed through as given, and
     * unsubscribeToLRRNotifications takes the same index.
     */
    fun subscribeToLRRNotifications(index: Byte) =
        notificationSettingUseCase.subscribeToLRRNotifications(index)

    fun unsubscribeToLRRNotifications(index: Byte) =
        notificationSettingUseCase.unsubscribeToLRRNotifications(index)

    /**
     * A null from the use case is passed through, so callers must handle the no-value case.
     */
    fun getData(): Byte? = notificationSettingUseCase.getData()

    /**
     * Builds the LRR notification result from the toggled setting, its checked state, the full
     * list and the position in it; null for the keys that have none.
     */
    fun refreshData(notificationSetting: NotificationSetting, isChecked: Boolean, notifications: List<NotificationSetting>, index: Int): LRRNotificationMYM? =
        notificationSettingUseCase.refreshData(notificationSetting, isChecked, notifications.toMutableList(), index)

    /**
     * isChecked is forwarded unchanged, and no local state records it.
     */
    fun sendMyMOptINSalesForce(isChecked: Boolean) =
        notificationSettingUseCase.sendMyMOptINSalesForce(isChecked)

    fun openAppNotificationSettings() =
        notificationSettingUseCase.openAppNotificationSettings()
}
