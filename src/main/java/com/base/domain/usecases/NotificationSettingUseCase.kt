package com.base.domain.usecases

import com.base.domain.entities.LRRNotificationMYM
import com.base.domain.entities.NotificationSetting
import com.base.domain.repository.CarRepository
import com.base.domain.repository.NotificationSettingRepository
import com.base.domain.repository.ParametersRepository
import com.base.domain.repository.UserRepository
import com.base.utils.AppUtils

/**
 * This use case class will be responsible for handling notifications settings
 */
class NotificationSettingUseCase constructor(
    private val userRepository: UserRepository,
    private val carRepository: CarRepository,
    private val notificationSettingRepository: NotificationSettingRepository,
    private val parametersRepository: ParametersRepository,
    private val getCurrentBrandUseCase: GetCurrentBrandUseCase,
    private val appUtils: AppUtils
) {


    /**
     *
     * Summary: Obtains the basic marketing list.
     * Description: Obtains the basic marketing list.
     * @return Marketing elements list
     */
    fun notifsMarketingList(): List<NotificationSetting> {
        return notificationSettingRepository.notifsMarketingList()
    }

    /**
     * this method to get notification setting list
     */
    fun getLevNotificationSettingLists(): List<NotificationSetting> {
        return notificationSettingRepository.levNotificationSettingLists
    }

    /**
     * this method to get notification setting list
     */
    fun getNotificationCarSettingLists(isSelected: Boolean): List<NotificationSetting> {
        return notificationSettingRepository.getNotificationCarSettingLists(isSelected)
    }

    fun getGdprAccengageWebview(): String {
        return parametersRepository.gdprAccengageWebview!!
    }

    /**
     * this method subscribe LRR notifications
     */
    fun subscribeToLRRNotifications(notificationType: Byte) {
        notificationSettingRepository.subscribeToLRRNotifications(notificationType)
    }

    /**
     * this method unsubscribe to LRR Notifications
     * notificationType the param to choose a type of notifications
     */
    fun unsubscribeToLRRNotifications(notificationType: Byte) {
        notificationSettingRepository.unsubscribeToLRRNotifications(notificationType)
    }


    /**
     * this method to get LRR notification types
     */
    fun getData(): Byte? {
        return notificationSettingRepository.data
    }

    /**
     * this method refresh data based on type notification
     */
    fun refreshData(
        notificationSetting: NotificationSetting,
        isChecked: Boolean,
        settingsNotificationList: MutableList<NotificationSetting>,
        pos: Int
    ): LRRNotificationMYM? {
        var mLRRNotificationMYM: LRRNotificationMYM? = null
        // The list entry at pos is changed in place and then persisted, so pos must be valid for
        // the list or the call throws.
        settingsNotificationList[pos].isEnabled = isChecked
        notificationSettingRepository?.updateNotifications(settingsNotificationList[pos])
        // Only the two charge keys produce an LRR type; every other key returns null after the
        // update above.
        when (notificationSetting.key) {
            CHARGE_ENDED_NOTIFICATION -> {
                mLRRNotificationMYM = notificationSettingRepository.chargeFinished()
                notificationSettingRepository.setLRRNotificationType(mLRRNotificationMYM)
            }
            CHARGE_INTERRUPTION_NOTIFICATION -> {
                mLRRNotificationMYM = notificationSettingRepository.chargeInterruption()
                notificationSettingRepository.setLRRNotificationType(mLRRNotificationMYM)
            }
        }

        return mLRRNotificationMYM
    }

    /**
     * Maintenance is reported only when push is enabled, the brand is Citroen and the GDPR webview
     * value is non-empty; otherwise a maintenance key falls through to OTHER.
     */
    fun getMaintenanceNotification(notificationSetting: NotificationSetting): String {
        if (notificationSetting.key.equals(
                MAINTENANCE_NOTIFICATION, ignoreCase = true
            ) && parametersRepository.isPushNotifEnabled
            && getCurrentBrandUseCase.isCitroen()
            && !parametersRepository.gdprAccengageWebview.isNullOrEmpty()
        ) {
            return MAINTENANCE_NOTIFICATION
        } else if (notificationSetting.key.equals(
                AMI_NOTIFICATION, ignoreCase = true
            )
        ) {
            return AMI_NOTIFICATION
        } else {
            return OTHER
        }
    }


    /**
     * this method checks whether the remote LEV notifications are available
     * @return boolean value it's like a flag
     */
    fun initRemoteLEVNotifications(): Boolean {
        // Stays false when no car is selected, the service is inactive, no contract exists, or the
        // marketing list is empty.
        var isFlag = false
        val car = carRepository.getSelectedCar()

        car?.let {

            // retrieves service contract
            val contract = userRepository.getUserContract(it.vin, "REMOTELEV")
            if (notificationSettingRepository.isServiceActive("REMOTELEV") && contract != null
            ) {
                // on this level if the contract is activated -> part remote LEV is true
                when (contract.status) {
                    // Only contract status 2 enables the flag; any other status leaves it false.
                    2 -> if (notifsMarketingList().isNotEmpty()) {
                        isFlag = true
                    }
                }
            }
        }
        return isFlag
    }

    fun sendMyMOptINSalesForce(isOptIn: Boolean) {
        notificationSettingRepository.sendMyMOptINSalesForce(isOptIn)
    }


    fun openAppNotificationSettings() {
        appUtils.openAppNotificationSettings()
    }

    companion object {
        /**
         * this const for Fuel Notification
         */
        const val FUEL_NOTIFICATION = "FUEL_NOTIFICATION"

        /**
         * this const for Fuel Price Notification
         */
        const val FUEL_PRICE_NOTIFICATION = "FUEL_PRICE_NOTIFICATION"

        /**
         * this const for OTHER
         */
        const val OTHER = "OTHER"

        /**
         * this const for OTHER Notification
         */
        const val OTHER_NOTIFICATION = "OTHER_NOTIFICATION"

        /**
         * this const for TRIPS Notification
         */
        const val TRIPS_NOTIFICATION = "TRIPS_NOTIFICATION"

        /**
         * this const for maintenance Notification
         */
        const val MAINTENANCE_NOTIFICATION = "MAINTENANCE_NOTIFICATION"

        /**
         * this const for TECHNICAL_CONTROL Notification
         */
        const val TECHNICAL_CONTROL_NOTIFICATION = "TECHNICAL_CONTROL_NOTIFICATION"

        /**
         * this const for AMI Notification
         */
        const val AMI_NOTIFICATION = "AMI_NOTIFICATION"

        /**
         * this const for Charge Ended Notification
         */
        const val CHARGE_ENDED_NOTIFICATION = "CHARGE_ENDED_NOTIFICATION"

        /**
         * this const for Charge Interruption Notification
         */
        const val CHARGE_INTERRUPTION_NOTIFICATION = "CHARGE_INTERRUPTION_NOTIFICATION"
    }
}
