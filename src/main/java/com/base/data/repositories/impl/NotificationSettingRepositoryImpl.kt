/*
 * Gathers notification handling behind one repository that holds no state of its own.
 * Subscriptions and the opt-in flag go to the long-range remote source. The current LRR
 * notification's data, name, type and charge events go to the LRR notification source. The
 * marketing, LEV and car setting lists and their updates go to the notification manager source.
 * Service checks go to the user repository.
 */
package com.base.data.repositories.impl

import com.base.data.datasources.LRRNotificationDataSource
import com.base.data.datasources.LongRangeRemoteDataSource
import com.base.data.datasources.NotificationManagerDataSource
import com.base.domain.entities.LRRNotificationMYM
import com.base.domain.entities.NotificationSetting
import com.base.domain.repository.NotificationSettingRepository
import com.base.domain.repository.UserRepository

class NotificationSettingRepositoryImpl(
    private val notificationManagerDataSource: NotificationManagerDataSource,
    private val longRangeRemoteDataSource: LongRangeRemoteDataSource,
    private val lrrNotificationDataSource: LRRNotificationDataSource,
    private val userRepository: UserRepository,
):
    NotificationSettingRepository {
    /**
     * The Byte type code is passed unchanged to the long-range remote source, as it is for
     * unsubscribing.
     */
    override fun subscribeToLRRNotifications(notificationType: Byte) {
        longRangeRemoteDataSource.subscribeToLRRNotifications(notificationType)
    }

    override fun unsubscribeToLRRNotifications(notificationType: Byte) {
        longRangeRemoteDataSource.unsubscribeToLRRNotifications(notificationType)
    }

    /**
     * data stays nullable, but notifyName applies !!, so reading it when the source has no name
     * throws NullPointerException.
     */
    override val data: Byte? get() = lrrNotificationDataSource.getData()
    override val notifyName: String get() = lrrNotificationDataSource.getNotifyName()!!

    override fun chargeInterruption(): LRRNotificationMYM =
        lrrNotificationDataSource.chargeInterruption()

    override fun chargeFinished(): LRRNotificationMYM =
        lrrNotificationDataSource.chargeFinished()

    override fun isServiceActive(service: String) = userRepository.isServiceActive(service)

    /**
     * Sets the type on the same LRR notification source that data, notifyName and the charge calls
     * read from.
     */
    override fun setLRRNotificationType(lrrNotificationMYM: LRRNotificationMYM) {
        lrrNotificationDataSource.setLRRNotificationType(lrrNotificationMYM)
    }

    override fun notifsMarketingList(): List<NotificationSetting> =
        notificationManagerDataSource.getNotificationMarketingSettingLists()

    /**
     * As a getter with no backing field, each read asks the notification manager source again
     * instead of returning a cached list.
     */
    override val levNotificationSettingLists: List<NotificationSetting> get() =
        notificationManagerDataSource.getLevNotificationSettingLists()

    /**
     * refresh is forwarded as is; whether it triggers a new fetch is left to the notification
     * manager source.
     */
    override fun getNotificationCarSettingLists(refresh: Boolean): List<NotificationSetting> =
        notificationManagerDataSource.getNotificationCarSettingLists(refresh)

    override fun updateNotifications(notificationSetting: NotificationSetting) {
        notificationManagerDataSource.updateNotifications(notificationSetting)
    }

    override fun sendMyMOptINSalesForce(optIn: Boolean) {
        longRangeRemoteDataSource.sendMyMOptINSalesForce(optIn)
    }


}
