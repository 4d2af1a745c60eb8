/*
 * Implements SharedPreferenceDataSource by forwarding every override to a single call or property
 * of the injected SharedPreferencesHelper. The class keeps no state of its own besides that
 * reference, so each read returns whatever the helper reports at that moment and each write goes
 * straight to the helper. Getters and setters come in loose pairs over one setting, for example
 * the current maintenance tab, the rate-app view date and count, and the check-displayed entries
 * keyed by vin and destination time. getCustomerHelpTel is the only method that transforms the
 * value it gets, calling toString on it.
 */
package com.base.framework.datasources.impl

import com.base.data.datasources.SharedPreferenceDataSource
import com.base.data.datasources.boModels.AssistanceRsaStatus
import com.base.data.datasources.boModels.AssistanceRsaType
import com.base.data.datasources.boModels.SettingsBO
import com.peldeto.mym.utilities.SharedPreferencesHelper

class SharedPreferenceDataSourceImpl(
    private val sharedPreferencesHelper: SharedPreferencesHelper
) : SharedPreferenceDataSource {

    override fun isAssistanceRsaEnable(): Boolean {
        return sharedPreferencesHelper.isAssistanceRsaEnable()
    }

    /**
     * Reads the id the helper holds for this vin; deleteIdForKeepTrack below is the matching call
     * and takes the same vin.
     */
    override fun getIdForKeepTrack(vin: String): String {
        return sharedPreferencesHelper.getIdForKeepTrack(vin)
    }

    override fun getAssistanceBrandPhone(): String =
        sharedPreferencesHelper.assistanceBrandPhone

    /**
     * Null when no types are stored, as assistanceRsaStatuses is when no statuses are.
     */
    override fun getAssistanceRsaTypes(): List<AssistanceRsaType>? {
        return sharedPreferencesHelper.getAssistanceRsaTypes()
    }

    /**
     * The vin and id are passed on in that order and unchanged.
     */
    override fun saveSubmission(vin: String, id: String) {
        sharedPreferencesHelper.saveSubmission(vin, id)
    }

    /**
     * Nullable like getAssistanceRsaTypes: the helper's value is returned without conversion, so
     * callers must handle null as well as an empty list.
     */
    override fun getAssistanceRsaStatuses(): List<AssistanceRsaStatus>? =
        sharedPreferencesHelper.assistanceRsaStatuses

    override fun deleteIdForKeepTrack(vin: String) {
        sharedPreferencesHelper.deleteIdForKeepTrack(vin)
    }

    override fun isLevDemoEnabled(): Boolean {
        return sharedPreferencesHelper.isLevDemoEnabled
    }

    override fun isScanMyCarEnable(): Boolean {
        return sharedPreferencesHelper.isScanMyCarEnable
    }

    override fun setPrefVinSelected(vin: String) {
        // Returning a call from a Unit function compiles only because the helper's
        // setPrefVinSelected yields Unit, so the override still returns nothing; the other setters
        // below use the same form.
        return sharedPreferencesHelper.setPrefVinSelected(vin)
    }

    /**
     * Takes a concrete HashSet rather than Set, so a caller holding another Set type must convert
     * it before calling.
     */
    override fun setPrefUinSelected(uinSet: HashSet<String>) {
        return sharedPreferencesHelper.setPrefUinSelected(uinSet)
    }

    /**
     * isCheckDisplayed, clearCheckDisplayed and addCheckDisplayed all take the same vin and
     * nullable destinationTime pair and pass both on unchanged, null included.
     */
    override fun isCheckDisplayed(vin: String, destinationTime: Long?): Boolean {
        return sharedPreferencesHelper.isCheckDisplayed(vin, destinationTime)
    }

    override fun clearCheckDisplayed(vin: String, destinationTime: Long?) {
        // Forwards to the helper's clearCheckDisplay.
        return sharedPreferencesHelper.clearCheckDisplay(vin, destinationTime)
    }

    override fun addCheckDisplayed(vin: String, destinationTime: Long?) {
        return sharedPreferencesHelper.addCheckDisplayed(vin, destinationTime)
    }

    override fun setCultureSavedUpdateNeeded(isCultureSaved: Boolean) {
        return sharedPreferencesHelper.setCultureSavedUpdateNeeded(isCultureSaved)
    }

    /**
     * Accepts and forwards null, while getTokenV2 below is declared non-null, unlike
     * getLoginToken.
     */
    override fun setTokenV2(tokenV2: String?) {
        return sharedPreferencesHelper.setTokenV2(tokenV2)
    }

    override fun getTokenV2(): String {
        return sharedPreferencesHelper.tokenV2
    }

    override fun isWelcomeTimeline(): Boolean {
        return sharedPreferencesHelper.isWelcomeTimeline
    }

    override fun setWelcomeTimeline(welcomeTimeline: Boolean) {
        return sharedPreferencesHelper.setWelcomeTimeline(welcomeTimeline)
    }

    override fun getCurrentMaintenanceTab(): Int {
        return sharedPreferencesHelper.currentMaintenanceTab
    }

    override fun setCurrentMaintenanceTab(tabNumber: Int) {
        return sharedPreferencesHelper.setCurrentMaintenanceTab(tabNumber)
    }

    override fun isTimeLineToDo(): Boolean {
        return sharedPreferencesHelper.isTimelineToDo
    }

    override fun getCurrentMaintenancePerformedId(): Long {
        return sharedPreferencesHelper.currentMaintenancePerformedId
    }

    override fun setCurrentMaintenancePerformedId(maintenancePerformedId: Long) {
        return sharedPreferencesHelper.setCurrentMaintenancePerformedId(maintenancePerformedId)
    }

    /**
     * Both the flag and the accountId go to the helper; isWelcomeSalesForce below reads with the
     * accountId alone.
     */
    override fun setWelcomeSalesForce(
        isFirstTime: Boolean,
        accountId: String
    ) {
        return sharedPreferencesHelper.setWelcomeSalesForce(
            isFirstTime,
            accountId
        )
    }

    override fun isWelcomeSalesForce(accountId: String): Boolean {
        return sharedPreferencesHelper.isWelcomeSalesForce(accountId)
    }

    /**
     * The first view date is a Long and the view count an Int; each has its own getter and setter,
     * and this class does nothing to keep the two in step.
     */
    override fun getPrefRateAppFirstViewDate(): Long {
        return sharedPreferencesHelper.prefRateAppFirstViewDate
    }

    override fun setPrefRateAppFirstViewDate(date: Long) {
        return sharedPreferencesHelper.setPrefRateAppFirstViewDate(date)
    }

    override fun getPrefRateAppCountViews(): Int {
        return sharedPreferencesHelper.prefRateAppCountViews
    }

    override fun setPrefRateAppCountViews(count: Int) {
        return sharedPreferencesHelper.setPrefRateAppCountViews(count)
    }

    /**
     * Calls the helper's setIgnorePopupLikeApp; this class has no getter for that flag.
     */
    override fun ignorePopupLikeApp(isIgnore: Boolean) {
        return sharedPreferencesHelper.setIgnorePopupLikeApp(isIgnore)
    }

    override fun setTimelineToDo(isFirstTime: Boolean) {
        return sharedPreferencesHelper.setTimelineToDo(isFirstTime)
    }

    override fun isTimeLinePerformed(): Boolean {
        return sharedPreferencesHelper.isTimelinePerformed
    }

    override fun setTimelinePerformed(isFirstTime: Boolean) {
        return sharedPreferencesHelper.setTimelinePerformed(isFirstTime)
    }

    override fun isDealerLocatorEnable(): Boolean {
        return sharedPreferencesHelper.isDealerLocatorEnable
    }

    override fun getContactFrom(): String {
        return sharedPreferencesHelper.contactFrom
    }

    override fun getLogIncidentURL(): String {
        return sharedPreferencesHelper.logIncidentURL
    }

    override fun setPrefLastUpdateRequestReloadData(date: Long) {
        sharedPreferencesHelper.setPrefLastUpdateRequestReloadData(date)
    }

    override fun getPrefLastUpdateRequestReloadData(): Long {
        return sharedPreferencesHelper.prefLastUpdateRequestReloadData
    }

    /**
     * Nullable, unlike getTokenV2, and this class has no setter for it.
     */
    override fun getLoginToken(): String? {
        return sharedPreferencesHelper.loginToken
    }

    override fun setSettings(settingsBO: SettingsBO) {
        // The whole SettingsBO is handed to the helper's setSettingBO in one call.
        sharedPreferencesHelper.setSettingBO(settingsBO)

    }

    override fun isBrandUpdateEnable(): Boolean {
        return sharedPreferencesHelper.isBrandUpdateEnable
    }

    override fun getBrandUpdateWindowsURL(): String {
        return sharedPreferencesHelper.brandUpdateWindowsURL
    }

    override fun getBrandUpdateMacURL(): String {
        return sharedPreferencesHelper.brandUpdateMacURL
    }

    override fun isMileageUpdated(): Boolean {
        return sharedPreferencesHelper.isMileageUpdated
    }

    override fun setMileageUpdate(flag: Boolean) {
        sharedPreferencesHelper.setMileageUpdate(flag)
    }

    override fun isSamsEnabled(): Boolean {
        return sharedPreferencesHelper.isSamsEnabled
    }

    override fun isSamsTmtsInWebview(): Boolean {
        return sharedPreferencesHelper.isSamsTmtsInWebview
    }

    override fun isSamsNavcoInWebview(): Boolean {
        return sharedPreferencesHelper.isSamsNavcoInWebview
    }

    override fun isDimboWebviewEnabled(): Boolean {
        return sharedPreferencesHelper.isDimboWebviewEnable
    }

    override fun isSamsRemotelevInWebview(): Boolean {
        return sharedPreferencesHelper.isSamsRemotelevInWebview
    }

    override fun isSmartAppsEnable(): Boolean {
        return sharedPreferencesHelper.isSmartAppsEnable
    }

    override fun isDimboEnable(): Boolean {
        return sharedPreferencesHelper.isDimboEnable
    }

    override fun isCentralPRDV(): Boolean {
        return sharedPreferencesHelper.isCentralPRDV
    }

    override fun getPrdvUrl(): String {
        return sharedPreferencesHelper.prdvUrl

    }

    override fun isPrdvNative(): Boolean {
        return sharedPreferencesHelper.isPrdvNative
    }

    override fun isOcrAwsEnable(): Boolean {
        return sharedPreferencesHelper.isOcrAwsEnable

    }

    override fun customerHelpEmail(): String {
        return sharedPreferencesHelper.customerHelpEmail
    }

    override fun getCustomerHelpTel(): String {
        // The helper's customerHelpTel is turned into text with toString; if that property is
        // nullable, a null comes back as the four-letter text null.
        return sharedPreferencesHelper.customerHelpTel.toString()

    }

    override fun isPrdvActive(): Boolean {
        return sharedPreferencesHelper.isPrdvActive
    }


    override fun isAlertListViewed(): Boolean {
        return sharedPreferencesHelper.isAlertListViewed
    }

    override fun setAlertListViewed(flag: Boolean) {
        sharedPreferencesHelper.setAlertListViewed(flag)
    }

    override fun isTMTSAlertEnabled(): Boolean {
        return sharedPreferencesHelper.isTMTSAlertEnabled
    }

    override fun isDIMBOAlertVisible(): Boolean {
        return sharedPreferencesHelper.isDIMBOAlertVisible
    }

    override fun setDIMBOAlertVisible(flag: Boolean) {
        sharedPreferencesHelper.setDIMBOAlertVisible(flag)
    }

    /**
     * The settings-update value is read and written as a plain String through this pair, with no
     * parsing here.
     */
    override fun getSettingsUpdate(): String {
        return sharedPreferencesHelper.getSettingsUpdate()
    }

    override fun putSettingsUpdate(settingsUpdate: String) {
        sharedPreferencesHelper.putSettingsUpdate(settingsUpdate)
    }

}
