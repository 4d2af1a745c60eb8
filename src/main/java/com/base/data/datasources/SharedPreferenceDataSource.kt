/*
 * Reads and writes stored app values: tokens, timeline and welcome flags, feature toggles,
 * rate-app counters, maintenance tab state, and per-VIN markers. Most getters return non-null
 * values. getLoginToken and the two assistance-list getters are nullable, so callers must handle
 * null there.
 */
package com.base.data.datasources

import com.base.data.datasources.boModels.AssistanceRsaStatus
import com.base.data.datasources.boModels.AssistanceRsaType
import com.base.data.datasources.boModels.SettingsBO

import java.util.HashSet

interface SharedPreferenceDataSource {
    fun putSettingsUpdate(settingsUpdate: String)
    fun getSettingsUpdate(): String
    fun getTokenV2(): String
    /**
     * Accepts null although getTokenV2 returns a non-null String, so a cleared token must read
     * back as some non-null value.
     */
    fun setTokenV2(tokenV2: String?)
    fun isTimeLineToDo(): Boolean
    fun setTimelineToDo(isFirstTime: Boolean)
    fun setTimelinePerformed(isFirstTime: Boolean)
    fun isTimeLinePerformed(): Boolean
    /**
     * Keyed by accountId, so this welcome flag is tracked per account, unlike the timeline flags.
     */
    fun isWelcomeSalesForce(accountId: String): Boolean
    fun setWelcomeSalesForce(isFirstTime: Boolean, accountId: String)
    fun isMileageUpdated(): Boolean
    fun saveSubmission(vin: String, id: String)
    /**
     * UINs are stored as a set, while the selected VIN is a single string.
     */
    fun setPrefUinSelected(uinSet: HashSet<String>)
    fun setPrefVinSelected(vin: String)
    fun setSettings(settingsBO: SettingsBO)
    fun getAssistanceBrandPhone(): String
    fun getAssistanceRsaTypes(): List<AssistanceRsaType>?
    fun getAssistanceRsaStatuses(): List<AssistanceRsaStatus>?
    fun isPrdvActive(): Boolean
    fun getPrdvUrl(): String
    fun isPrdvNative(): Boolean
    fun isCentralPRDV(): Boolean
    fun isDIMBOAlertVisible(): Boolean
    fun setDIMBOAlertVisible(flag: Boolean)
    fun setAlertListViewed(flag: Boolean)
    fun isAlertListViewed(): Boolean
    /**
     * Rate-app state is two values: a view count and a first-view date held as a Long.
     */
    fun getPrefRateAppCountViews(): Int
    fun getPrefRateAppFirstViewDate(): Long
    fun setPrefRateAppCountViews(count: Int)
    fun setPrefRateAppFirstViewDate(date: Long)
    fun setCultureSavedUpdateNeeded(isCultureSaved: Boolean)
    fun getPrefLastUpdateRequestReloadData(): Long
    fun setPrefLastUpdateRequestReloadData(date: Long)
    fun getCustomerHelpTel(): String
    fun getCurrentMaintenanceTab(): Int
    fun setCurrentMaintenanceTab(tabNumber: Int)
    fun getCurrentMaintenancePerformedId(): Long
    fun setCurrentMaintenancePerformedId(maintenancePerformedId: Long)
    fun isDimboEnable(): Boolean
    fun isScanMyCarEnable(): Boolean
    fun isAssistanceRsaEnable(): Boolean
    fun isDealerLocatorEnable(): Boolean
    fun isSmartAppsEnable(): Boolean
    fun isDimboWebviewEnabled(): Boolean
    fun isSamsEnabled(): Boolean
    fun isBrandUpdateEnable(): Boolean
    fun isOcrAwsEnable(): Boolean
    fun getBrandUpdateWindowsURL(): String
    fun getBrandUpdateMacURL(): String
    fun getLoginToken(): String?

    fun getLogIncidentURL(): String
    fun ignorePopupLikeApp(isIgnore: Boolean)
    fun isWelcomeTimeline(): Boolean
    fun setWelcomeTimeline(welcomeTimeline: Boolean)

    /**
     * Marks the check for the given vehicle and destination time as displayed.
     */
    fun addCheckDisplayed(vin: String, destinationTime: Long?)
    /**
     * Uses the same (vin, destinationTime) key as addCheckDisplayed; destinationTime may be null,
     * so null must be accepted as part of the key.
     */
    fun clearCheckDisplayed(vin: String, destinationTime: Long?)
    fun isCheckDisplayed(vin: String, destinationTime: Long?): Boolean
    fun isLevDemoEnabled(): Boolean
    fun isTMTSAlertEnabled(): Boolean
    fun isSamsTmtsInWebview(): Boolean
    fun isSamsNavcoInWebview(): Boolean
    fun isSamsRemotelevInWebview(): Boolean
    fun setMileageUpdate(flag: Boolean)
    /**
     * Keep-track IDs are stored per VIN; the getter never returns null, and deleteIdForKeepTrack
     * clears that VIN's entry.
     */
    fun getIdForKeepTrack(vin: String): String
    fun deleteIdForKeepTrack(vin: String)
    fun customerHelpEmail(): String
    fun getContactFrom(): String
}
