/*
 * Declares stored preference values: tokens, support contacts, rating counters, selected car
 * identifiers, feature flags, maintenance and timeline state, display markers and per-VIN ids.
 * Most values are a read-only property paired with a separate setter function.
 */
package com.base.domain.repository

import com.base.data.datasources.boModels.AssistanceRsaStatus
import com.base.data.datasources.boModels.AssistanceRsaType
import com.base.data.datasources.boModels.SettingsBO
import java.util.HashSet

interface SharedPreferenceRepository {
    fun putSettingsUpdate(settingsUpdate: String)
    fun setSettings(settingsBO: SettingsBO)
    /**
     * This read is non-null, but setTokenV2 accepts null, so the types alone do not say what a
     * read returns after a null write.
     */
    val tokenV2: String
    val loginToken: String?
    fun ignorePopupLikeApp(isIgnore: Boolean)
    val contactFrom: String
    fun customerHelpEmail(): String
    fun customerHelpTel(): String
    val logIncidentURL: String
    fun setPrefLastUpdateRequestReloadData(date: Long)
    val prefRateAppCountViews: Int
    fun setPrefRateAppCountViews(count: Int)
    fun setPrefRateAppFirstViewDate(date: Long)
    /**
     * Takes java.util.HashSet, imported explicitly, rather than a read-only Set.
     */
    fun setPrefUinSelected(uinSet: HashSet<String>)
    fun setPrefVinSelected(vin: String)
    fun setMileageUpdate(flag: Boolean)
    val isBrandUpdateEnable: Boolean
    val brandUpdateWindowsURL: String
    val brandUpdateMacURL: String
    fun saveSubmission(vin: String, id: String)
    val isPrdvActive: Boolean
    val isPrdvNative: Boolean
    /**
     * This check, addCheckDisplayed and clearCheckDisplayed all take the same pair: a VIN and a
     * nullable destination time. Pass matching pairs across the three calls.
     */
    fun isCheckDisplayed(vin: String, destinationTime: Long?): Boolean
    fun addCheckDisplayed(vin: String, destinationTime: Long?)
    fun clearCheckDisplayed(vin: String, destinationTime: Long?)
    val prdvUrl: String
    val isCentralPRDV: Boolean
    val isLevDemoEnabled: Boolean
    val isOcrAwsEnable: Boolean
    val isWelcomeTimeline: Boolean
    /**
     * Both lists are nullable, so callers must handle a null list as well as an empty one.
     */
    val assistanceRsaStatuses: List<AssistanceRsaStatus>?
    val assistanceRsaTypes: List<AssistanceRsaType>?
    val currentMaintenancePerformedId: Long
    fun setCurrentMaintenancePerformedId(performedId: Long)
    val currentMaintenanceTab: Int
    fun setCurrentMaintenanceTab(tabNumber: Int)
    val isMileageUpdated: Boolean
    val assistanceBrandPhone: String
    val prefLastUpdateRequestReloadData: Long
    val settingsUpdate: String?
    fun setAlertListViewed(flag: Boolean)
    val isAlertListViewed: Boolean
    fun setDIMBOAlertVisible(flag: Boolean)
    fun setWelcomeTimeline(welcomeTimeline: Boolean)
    fun setTokenV2(tokenV2: String?)
    fun setCultureSavedUpdateNeeded(isCultureSaved: Boolean)
    fun setTimelineToDo(isFirstTime: Boolean)
    val isTimeLineToDo: Boolean
    fun setTimelinePerformed(isFirstTime: Boolean)
    val isTimeLinePerformed: Boolean
    val isSamsEnabled: Boolean
    val isSmartAppsEnable: Boolean
    fun getIdForKeepTrack(vin: String): String
    fun deleteIdForKeepTrack(vin: String)
    val prefRateAppFirstViewDate: Long
    val isDealerLocatorEnable: Boolean
    val isAssistanceRsaEnable: Boolean
    val isTMTSAlertEnabled: Boolean
    val isScanMyCarEnable: Boolean
    val isDIMBOAlertVisible: Boolean
}
