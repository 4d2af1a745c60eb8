package com.base.data.repositories.impl

import com.base.data.datasources.SharedPreferenceDataSource
import com.base.data.datasources.boModels.AssistanceRsaStatus
import com.base.data.datasources.boModels.AssistanceRsaType
import com.base.data.datasources.boModels.SettingsBO
import com.base.domain.repository.SharedPreferenceRepository

import java.util.HashSet

/**
 * Holds no state of its own: every call is handed straight to the data source, so defaults,
 * persistence and null handling for each key are whatever SharedPreferenceDataSource does.
 */
class SharedPreferenceRepositoryImpl (private val sharedPreferenceDataSource: SharedPreferenceDataSource) : SharedPreferenceRepository {
    override fun isAssistanceRsaEnable(): Boolean {
        return sharedPreferenceDataSource.isAssistanceRsaEnable
    }

    /**
     * The nullable vin is passed on unchanged, so what a null vin returns is decided by the data
     * source, not here.
     */
    override fun getIdForKeepTrack(vin: String): String {
        return sharedPreferenceDataSource.getIdForKeepTrack(vin)
    }

    override fun getAssistanceBrandPhone(): String {
        return sharedPreferenceDataSource.assistanceBrandPhone
    }

    override fun getAssistanceRsaTypes(): List<AssistanceRsaType> {
        return sharedPreferenceDataSource.assistanceRsaTypes
    }

    /**
     * Paired with getIdForKeepTrack and deleteIdForKeepTrack, which take the same vin, so the
     * stored id is found by the vin it was saved under.
     */
    override fun saveSubmission(vin: String, id: String) {
        sharedPreferenceDataSource.saveSubmission(vin, id)
    }

    override fun getAssistanceRsaStatuses(): List<AssistanceRsaStatus> {
        return sharedPreferenceDataSource.assistanceRsaStatuses
    }

    override fun deleteIdForKeepTrack(vin: String) {
        sharedPreferenceDataSource.deleteIdForKeepTrack(vin)
    }

    override fun isLevDemoEnabled(): Boolean {
        return sharedPreferenceDataSource.isLevDemoEnabled
    }

    override fun isScanMyCarEnable(): Boolean {
        return sharedPreferenceDataSource.isScanMyCarEnable
    }

    override fun setPrefVinSelected(vin: String) {
        sharedPreferenceDataSource.setPrefVinSelected(vin)
    }

    /**
     * The set of values is handed over as given; this class keeps no copy and no check on an empty
     * set.
     */
    override fun setPrefUinSelected(uinSet: HashSet<String>) {
        sharedPreferenceDataSource.setPrefUinSelected(uinSet)
    }

    /**
     * Check, clear and add all take the same nullable vin and destinationTime pair, so callers
     * must pass matching values for a mark to be found again.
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

    override fun setTokenV2(tokenV2: String?) {
        sharedPreferenceDataSource.setTokenV2(tokenV2)
    }

    override fun getTokenV2(): String {
        return sharedPreferenceDataSource.tokenV2
    }

    override fun isWelcomeTimeline(): Boolean {
        return sharedPreferenceDataSource.isWelcomeTimeline
    }

    override fun setWelcomeTimeline(welcomeTimeline: Boolean) {
        sharedPreferenceDataSource.setWelcomeTimeline(welcomeTimeline)
    }

    /**
     * Getter and setter pair over one data source property, so a value written here is read back
     * through the same field.
     */
    override fun getCurrentMaintenancePerformedId(): Long {
        return sharedPreferenceDataSource.currentMaintenancePerformedId
    }

    override fun setCurrentMaintenancePerformedId(performedId: Long) {
        sharedPreferenceDataSource.currentMaintenancePerformedId = performedId
    }

    override fun setCurrentMaintenanceTab(tabNumber: Int) {
        sharedPreferenceDataSource.currentMaintenanceTab = tabNumber
    }

    override fun getCurrentMaintenanceTab(): Int {
        return sharedPreferenceDataSource.currentMaintenanceTab
    }

    /**
     * Rate-app date and view count are read and written separately; any rule combining them lives
     * with the caller.
     */
    override fun getPrefRateAppFirstViewDate(): Long {
        return sharedPreferenceDataSource.prefRateAppFirstViewDate
    }

    override fun setPrefRateAppFirstViewDate(date: Long) {
        sharedPreferenceDataSource.prefRateAppFirstViewDate = date
    }

    override fun getPrefRateAppCountViews(): Int {
        return sharedPreferenceDataSource.prefRateAppCountViews
    }

    override fun setPrefRateAppCountViews(count: Int) {
        sharedPreferenceDataSource.prefRateAppCountViews = count
    }

    override fun ignorePopupLikeApp(isIgnore: Boolean) {
        sharedPreferenceDataSource.ignorePopupLikeApp(isIgnore)
    }

    override fun setPrefLastUpdateRequestReloadData(date: Long) {
        sharedPreferenceDataSource.prefLastUpdateRequestReloadData = date
    }

    override fun getPrefLastUpdateRequestReloadData(): Long {
        return sharedPreferenceDataSource.prefLastUpdateRequestReloadData
    }

    /**
     * Only a getter is shown for the login token; it is read from the data source on every call.
     */
    override fun getLoginToken(): String {
        return sharedPreferenceDataSource.loginToken
    }

    /**
     * Replaces the settings object on the data source in one assignment.
     */
    override fun setSettings(settingsBO: SettingsBO) {
        sharedPreferenceDataSource.settings = settingsBO
    }

    override fun isTimeLineToDo(): Boolean {
        return sharedPreferenceDataSource.isTimeLineToDo()
    }

    /**
     * The parameter is named isFirstTime but is passed through as the to-do timeline flag.
     */
    override fun setTimelineToDo(isFirstTime: Boolean) {
        sharedPreferenceDataSource.setTimelineToDo(isFirstTime)
    }
    override fun isTimeLinePerformed(): Boolean {
        return sharedPreferenceDataSource.isTimeLinePerformed()
    }

    /**
     * As with setTimelineToDo, isFirstTime is forwarded as the performed timeline flag.
     */
    override fun setTimelinePerformed(isFirstTime: Boolean) {
        sharedPreferenceDataSource.setTimelinePerformed(isFirstTime)
    }

    override fun isDealerLocatorEnable(): Boolean {
        return sharedPreferenceDataSource.isDealerLocatorEnable()
    }
    override fun getContactFrom(): String {
        return sharedPreferenceDataSource.getContactFrom()
    }
    override fun getLogIncidentURL(): String {
        return sharedPreferenceDataSource.getLogIncidentURL()
    }
    override fun isBrandUpdateEnable(): Boolean {
        return sharedPreferenceDataSource.isBrandUpdateEnable()
    }
    override fun getBrandUpdateWindowsURL(): String  {
        return sharedPreferenceDataSource.getBrandUpdateWindowsURL()
    }
    override fun getBrandUpdateMacURL(): String {
        return sharedPreferenceDataSource.getBrandUpdateMacURL()
    }
    override fun isMileageUpdated(): Boolean {
        return sharedPreferenceDataSource.isMileageUpdated()
    }
    override fun setMileageUpdate(flag: Boolean) {
        sharedPreferenceDataSource.setMileageUpdate(flag)
    }
    override fun isSamsEnabled(): Boolean {
        return sharedPreferenceDataSource.isSamsEnabled()
    }
    override fun isSmartAppsEnable(): Boolean {
        return sharedPreferenceDataSource.isSmartAppsEnable()
    }
    override fun isCentralPRDV(): Boolean {
        return sharedPreferenceDataSource.isCentralPRDV()
    }
    override fun getPrdvUrl(): String  {
        return sharedPreferenceDataSource.getPrdvUrl()
    }
    override fun isPrdvNative(): Boolean {
        return sharedPreferenceDataSource.isPrdvNative()
    }
    override fun isOcrAwsEnable(): Boolean {
        return sharedPreferenceDataSource.isOcrAwsEnable()
    }
    override fun customerHelpEmail(): String {
        return sharedPreferenceDataSource.customerHelpEmail()
    }
    /**
     * Read as a property, unlike customerHelpEmail, which is called as a function.
     */
    override fun customerHelpTel(): String {
        return sharedPreferenceDataSource.customerHelpTel
    }
    override fun isPrdvActive(): Boolean {
        return sharedPreferenceDataSource.isPrdvActive()
    }
    override fun isAlertListViewed(): Boolean  {
        return sharedPreferenceDataSource.isAlertListViewed()
    }
    override fun setAlertListViewed(flag: Boolean) {
        sharedPreferenceDataSource.setAlertListViewed(flag)
    }
    override fun isTMTSAlertEnabled(): Boolean {
        return sharedPreferenceDataSource.isTMTSAlertEnabled()
    }

    /**
     * Returns null when the data source has nothing stored, so callers must handle a missing
     * update.
     */
    override fun getSettingsUpdate(): String? {
        return sharedPreferenceDataSource.getSettingsUpdate()
    }

    override fun putSettingsUpdate(settingsUpdate:String) {
        sharedPreferenceDataSource.putSettingsUpdate(settingsUpdate)
    }

    override fun isDIMBOAlertVisible(): Boolean {
        return sharedPreferenceDataSource.isDIMBOAlertVisible();
    }

    override fun setDIMBOAlertVisible(flag : Boolean) {
        sharedPreferenceDataSource.setDIMBOAlertVisible(flag)
    }

}
