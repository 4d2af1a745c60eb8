/*
 * Declares access to notification settings: building the two LRR notification objects, listing
 * setting groups, saving an updated setting, subscribing to and unsubscribing from LRR
 * notifications by a byte value, and sending an opt-in flag.
 */
package com.base.domain.repository

import com.base.domain.entities.LRRNotificationMYM
import com.base.domain.entities.NotificationSetting

interface NotificationSettingRepository {
    val data: Byte?
    fun chargeFinished(): LRRNotificationMYM
    fun chargeInterruption(): LRRNotificationMYM
    fun isServiceActive(service: String): Boolean
    fun updateNotifications(notificationSetting: NotificationSetting)
    val notifyName: String
    fun sendMyMOptINSalesForce(optINMymDataSave: Boolean)
    val levNotificationSettingLists: List<NotificationSetting>
    fun notifsMarketingList(): List<NotificationSetting>
    /**
     * The byRemote flag picks which list of car settings comes back. Both choices return the same
     * element type.
     */
    fun getNotificationCarSettingLists(byRemote: Boolean): List<NotificationSetting>
    /**
     * Takes a Byte, the same type that data above exposes as nullable, so callers must unwrap data
     * before passing it here.
     */
    fun subscribeToLRRNotifications(byte: Byte)
    fun unsubscribeToLRRNotifications(byte: Byte)
    fun setLRRNotificationType(lrrNotificationMYM: LRRNotificationMYM)
}
