/*
 * Reads and writes per-key notification switches, grouped as car, marketing and LEV keys. Each
 * group first picks its key array. getNotificationSetting then turns every key into a
 * NotificationSetting from the value userPreferenceRepository stores as text, and
 * updateNotification writes a setting back as "true" or "false". Which car keys apply depends on
 * the user email, an AMI flag, whether any car is connected and carUseCase.isExistVINO2C, while
 * the marketing key depends on a repository flag. Enabling or disabling all notifications walks
 * the three groups and rewrites every key found.
 */
package com.base.utils

import com.base.domain.entities.NotificationSetting
import com.base.domain.entities.UserCarMYM
import com.base.domain.repository.CarRepository
import com.base.domain.repository.SalesforceManagerRepository
import com.base.domain.repository.UserPreferenceRepository
import com.base.domain.repository.UserRepository
import com.base.domain.usecases.CarUseCase
import com.peldeto.bouser.mym.bo.MymUserCarBOEligibility
import com.peldeto.mmx.user.iuser.bo.UserCarBO

class NotificationSettingManager(
    private val userRepository: UserRepository,
    private val userPreferenceRepository: UserPreferenceRepository,
    private val carRepository: CarRepository,
    private val salesforceManagerRepository: SalesforceManagerRepository,
    private val carUseCase: CarUseCase
) {

    /**
     * Stores the flag as "true" or "false". Reading uses toBoolean, so any other stored text reads
     * as false.
     */
    private fun updateNotification(notificationSetting: NotificationSetting) {
        userPreferenceRepository.updateUserPreference(
            notificationSetting.key,
            notificationSetting.isEnabled.toString()
        )
    }
    // TODO - hay distintos listados de car notificaciones según el tipo de VE/VEH y otros factores
    private fun getCarKeys(userEmail: String, isAmiNotificationEnabled:Boolean): Array<String> {
        return if (userEmail.isEmpty()) {
            arrayOf()
        } else {
            // With an email, the AMI flag forces all five car keys. Without that flag, a connected
            // car gives five keys when isExistVINO2C is true and four when it is false. With no
            // connected car, the user gets maintenance plus AMI, or maintenance alone.
            if (isAmiNotificationEnabled) {
                notificationAmiKeys
            } else {
                if (userHasConnectedCar()) {
                    if (carUseCase.isExistVINO2C()) notificationAmiKeys else notificationKeys
                } else {
                    if (carUseCase.isExistVINO2C()) notConnectedNotificationAmiKeys else notConnectedNotificationKeys
                }
            }
        }
    }

    private val notConnectedNotificationKeys =
        arrayOf(
            MAINTENANCE_NOTIFICATION
        )
    private val notConnectedNotificationAmiKeys =
        arrayOf(
            MAINTENANCE_NOTIFICATION,
            AMI_NOTIFICATION
        )
    private val notificationKeys =
        arrayOf(
            TRIPS_NOTIFICATION,
            FUEL_NOTIFICATION,
            FUEL_PRICE_NOTIFICATION,
            MAINTENANCE_NOTIFICATION
        )
    private val notificationAmiKeys =
        arrayOf(
            TRIPS_NOTIFICATION,
            FUEL_NOTIFICATION,
            FUEL_PRICE_NOTIFICATION,
            MAINTENANCE_NOTIFICATION,
            AMI_NOTIFICATION
        )

    /**
     * Returns true when any listed car passes isConnectedCar after toMMX and a cast to UserCarBO,
     * so an empty car list gives false.
     */
    private fun userHasConnectedCar(): Boolean{
        return carRepository.listUserCars().let { userCars ->
            userCars.any { MymUserCarBOEligibility.isConnectedCar(it.toMMX() as UserCarBO) }
        }
    }

    private fun getMarketingKeys(): Array<String> {
        // OTHER_NOTIFICATION is offered only while the repository flag is true.
        return if (salesforceManagerRepository.isDataSalesforce) {
            arrayOf(OTHER_NOTIFICATION)
        } else {
            arrayOf()
        }
    }

    private fun getRemoteLEVKeys(): Array<String> {
        return arrayOf(
            CHARGE_ENDED_NOTIFICATION,
            CHARGE_INTERRUPTION_NOTIFICATION
        )
    }

    /**
     * Without an email the key gets NotificationSetting's default. With an email, a missing
     * preference makes OTHER_NOTIFICATION enabled and every other key the default. A stored value
     * is parsed, so "TRUE" gives true and "yes" gives false.
     */
    private fun getNotificationSetting(key: String): NotificationSetting {
        return if (userRepository.getUserEmail().isNotEmpty()) {
            val result = userPreferenceRepository.getUserPreference(key)
            if (result == null) {
                if (key == OTHER_NOTIFICATION) {
                    NotificationSetting(key, true)
                } else {
                    NotificationSetting(key)
                }
            } else {
                NotificationSetting(key, result.toBoolean())
            }
        } else {
            NotificationSetting(key)
        }
    }

    private fun getNotificationCarSettingList(hasAmi:Boolean): List<NotificationSetting> {
        val carKeys = getCarKeys(userRepository.getUserEmail(), hasAmi)
        if (carKeys.isEmpty()) return listOf()
        val list: MutableList<NotificationSetting> = ArrayList(carKeys.size)
        for (key in carKeys) {
            list.add(getNotificationSetting(key))
        }
        return list
    }

    private fun getNotificationMarketingSettingList(): List<NotificationSetting> {
        val marketingKeys = getMarketingKeys()
        if (marketingKeys.isEmpty()) return listOf()
        val list: MutableList<NotificationSetting> =
            ArrayList(marketingKeys.size)
        for (key in marketingKeys) {
            list.add(getNotificationSetting(key))
        }
        return list
    }

    private fun getLevNotificationSettingList(): List<NotificationSetting> {
        val remoteLEVKeys = getRemoteLEVKeys()
        if (remoteLEVKeys.isEmpty()) return listOf()
        val list: MutableList<NotificationSetting> =
            ArrayList(remoteLEVKeys.size)
        for (key in remoteLEVKeys) {
            list.add(getNotificationSetting(key))
        }
        return list
    }

    /**
     * The car list is built with the AMI flag set, so with an email all five car keys are written
     * whatever the cars are. Without an email no car key is written, yet the LEV keys are still
     * written, and so is the marketing key when its flag is on.
     */
    private fun changeAllNotificationsSettings(isEnabled:Boolean) {
        getNotificationCarSettingList(true).apply {
            forEach {
                it.isEnabled = isEnabled
                updateNotification(it)
            }
        }
        getNotificationMarketingSettingList().apply {
            forEach {
                it.isEnabled = isEnabled
                updateNotification(it)
            }
        }
        getLevNotificationSettingList().apply {
            forEach {
                it.isEnabled = isEnabled
                updateNotification(it)
            }
        }
    }

    fun enableAllNotifications(){
        changeAllNotificationsSettings(true)
    }

    fun disableAllNotifications(){
        changeAllNotificationsSettings(false)
    }

    /**
     * Works for any key, including one in no group, such as TECHNICAL_CONTROL_NOTIFICATION.
     */
    fun notificationIsEnable(key:String):Boolean{
        return getNotificationSetting(key).isEnabled
    }

    fun getNotificationMarketingSettingLists():List<NotificationSetting>{
        return getNotificationMarketingSettingList()
    }

    fun getLevNotificationSettingLists():List<NotificationSetting>{
        return getLevNotificationSettingList()
    }

    fun updateNotifications(notificationSetting: NotificationSetting){
        updateNotification(notificationSetting)
    }

    /**
     * allNotification is passed to getCarKeys as its AMI flag.
     */
    fun getNotificationCarSettingLists(allNotification:Boolean):List<NotificationSetting>{
        return getNotificationCarSettingList(allNotification)
    }
}
