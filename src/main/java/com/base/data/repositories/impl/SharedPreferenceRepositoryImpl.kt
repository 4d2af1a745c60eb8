/*
 * Exposes values held by SharedPreferenceDataSource to the domain layer by implementing
 * SharedPreferenceRepository on top of it. Every member forwards its arguments unchanged to the
 * data source in a single call. The class keeps no state beyond that reference, so reads and
 * writes reach the data source in the order callers make them. Each property has a custom getter,
 * so every access queries the data source again and never returns a cached value.
 */
package com.base.data.repositories.impl

import com.base.data.datasources.SharedPreferenceDataSource
import com.base.data.datasources.boModels.AssistanceRsaStatus
import com.base.data.datasources.boModels.AssistanceRsaType
import com.base.data.datasources.boModels.SettingsBO
import com.base.domain.repository.SharedPreferenceRepository

import java.util.HashSet

/**
 * The data source, injected through the constructor, is the only dependency, so replacing it
 * changes every read and write below.
 */
class SharedPreferenceRepositoryImpl (private val sharedPreferenceDataSource: SharedPreferenceDataSource) : SharedPreferenceRepository {
    /**
     * The value is read on each access rather than once at construction, so a change made in the
     * data source shows up on the next read.
     */
    override val isAssistanceRsaEnable: Boolean get() {
        return sharedPreferenceDataSource.isAssistanceRsaEnable()
    }

    /**
     * This call, saveSubmission and deleteIdForKeepTrack all take the same vin string as their
     * key. The return type is a non-null String, so the data source decides what comes back for a
     * vin with nothing saved.
     */
    override fun getIdForKeepTrack(vin: String): String {
        return sharedPreferenceDataSource.getIdForKeepTrack(vin)
    }

    override val assistanceBrandPhone: String get() {
        return sharedPreferenceDataSource.getAssistanceBrandPhone()
    }

    /**
     * A null from the data source is passed through untouched, so callers must treat null apart
     * from an empty list; assistanceRsaStatuses below behaves the same way.
     */
    override val assistanceRsaTypes: List<AssistanceRsaType>? get() {
        return sharedPreferenceDataSource.getAssistanceRsaTypes()
    }

    override fun saveSubmission(vin: String, id: String) {
        sharedPreferenceDataSource.saveSubmission(vin, id)
    }

    override val assistanceRsaStatuses: List<AssistanceRsaStatus>? get() {
        return sharedPreferenceDataSource.getAssistanceRsaStatuses()
    }

    override fun deleteIdForKeepTrack(vin: String) {
        sharedPreferenceDataSource.deleteIdForKeepTrack(vin)
    }

    override val isLevDemoEnabled: Boolean get() {
        return sharedPreferenceDataSource.isLevDemoEnabled()
    }

    override val isScanMyCarEnable: Boolean get() {
        return sharedPreferenceDataSource.isScanMyCarEnable()
    }

    override fun setPrefVinSelected(vin: String) {
        sharedPreferenceDataSource.setPrefVinSelected(vin)
    }

    /**
     * The parameter is typed as java.util.HashSet, so callers must hand over that concrete type
     * rather than any Set. The set is passed on as the same reference and is not copied here.
     */
    override fun setPrefUinSelected(uinSet: HashSet<String>) {
        sharedPreferenceDataSource.setPrefUinSelected(uinSet)
    }

    /**
     * isCheckDisplayed, clearCheckDisplayed and addCheckDisplayed share the key pair of vin and
     * destinationTime. A null destinationTime is forwarded as null and is not replaced by a
     * default.
     */
    override fun isCheckDisplayed(vin: String, destinationTime: Long?): Boolean {
        return sharedPreferenceDataSource.isCheckDisplayed(vin, destinationTime)
    }

    override fun clearCheckDisplayed(vin: String, destinationTime: Long?) {
        sharedPreferenceDataSource.clearCheckDisplayed(vin, destinationTime)
    }

    override fun addCheckDisplayed(vin: String, destinationTime: Long?) {
        sharedPreferenceDataSource.addCheckDisplayed(vin, destinationTime)
    }

    override fun setCultureSavedUpdateNeeded(isCultureSaved: Boolean) {
        sharedPreferenceDataSource.setCultureSavedUpdateNeeded(isCultureSaved)
    }

    /**
     * The setter accepts null, while the tokenV2 getter declares a non-null String, so the data
     * source decides what a stored null reads back as.
     */
    override fun setTokenV2(tokenV2: String?) {
        sharedPreferenceDataSource.setTokenV2(tokenV2)
    }

    override val tokenV2: String get() {
        return sharedPreferenceDataSource.getTokenV2()
    }

    override val isWelcomeTimeline: Boolean get() {
        return sharedPreferenceDataSource.isWelcomeTimeline()
    }

    override fun setWelcomeTimeline(welcomeTimeline: Boolean) {
        sharedPreferenceDataSource.setWelcomeTimeline(welcomeTimeline)
    }

    /**
     * No range check is made on the id here, so any Long value, negatives included, reaches the
     * data source.
     */
    override val currentMaintenancePerformedId: Long get() {
        return sharedPreferenceDataSource.getCurrentMaintenancePerformedId()
    }

    override fun setCurrentMaintenancePerformedId(performedId: Long) {
        sharedPreferenceDataSource.setCurrentMaintenancePerformedId(performedId)
    }

    override fun setCurrentMaintenanceTab(tabNumber: Int) {
        sharedPreferenceDataSource.setCurrentMaintenanceTab(tabNumber)
    }

    override val currentMaintenanceTab: Int get() {
        return sharedPreferenceDataSource.getCurrentMaintenanceTab()
    }

    /**
     * The rate-app first-view date and the view count are separate values. Nothing here updates
     * one when the other changes, so callers must keep them consistent.
     */
    override val prefRateAppFirstViewDate: Long get() {
        return sharedPreferenceDataSource.getPrefRateAppFirstViewDate()
    }

    override fun setPrefRateAppFirstViewDate(date: Long) {
        sharedPreferenceDataSource.setPrefRateAppFirstViewDate(date)
    }

    override val prefRateAppCountViews: Int get() {
        return sharedPreferenceDataSource.getPrefRateAppCountViews()
    }

    override fun setPrefRateAppCountViews(count: Int) {
        sharedPreferenceDataSource.setPrefRateAppCountViews(count)
    }

    override fun ignorePopupLikeApp(isIgnore: Boolean) {
        sharedPreferenceDataSource.ignorePopupLikeApp(isIgnore)
    }

    override fun setPrefLastUpdateRequestReloadData(date: Long) {
        sharedPreferenceDataSource.setPrefLastUpdateRequestReloadData(date)
    }

    override val prefLastUpdateRequestReloadData: Long get() {
        return sharedPreferenceDataSource.getPrefLastUpdateRequestReloadData()
    }

    /**
     * Unlike tokenV2, this is nullable, so a missing login token reaches callers as null.
     */
    override val loginToken: String? get() {
        return sharedPreferenceDataSource.getLoginToken()
    }

    /**
     * The whole SettingsBO is forwarded in one call. The data source decides which of the getters
     * in this class reflect it.
     */
    override fun setSettings(settingsBO: SettingsBO) {
        sharedPreferenceDataSource.setSettings(settingsBO)
    }

    override val isTimeLineToDo: Boolean get() {
        return sharedPreferenceDataSource.isTimeLineToDo()
    }

    override fun setTimelineToDo(isFirstTime: Boolean) {
        sharedPreferenceDataSource.setTimelineToDo(isFirstTime)
    }
    override val isTimeLinePerformed: Boolean get() {
        return sharedPreferenceDataSource.isTimeLinePerformed()
    }

    override fun setTimelinePerformed(isFirstTime: Boolean) {
        sharedPreferenceDataSource.setTimelinePerformed(isFirstTime)
    }

    override val isDealerLocatorEnable: Boolean get() {
        return sharedPreferenceDataSource.isDealerLocatorEnable()
    }
    override val contactFrom: String get() {
        return sharedPreferenceDataSource.getContactFrom()
    }
    override val logIncidentURL: String get() {
        return sharedPreferenceDataSource.getLogIncidentURL()
    }
    override val isBrandUpdateEnable: Boolean get() {
        return sharedPreferenceDataSource.isBrandUpdateEnable()
    }
    override val brandUpdateWindowsURL: String get() {
        return sharedPreferenceDataSource.getBrandUpdateWindowsURL()
    }
    override val brandUpdateMacURL: String get() {
        return sharedPreferenceDataSource.getBrandUpdateMacURL()
    }
    override val isMileageUpdated: Boolean get() {
        return sharedPreferenceDataSource.isMileageUpdated()
    }
    override fun setMileageUpdate(flag: Boolean) {
        sharedPreferenceDataSource.setMileageUpdate(flag)
    }
    override val isSamsEnabled: Boolean get() {
        return sharedPreferenceDataSource.isSamsEnabled()
    }
    override val isSmartAppsEnable: Boolean get() {
        return sharedPreferenceDataSource.isSmartAppsEnable()
    }
    override val isCentralPRDV: Boolean get() {
        return sharedPreferenceDataSource.isCentralPRDV()
    }
    override val prdvUrl: String get() {
        return sharedPreferenceDataSource.getPrdvUrl()
    }
    override val isPrdvNative: Boolean get() {
        return sharedPreferenceDataSource.isPrdvNative()
    }
    override val isOcrAwsEnable: Boolean get() {
        return sharedPreferenceDataSource.isOcrAwsEnable()
    }
    /**
     * This forwards to customerHelpEmail() rather than to a get-prefixed method, unlike
     * customerHelpTel. Both are functions rather than properties, so Kotlin callers invoke them
     * with parentheses.
     */
    override fun customerHelpEmail(): String {
        return sharedPreferenceDataSource.customerHelpEmail()
    }
    override fun customerHelpTel(): String {
        return sharedPreferenceDataSource.getCustomerHelpTel()
    }
    override val isPrdvActive: Boolean get() {
        return sharedPreferenceDataSource.isPrdvActive()
    }
    override val isAlertListViewed: Boolean get() {
        return sharedPreferenceDataSource.isAlertListViewed()
    }
    override fun setAlertListViewed(flag: Boolean) {
        sharedPreferenceDataSource.setAlertListViewed(flag)
    }
    override val isTMTSAlertEnabled: Boolean get() {
        return sharedPreferenceDataSource.isTMTSAlertEnabled()
    }

    /**
     * The getter is nullable, but putSettingsUpdate accepts only a non-null String, so this class
     * offers no way to write null back.
     */
    override val settingsUpdate: String? get() {
        return sharedPreferenceDataSource.getSettingsUpdate()
    }

    override fun putSettingsUpdate(settingsUpdate:String) {
        sharedPreferenceDataSource.putSettingsUpdate(settingsUpdate)
    }

    override val isDIMBOAlertVisible: Boolean get() {
        return sharedPreferenceDataSource.isDIMBOAlertVisible();
    }

    override fun setDIMBOAlertVisible(flag : Boolean) {
        sharedPreferenceDataSource.setDIMBOAlertVisible(flag)
    }

}
