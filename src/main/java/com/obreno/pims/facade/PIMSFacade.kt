package com.obreno.pims.facade

import android.app.Activity
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.net.Uri

import com.obreno.mmx.authent.enums.AMEnrolledStatus
import com.obreno.mmx.authent.enums.AMLockedStatus
import com.obreno.mmx.authent.enums.AuthentEnv
import com.obreno.mmx.authent.enums.Brand
import com.obreno.mmx.carKey.enums.CarKeyEnvironment
import com.obreno.mmx.longrangeremote.callbacks.LRRLogoutCallback
import com.obreno.mmx.longrangeremote.enums.Environment
import com.obreno.mmx.longrangeremote.enums.LRRNotification
import com.obreno.mmx.longrangeremote.model.DoorsAction
import com.obreno.mmx.longrangeremote.model.LRRPrecondInformation
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationEnvironment
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationPrivacy
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationStatus
import com.obreno.mmx.mmxceanavigation.model.MMXCEANavigationLocation
import com.obreno.mmx.mmxceanavigation.model.MMXCEANavigationStoredLocation
import com.obreno.mmx.o2c.enums.O2CLogLevel
import com.obreno.mmx.o2c.manager.O2CManager
import com.obreno.mmx.o2c.model.O2CVehicleInformation
import com.obreno.mmx.uvs.model.Service
import com.obreno.mmx.uvs.model.Steps
import com.obreno.mmx.uvs.model.UVSConfiguration
import com.obreno.pims.core.callbacks.AuthentManagerCallback
import com.obreno.pims.core.callbacks.CarKeyCallback
import com.obreno.pims.core.callbacks.LRRCommandCallback
import com.obreno.pims.core.callbacks.LRRConfigurationCallback
import com.obreno.pims.core.callbacks.LRROperationCallback
import com.obreno.pims.core.callbacks.LRRVehicleInformationCallback
import com.obreno.pims.core.callbacks.LongRangeRemoteCallback
import com.obreno.pims.core.callbacks.MMXCEANavigationCallback
import com.obreno.pims.core.callbacks.O2CCallback
import com.obreno.pims.core.callbacks.TCUCallback
import com.obreno.pims.core.callbacks.UVSCallback
import com.obreno.pims.core.managers.PIMSCoreManager
import com.obreno.pims.core.model.CarKeyStatus
import com.obreno.pims.core.model.CheckCarKey
import com.obreno.pims.extensions.verbose
import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO
import com.peldeto.mmx.car.protocol.icarprotocol.bo.CarInfoBO
import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO
import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripPositionBO
import com.peldeto.mmx.car.protocol.icarprotocol.service.CarProtocolInterfaceService
import com.peldeto.mmx.car.protocol.smartapps.cea.dao.InvalidTripParam as CEAInvalidTripParam
import com.peldeto.mmx.car.protocol.smartapps.cea.service.CarProtocolService as CEACarProtocolService
import com.peldeto.mmx.car.protocol.smartapps.cea.service.VehicleConfigService as CEAVehicleConfigService
import com.peldeto.mmx.car.protocol.smartapps.cea.util.Environment as CEAEnvironment
import com.peldeto.mmx.car.protocol.smartapps.dao.InvalidTripParam
import com.peldeto.mmx.car.protocol.smartapps.exception.ObjectAlreadyExistsException
import com.peldeto.mmx.car.protocol.smartapps.service.CarProtocolService
import com.peldeto.mmx.car.protocol.smartapps.service.VehicleConfigService
import com.peldeto.mmx.car.protocol.strategy.bo.EnumProtocol
import com.peldeto.mmx.car.protocol.strategy.exception.UnknownCarException
import com.peldeto.mmx.car.protocol.strategy.service.CarProtocolStrategyService
import com.peldeto.mmx.location.ilocation.bo.LocationBO
import com.peldeto.mmx.tcu.interactors.models.Device

import java.security.InvalidParameterException
import java.util.Date

/**
 * Thin facade over PIMSCoreManager. Every public method forwards its arguments unchanged to the
 * single core instance, and most log their own name first. It holds no state apart from the
 * context and the lazily built core. The "unused" suppression is there because these members are
 * entry points for host applications rather than being called inside this module.
 */
@Suppress("unused")
class PIMSFacade(private val context: Context) {

    /**
     * The core is built on first use, not when the facade is constructed, so creating a PIMSFacade
     * stays cheap. Any failure thrown while constructing the core therefore surfaces on the first
     * forwarded call. Kotlin's default lazy is synchronized, so concurrent first calls still share
     * one core instance.
     */
    private val core by lazy { PIMSCoreManager(context) }

    // Authent
    // region Sign In / iW Enroll
    fun configureAuthentManager(environment: AuthentEnv, url: String, brand: Brand, clientId: String, clientSecret: String) {
        // The method name is logged before delegating, so the trace shows the entry even when the
        // core call throws or never returns. The same pattern repeats in every method that calls
        // verbose.
        verbose("configureAuthentManager")
        core.configureAuthentManager(environment, url, brand, clientId, clientSecret)
    }
    /**
     * Strong-auth setup is asynchronous, and its result arrives only through the callback.
     */
    fun configureStrongAuthWith(iwServerUrl: String, iwMacId: String, callback: AuthentManagerCallback<Unit>) {
        verbose("configureStrongAuthWith")
        core.configureStrongAuthWith(iwServerUrl, iwMacId, callback)
    }

    /**
     * Login and password are nullable and are passed as-is; rejecting a null is left to the core.
     */
    fun authenticateUser(login: String?, password: String?, callback: AuthentManagerCallback<Unit>) {
        verbose("authenticateUser")
        core.authenticateUser(login, password, callback)
    }

    fun logout(callback: AuthentManagerCallback<Unit>) {
        verbose("logout")
        core.logout(callback)
    }

    /**
     * Token getters are asynchronous; the token string is delivered through the callback, never
     * returned.
     */
    fun getCVSToken(callback: AuthentManagerCallback<String>) {
        verbose("getCVSToken")
        core.getCVSToken(callback)
    }

    fun getIDToken(callback: AuthentManagerCallback<String>) {
        verbose("getIDToken")
        core.getIDToken(callback)
    }

    fun getCustomerID(callback: AuthentManagerCallback<String>) {
        verbose("getCustomerID")
        core.getCustomerID(callback)
    }

    /**
     * The phone number is nullable and is forwarded unchecked; validation happens in the core.
     */
    fun requestSmsCodeForNumberCertification(phoneNumber: String?, callback: AuthentManagerCallback<Unit>) {
        verbose("requestSmsCodeForNumberCertification")
        core.requestSmsCodeForNumberCertification(phoneNumber, callback)
    }

    /**
     * The SMS code and number are forwarded together, so they are expected to match the earlier
     * SMS request.
     */
    fun validatePhoneNumber(smsCode: String?, phoneNumber: String?, callback: AuthentManagerCallback<Unit>) {
        verbose("validatePhoneNumber")
        core.validatePhoneNumber(smsCode, phoneNumber, callback)
    }

    fun getTrustedPhoneNumber(callback: AuthentManagerCallback<String>) {
        verbose("getTrustedPhoneNumber")
        core.getTrustedPhoneNumber(callback)
    }

    fun updateTrustedPhoneNumber(smsCode: String?, phoneNumber: String?, callback: AuthentManagerCallback<Unit>) {
        verbose("updateTrustedPhoneNumber")
        core.updateTrustedPhoneNumber(smsCode, phoneNumber, callback)
    }

    /**
     * The facade name spells "Enrolment" while the core method spells "Enrollment"; the two names
     * refer to the same operation.
     */
    fun requestSMSCodeForPhoneEnrolment(callback: AuthentManagerCallback<Unit>) {
        verbose("requestSMSCodeForPhoneEnrolment")
        core.requestSMSCodeForPhoneEnrollment(callback)
    }

    /**
     * this function requests an SMS code to reset the pin code
     */
    fun requestSMSCodeForResetPin(callback: AuthentManagerCallback<Unit>) {
        verbose("requestSMSCodeForResetPin")
        core.requestSMSCodeForResetPin(callback)
    }

    /**
     * this function delete user account
     */
    fun strongAuthDeleteUserAccount(callback: AuthentManagerCallback<Unit>) {
        verbose("strongAuthDeleteUserAccount")
        core.strongAuthDeleteUserAccount(callback)
    }

    /**
     * this function return is account locked status
     */
    fun isAccountLocked(callback: AuthentManagerCallback<AMLockedStatus>) {
        verbose("isAccountLocked")
        core.isAccountLocked(callback)
    }

    /**
     * This function authenticates your user via the StrongAuth solution.
     *
     * @param activationCode the activation code
     */
    fun strongAuthActivation(activationCode: String?, callback: AuthentManagerCallback<AMEnrolledStatus>) {
        verbose("strongAuthActivation")
        core.strongAuthActivation(activationCode, callback)
    }

    /**
     * This function is the last step of enrollment
     *
     * @param pinCode new pin code chosen by the user
     */
    fun strongAuthFinalizeActivation(pinCode: String?, callback: AuthentManagerCallback<Unit>) {
        verbose("strongAuthFinalizeActivation")
        core.strongAuthFinalizeActivation(pinCode, callback)
    }

    fun getOTPCode(callback: AuthentManagerCallback<String>) {
        verbose("getOTPCode")
        core.getOTPCode(callback)
    }

    fun getOTPCodeWithPin(pinCode: String?, callback: AuthentManagerCallback<String>) {
        verbose("getOTPCodeWithPin")
        core.getOTPCodeWithPin(pinCode, callback)
    }

    /**
     * Both PIN codes are nullable and are forwarded as they are; comparing them or rejecting them
     * is done in the core.
     */
    fun strongauthChangePinCode(oldPinCode: String?, newPinCode: String?, callback: AuthentManagerCallback<Unit>) {
        verbose("strongauthChangePinCode")
        core.strongauthChangePinCode(oldPinCode, newPinCode, callback)
    }

    /**
     *  this function Reset Pin Code
     *
     * @param newPinCode new pin code chosen by the user
     * @param resetCode the reset code
     */
    fun strongauthResetPin(newPinCode: String?, resetCode: String?, callback: AuthentManagerCallback<Unit>) {
        verbose("strongauthResetPin")
        core.strongauthResetPin(newPinCode, resetCode, callback)
    }

    /**
     * Checks whether the device is activated
     */
    @Deprecated("this method is deprecated to use asynchronous one",
        replaceWith = ReplaceWith("isDeviceActivated(callback: AuthentManagerCallback<Boolean>)"),
        level = DeprecationLevel.ERROR
    )
    /**
     * DeprecationLevel.ERROR makes any call to this overload fail to compile, so only the callback
     * overload below is usable. The body is kept only so the member stays in the API.
     */
    fun isDeviceActivated(): Boolean {
        verbose("isDeviceActivated")
        // The suppression silences the warning from calling the core's own deprecated synchronous
        // check inside this deprecated wrapper.
        @Suppress("DEPRECATION")
        return core.isDeviceActivated()
    }

    /**
     * This is the asynchronous replacement for the blocked overload above. It has the same name
     * but takes a callback and returns nothing.
     */
    fun isDeviceActivated(callback: AuthentManagerCallback<Boolean>) {
        verbose("isDeviceActivated")
        core.isDeviceActivated(callback)
    }

    /**
     * Unlike most authent calls here, this one is synchronous and returns directly on the calling
     * thread.
     */
    fun strongAuthIsPinAlreadyDefined(): Boolean {
        verbose("strongAuthIsPinAlreadyDefined")
        return core.strongAuthIsPinAlreadyDefined()
    }

    // Authent Configuration
    fun getContext(): Context {
        // The context comes from the core, not from the constructor parameter held by this facade.
        verbose("getContext")
        return core.getContext()
    }

    fun getBrand(): Brand {
        verbose("getBrand")
        return core.getBrand()
    }

    fun getBaseUrl(): String {
        verbose("getBaseUrl")
        return core.getBaseUrl()
    }

    fun getClientId(): String {
        verbose("getClientId")
        return core.getClientId()
    }

    /**
     * The value is read back from the core's authent configuration as it was set in
     * configureAuthentManager.
     */
    fun getClientSecret(): String {
        verbose("getClientSecret")
        return core.getClientSecret()
    }

    fun getUserLogin(): String {
        verbose("getUserLogin")
        return core.getUserLogin()
    }

    fun getScopeCVS(): String {
        verbose("getScopeCVS")
        return core.getScopeCVS()
    }

    /**
     * A null scope is forwarded as-is; handling it is up to the core.
     */
    fun setScopeCVS(scope: String?) {
        verbose("setScopeCVS")
        core.setScopeCVS(scope)
    }

    /**
     * Authent
     */
    fun getAuthentManagerVersion(): String = core.getAuthentManagerVersion()!!

    // CarKey

    fun initCarKey(environment: CarKeyEnvironment) {
        // Car key initialization and configure both take only an environment and just forward it.
        // Calling order relative to the other car key calls is governed by the core.
        verbose("initCarKey")
        core.initCarKey(environment)
    }

    fun configure(environment: CarKeyEnvironment) {
        verbose("configure")
        core.configure(environment)
    }

    /**
     * The transaction id is passed through so the core can tag the request with it.
     */
    fun checkCarKey(vin: String, xTransactionId: String, callback: CarKeyCallback<CheckCarKey>) {
        verbose("checkCarKey")
        core.checkCarKey(vin, xTransactionId, callback)
    }

    fun getCarKeyStatus(xTransactionId: String, callback: CarKeyCallback<CarKeyStatus>) {
        verbose("getCarKeyStatus")
        core.getCarKeyStatus(xTransactionId, callback)
    }

    // Car Key Version
    fun getCarKeyVersion(): String = core.getCarKeyVersion()

    // Car Protocol Strategy
    @Throws(InvalidParameterException::class)
    fun initCarProtocolStrategy(carProtocolList: HashMap<EnumProtocol, CarProtocolInterfaceService>?): CarProtocolStrategyService {
        // The @Throws annotations in this section matter only to Java callers. Kotlin has no
        // checked exceptions, and the annotation adds the exception to the JVM signature so Java
        // code can catch or declare it.
        verbose("initCarProtocolStrategy")
        return core.initCarProtocolStrategy(carProtocolList)
    }

    /**
     * Both arguments are nullable and forwarded unchecked. This registers the car id that the
     * UnknownCarException-throwing methods below look up.
     */
    fun addCar(carID: String?, protocols: List<EnumProtocol>?) {
        verbose("addCar")
        core.addCar(carID, protocols)
    }

    @Throws(UnknownCarException::class)
    fun initialize(newCarID: String?) {
        // This is declared to throw UnknownCarException, so the id is expected to be registered
        // earlier, for example through addCar.
        verbose("initialize")
        core.initialize(newCarID)
    }

    @Throws(UnknownCarException::class)
    fun getTripData(carID: String?, idTrip: Long): TripBO? {
        verbose("getTripData")
        return core.getTripData(carID, idTrip)
    }

    @Throws(UnknownCarException::class)
    fun listTrips(carID: String?): List<TripBO>? {
        verbose("listTrips")
        return core.listTrips(carID)
    }

    @Throws(UnknownCarException::class)
    fun reloadTrips(carID: String?, startDate: Date?, endDate: Date?) {
        verbose("reloadTrips")
        core.reloadTrips(carID, startDate, endDate)
    }

    @Throws(UnknownCarException::class)
    fun listTripsByDates(carID: String?, startDate: Date?, endDate: Date?): List<TripBO>? {
        verbose("listTripsByDates")
        return core.listTripsByDates(carID, startDate, endDate)
    }

    @Throws(UnknownCarException::class)
    fun listTripsByDatesAndCategories(carID: String, startDate: Date, endDate: Date, categories: List<Int>): List<TripBO>? {
        verbose("listTripsByDatesAndCategories")
        return core.listTripsByDatesAndCategories(carID, startDate, endDate, categories)
    }

    @Throws(UnknownCarException::class)
    fun updateTrip(trip: TripBO) {
        verbose("updateTrip")
        core.updateTrip(trip)
    }

    @Throws(UnknownCarException::class)
    fun updateTrips(carID: String?, trips: List<TripBO>) {
        verbose("updateTrips")
        core.updateTrips(carID, trips)
    }

    @Throws(UnknownCarException::class)
    fun deleteTrip(carID: String?, trip: TripBO): Boolean? {
        verbose("deleteTrip")
        return core.deleteTrip(carID, trip)
    }

    @Throws(UnknownCarException::class)
    fun deleteCar(carID: String): Boolean? {
        verbose("deleteCar")
        return core.deleteCar(carID)
    }

    /**
     * Delete an alert.
     *
     * @param carID the carID VIN
     * @param idAlert the alert id
     * @return true if the operation is successful
     */
    @Throws(UnknownCarException::class)
    fun deleteAlert(carID: String, idAlert: Long): Boolean? {
        verbose("deleteAlert")
        return core.deleteAlert(carID, idAlert)
    }

    @Throws(UnknownCarException::class)
    fun listAlerts(carID: String): List<AlertBO> {
        verbose("listAlerts")
        return core.listAlerts(carID)!!
    }

    @Throws(UnknownCarException::class)
    fun getTripPositions(carID: String, tripId: Long): List<TripPositionBO>? {
        verbose("getTripPositions")
        return core.getTripPositions(carID, tripId)
    }

    @Throws(UnknownCarException::class)
    fun reloadAlerts(carID: String) {
        verbose("reloadAlerts")
        core.reloadAlerts(carID)
    }

    @Throws(UnknownCarException::class)
    fun getCurrentAlerts(carID: String): List<AlertBO>? {
        verbose("getCurrentAlerts")
        return core.getCurrentAlerts(carID)
    }

    @Throws(UnknownCarException::class)
    fun getCarInfo(carID: String): CarInfoBO? {
        verbose("getCarInfo")
        return core.getCarInfo(carID)
    }

    @Throws(UnknownCarException::class)
    fun getEarliestTrip(carID: String): TripBO? {
        verbose("getEarliestTrip")
        return core.getEarliestTrip(carID)
    }

    @Throws(UnknownCarException::class)
    fun getLatestTrip(carID: String): TripBO? {
        verbose("getLatestTrip")
        return core.getLatestTrip(carID)
    }

    @Throws(UnknownCarException::class)
    fun reloadCarInfo(carID: String) {
        verbose("reloadCarInfo")
        core.reloadCarInfo(carID)
    }

    fun getAlertTitle(carID: String, alert: AlertBO?): String? {
        verbose("getAlertTitle")
        return core.getAlertTitle(carID, alert)
    }

    fun getAlertDescription(carID: String, alert: AlertBO?): String {
        verbose("getAlertDescription")
        return core.getAlertDescription(carID, alert)!!
    }

    fun getAlertLevel(carID: String, codeAlert: String?): String {
        verbose("getAlertLevel")
        return core.getAlertLevel(carID, codeAlert)!!
    }

    @Throws(UnknownCarException::class)
    fun autocheck(carID: String): Boolean? {
        verbose("autocheck")
        return core.autocheck(carID)
    }

    /**
     * Indicates whether destination-related function calls on the car will be successful. This
     * allows the application developer to maybe hide, disable, or warn the user of what functionality
     * in their application won't work with the vehicle they are currently connected to.
     *
     * @param carID the VIN of the currently connected car
     * @return boolean to whether destination functionality is available with the @see [carID] specified.
     */
    fun isDestinationFunctionAvailable(carID: String): Boolean? {
        verbose("isDestinationFunctionAvailable")
        return core.isDestinationFunctionAvailable(carID)
    }

    /**
     * The returned Uri points to the file the core produced; the filename may be null, in which
     * case the core chooses the name.
     */
    fun exportTripsToEmail(carIDs: List<String>, filename: String?): Uri {
        verbose("exportTripsToEmail")
        return core.exportTripsToEmail(carIDs, filename)!!
    }

    /**
     * This overload returns nothing. Use the three-argument overloads to get the imported count.
     */
    fun importTrips(selectedCarVIN: String?, uri: Uri?) {
        verbose("importTrips")
        core.importTrips(selectedCarVIN, uri)
    }

    /**
     * this feature allow developer to import trip from a .json file
     *
     * @param uri .json file URI to import
     * @param selectedCarVIN car's vin to who add the trips
     *
     * @return Int the number of trip imported
     */
    fun importTrips(selectedCarVIN: String?, uri: Uri?, convertDateToTimezone: Boolean): Int? {
        // With a Uri? and a String? overload of the same arity, a call such as importTrips(vin,
        // null, true) is ambiguous to the Kotlin compiler. The null must be typed, for example
        // null as Uri?, to pick an overload.
        verbose("importTrips")
        return core.importTrips(selectedCarVIN, uri, convertDateToTimezone)
    }

    /**
     * this feature allow developer to import trip from a json String
     *
     * @param jsonString the json string of the trips
     * @param selectedCarVIN car's vin to who add the trips
     *
     * @return Int the number of trip imported
     */
    fun importTrips(selectedCarVIN: String?, jsonString: String?, convertDateToTimezone: Boolean): Int? {
        // The JSON string overload returns the imported count like the Uri overload. The count is
        // nullable because the core's value is passed through unchanged.
        verbose("importTrips")
        return core.importTrips(selectedCarVIN, jsonString, convertDateToTimezone)
    }

    fun setCulture(newCulture: String?) {
        verbose("setCulture")
        core.setCulture(newCulture)
    }

    fun setForceReload(forceReload: Boolean) {
        verbose("setForceReload")
        core.setForceReload(forceReload)
    }

    /**
     * The Bluetooth device is nullable, which lets cycling mode be switched without supplying a
     * device.
     */
    fun setCyclingMode(cyclingMode: Boolean, bleDevice: BluetoothDevice?) {
        verbose("setCyclingMode")
        core.setCyclingMode(cyclingMode, bleDevice)
    }

    /**
     * This returns the merged group trip. Passing that group to unmergeTrips reverses the merge.
     */
    fun mergeTrips(carID: String?, trips: List<TripBO>?): TripBO {
        verbose("mergeTrips")
        return core.mergeTrips(carID, trips)!!
    }

    fun unmergeTrips(carID: String?, groupTrip: TripBO) {
        verbose("unmergeTrips")
        core.unmergeTrips(carID, groupTrip)
    }

    fun renewTokens(): Boolean? {
        verbose("renewTokens")
        return core.renewTokens()
    }

    /**
     * this function permits to get invalid Trip Id for a specific vin
     *
     * @param vin : vehicle identification number of your car
     * @return List<Int> : list of invalid trips
     */
    fun getInvalidTripIdForVin(vin: String?): List<Int>? {
        verbose("getInvalidTripIdForVin")
        return core.getInvalidTripIdForVin(vin)
    }

    //Car Protocol Strategy Version
    fun getCarProtocolStrategyVersion(): String = core.getCarProtocolStrategyVersion()!!

    // Car Protocol SmartApps   Filter

    /**
     *  Returns the List of currently added filter names
     *
     * @return List<String> : a list  of String
     */
    fun getFiltersName(): ArrayList<String> {
        // This returns the core's ArrayList, not a copy made by the facade.
        verbose("getFiltersName")
        return core.getFiltersName()!!
    }

    /**
     * this function permits to add filter name to a list when generating params
     *
     * @param filterName : The name of the filter
     * @return true or false according to success.
     */
    fun addFilterName(filterName: String?): Boolean? {
        // Add and remove return a nullable Boolean taken directly from the core.
        verbose("addFilterName")
        return core.addFilterName(filterName)
    }

    /**
     * Removes the given filter names from the list when generating params
     *
     * @param filterName : The name of the filter
     * @return true or false whether the filter name was successfully removed..
     */
    fun removeFilterName(filterName: String?): Boolean? {
        verbose("removeFilterName")
        return core.removeFilterName(filterName)
    }

    // Long Range Remote

    fun configureLRR(environment: Environment) {
        // This is the only configuration call that also logs its argument, here the environment
        // value.
        verbose("configureLRR", "environment: $environment")
        core.configureLRR(environment)
    }

    fun configureLRRVin(vin: String, callback: LongRangeRemoteCallback<Unit>) {
        verbose("configureVin")
        core.configureLRRVin(vin, callback)
    }

    /**
     * The polling getters both return a value and take a callback; the nullable return is the
     * core's value passed through.
     */
    fun getPollingDelay(callback: LRRConfigurationCallback): Int? {
        verbose("getPollingDelay")
        return core.getPollingDelay(callback)
    }

    fun getPollingTimeout(callback: LRRConfigurationCallback): Int? {
        verbose("getPollingTimeout")
        return core.getPollingTimeout(callback)
    }

    fun getLEVInformation(callback: LRRVehicleInformationCallback) {
        verbose("getLEVInformation")
        core.getLEVInformation(callback)
    }

    @Suppress("SameParameterValue")
    fun refreshLEVInformation(forceWakeUp: Boolean, callback: LRRVehicleInformationCallback) {
        verbose("refreshLEVInformation")
        core.refreshLEVInformation(forceWakeUp, callback)
    }

    fun logoutLRR(callback: LRRLogoutCallback) {
        verbose("logout")
        core.logoutLRR(callback)
    }

    /**
     * The notification is passed as a raw Byte, not as the LRRNotification type that
     * isSubscribedToNotification takes.
     */
    fun subscribeToLRRNotifications(notification: Byte, callback: LongRangeRemoteCallback<Unit>) {
        verbose("")
        core.subscribeToLRRNotifications(notification, callback)
    }

    /**
     * The threshold is forwarded without range checks in this class.
     */
    fun configureChargingThreshold(threshold: Int, callback: LRRConfigurationCallback) {
        verbose("configureChargingThreshold")
        core.configureChargingThreshold(threshold, callback)
    }

    fun unsubscribeToLRRNotifications(notification: Byte, callback: LRRConfigurationCallback) {
        verbose("unsubscribeToLRRNotifications")
        core.unsubscribeToLRRNotifications(notification, callback)
    }

    /**
     * This registers the callback that the core uses for operation progress; it replaces any
     * earlier one according to the core's rules.
     */
    fun setProcessCallback(callback: LRROperationCallback) {
        verbose("setProcessCallback")
        core.setProcessCallback(callback)
    }

    // region Remote Action Commands
    fun sendDoorsCommand(action: DoorsAction?, callback: LRRCommandCallback<Any>) {
        verbose("sendDoorsCommand")
        core.sendDoorsCommand(action, callback)
    }

    fun sendHornCommand(callback: LRRCommandCallback<Any>) {
        verbose("sendHornCommand")
        core.sendHornCommand(callback)
    }

    fun sendWarningCommand(callback: LRRCommandCallback<Any>) {
        verbose("sendWarningCommand")
        core.sendWarningCommand(callback)
    }
    // endregion

    // region Charging Commands
    fun scheduleDeferredChargeTime(nextDeferredChargingDate: String?, startNow: Boolean, checkStartCharge: Boolean, callback: LRRCommandCallback<Any>) {
        // The date is passed as a String, not a Date, so its format is whatever the core parses.
        verbose("scheduleDeferredChargeTime")
        core.scheduleDeferredChargeTime(nextDeferredChargingDate, startNow, checkStartCharge, callback)
    }

    fun scheduleImmediateCharging(startNow: Boolean, callback: LRRCommandCallback<Any>) {
        verbose("scheduleImmediateCharging")
        core.scheduleImmediateCharging(startNow, callback)
    }
    // endregion

    // region Air Condition Commands

    fun schedulePrecond(startNow: Boolean, precondInformation: LRRPrecondInformation?, callback: LRRCommandCallback<Any>) {
        verbose("schedulePrecond")
        core.schedulePrecond(startNow, precondInformation, callback)
    }
    // endregion

    fun isSubscribedToNotification(lrrNotification: LRRNotification?, callback: LRRConfigurationCallback): Boolean? {
        verbose("isSubscribedToNotification")
        return core.isSubscribedToNotification(lrrNotification, callback)
    }

    // endregion

    // region MMXCEANavigation

    fun initMMXCEANavigation(environment: MMXCEANavigationEnvironment) {
        // Navigation init does not log, unlike configureMMXCEANavigation.
        core.initMMXCEANavigation(environment)
    }

    fun configureMMXCEANavigation(environment: MMXCEANavigationEnvironment) {
        verbose("configure")
        core.configureMMXCEANavigation(environment)
    }

    /**
     * Get Coordinate from intent
     *
     * @param callback with [MMXCEANavigationLocation] latitude, longitude information
     */
    fun getCoordinates(intent: Intent, callback: MMXCEANavigationCallback<MMXCEANavigationLocation>) {
        verbose("getCoordinates")
        core.getCoordinates(intent, callback)
    }

    /**
     * send a destination with Intent information
     *
     * @param vin the target car VIN
     * @param intent the intent holding the location information
     * @param preserve true will keep the last established route, false will override it
     * @param callback with [MMXCEANavigationStatus] status information
     */
    fun sendDestination(vin: String, intent: Intent, preserve: Boolean, callback: MMXCEANavigationCallback<MMXCEANavigationStatus>) {
        // This Intent overload and the MMXCEANavigationLocation overload below differ only in the
        // type of their second argument. With preserve set to true the last established route is
        // kept; with false it is overridden.
        verbose("sendDestination")
        core.sendDestination(vin, intent, preserve, callback)
    }

    fun sendDestination(vin: String, destination: MMXCEANavigationLocation, preserve: Boolean, callback: MMXCEANavigationCallback<MMXCEANavigationStatus>) {
        verbose("sendDestination")
        core.sendDestination(vin, destination, preserve, callback)
    }

    /**
     * get car privacy status
     *
     * @param vin the target car VIN
     * @param callback with [MMXCEANavigationPrivacy] status information
     */
    fun getPrivacy(vin: String, callback: MMXCEANavigationCallback<MMXCEANavigationPrivacy>) {
        verbose("getPrivacy")
        core.getPrivacy(vin, callback)
    }

    /**
     * get the locations saved in previous sessions
     * @param callback with the list of [MMXCEANavigationStoredLocation]
     */
    fun getStoredDestination(callback: MMXCEANavigationCallback<List<MMXCEANavigationStoredLocation>>) {
        verbose("getStoredDestination")
        core.getStoredDestination(callback)
    }

    /**
     * allow or disallow connection to a device
     *
     * @param enabled true if connection is wanted
     */
    fun allowService(enabled: Boolean) {
        verbose("allowService", "enabled: $enabled")
        core.allowService(enabled)
    }

    fun setMMXCEANavDeviceConnected(isConnected: Boolean) {
        verbose("setMMXCEANavDeviceConnected", "isConnected: $isConnected")
        // The facade method name says MMXCEANav while the core method says MMXCEA; both refer to
        // the same connection flag.
        core.setMMXCEADeviceConnected(isConnected)
    }

    /**
     * Clears the service data including destination personal information
     */
    fun clearMMXCEANavigationData() {
        verbose("clearData")
        core.clearMMXCEANavigationData()
    }

    // endregion

    //region O2C
    fun initO2C(activity: Activity, callback: O2CCallback?) {
        // O2C init needs an Activity rather than the stored Context. Its callback is nullable, so
        // it can be supplied later through setO2CManagerCallback.
        core.initO2C(activity, callback)
    }

    fun setO2CManagerCallback(callback: O2CCallback) {
        verbose("setO2CManagerCallback")
        core.setO2CManagerCallback(callback)
    }

    /**
     * Start the O2C service process
     *
     * @param vin   vin of the vehicle
     */
    fun startO2CService(vin: String) {
        // The VIN overload and the no-argument overload both start the service; only the first
        // passes a vehicle VIN.
        verbose("startO2CService")
        core.startO2CService(vin)
    }

    /**
     * Start the O2C service process
     */
    fun startO2CService() {
        verbose("startO2CService")
        core.startO2CService()
    }

    fun stopO2CService() {
        verbose("stopO2CService")
        core.stopO2CService()
    }

    fun clearO2CData() {
        verbose("clearO2CData")
        core.clearO2CData()
    }

    fun hasDongle(): Boolean? {
        verbose("hasDongle")
        return core.hasDongle()
    }

    fun isO2CServiceStarted(): Boolean? {
        verbose("isO2CServiceStarted")
        return core.isO2CServiceStarted()
    }

    /**
     * The timeouts and the delay are Longs forwarded unchanged. Their units are defined by the
     * core.
     */
    fun setO2CScanTimeout(timeout: Long) {
        verbose("setO2CScanTimeout")
        core.setO2CScanTimeout(timeout)
    }

    fun setO2CLooseConnectionTimeout(timeout: Long) {
        verbose("setO2CLooseConnectionTimeout")
        core.setO2CLooseConnectionTimeout(timeout)
    }

    fun setO2CChangeStatusDelay(delay: Long) {
        verbose("setO2CChangeStatusDelay")
        core.setO2CChangeStatusDelay(delay)
    }

    fun getO2CLastVehicleInformation(): O2CVehicleInformation? {
        verbose("getO2CLastVehicleInformation")
        return core.getO2CLastVehicleInformation()
    }

    fun getO2CSavedVIN(): String? {
        verbose("getO2CSavedVIN")
        return core.getO2CSavedVIN()
    }

    fun configureO2CLogLevel(level: O2CLogLevel) {
        verbose("configureO2CLogLevel")
        core.configureO2CLogLevel(level)
    }

    fun getO2CVersion(): String {
        // This calls O2CManager statically and does not touch the core. Asking for the O2C version
        // therefore never triggers creation of the lazy core, unlike the other version getters.
        return O2CManager.getVersion()
    }

    //endregion

    // region Altran Car Protocol

    /**
     * Instance of the service concerning Altran
     *
     * @return CarProtocolService instance that implements the ICarProtocolContract
     */
    fun getSmartAppsAltranInstance(): CarProtocolService {
        verbose("getSmartAppsCEAInstance")
        // This returns the smartapps CarProtocolService. The CEA variant further down uses an
        // aliased type with the same simple name.
        return core.getSmartAppsAltranInstance()
    }

    /**
     * Sets the Altran car.
     *
     * @param vin the car VIN
     */
    fun setAltranVehicle(vin: String) {
        verbose("setAltranVehicle")
        core.setAltranVehicle(vin)
    }

    /**
     * Get the value if Altran is connected via the OBD dongle
     *
     * @return true if OBD dongle is connected, false otherwise
     */
    fun isAltranConnected(): Boolean {
        verbose("isAltranConnected")
        return core.isAltranConnected()
    }

    /**
     * Gets the vehicle configuration service
     *
     * @return VehicleConfigService
     */
    fun getAltranVehicleConfigService(): VehicleConfigService {
        verbose("getAltranVehicleConfigService")
        return core.getAltranVehicleConfigService()
    }

    /**
     * Sets the vehicle configuration service (to obtain possible vehicle models)
     *
     * @param vehicleConfigService the vehicle configuration service
     */
    fun setAltranVehicleConfigService(vehicleConfigService: VehicleConfigService) {
        verbose("setAltranVehicleConfigService")
        core.setAltranVehicleConfigService(vehicleConfigService)
    }

    /**
     * Get all the TripPositionBO information from a trip
     *
     * @param vin the vin adress of your car
     * @param tripId the specific trip ID of the trip
     * @return List<TripPositionBO> : A simple TripPostion business object
     */
    fun getAltranTripPositions(vin: String?, tripId: Long): List<TripPositionBO> {
        verbose("getAltranTripPositions")
        // The Altran trip methods take nullable VINs and forward them unchanged. They are not
        // annotated with @Throws, unlike the car protocol strategy methods.
        return core.getAltranTripPositions(vin, tripId)
    }

    /**
     * Get TripBO information to display
     *
     * @param vin the vin adress of your car
     * @param idTrip the specific trip ID of the trip
     *
     * @return TripBO ; A simple trip business object to manage in your own system
     */
    fun getAltranTripData(vin: String?, idTrip: Long): TripBO {
        verbose("getAltranTripData")
        return core.getAltranTripData(vin, idTrip)
    }

    /**
     * Get the most recent trip
     *
     * @param vin the vin adress of your car
     * @return TripBO: A simple trip business object for the most recent trip
     */
    fun getAltranLatestTrip(vin: String?): TripBO {
        verbose("getAltranLatestTrip")
        return core.getAltranLatestTrip(vin)
    }

    /**
     * Get the oldest trip
     *
     * @param vin the vin adress of your car
     * @return TripBO: A simple trip business object for the oldest trip
     */
    fun getAltranEarliestTrip(vin: String?): TripBO {
        verbose("getAltranEarliestTrip")
        return core.getAltranEarliestTrip(vin)
    }

    /**
     * Get all the trip stock for a specific vin
     *
     * @param vin the vin adress of your car
     * @return List<TripBO> : List of the trip available for the vin selected
     */
    fun altranListTrips(vin: String?): List<TripBO> {
        verbose("altranListTrips")
        return core.altranListTrips(vin)
    }

    /**
     * Get the list of trip for a specific vin and date range
     *
     * @param vin the vin adress of your car
     * @param startDate the time you want to begin your research
     * @param endDate the time you want to end your research
     * @return The List of trip you want to list
     */
    fun altranListTripsByDates(vin: String?, startDate: Date?, endDate: Date?): List<TripBO> {
        verbose("altranListTripsByDates")
        return core.altranListTripsByDates(vin, startDate, endDate)
    }

    /**
     * Get all the cars trip for a specific date and category
     *
     * @param vin the vin adress of your car
     * @param startDate the time you want to begin your search
     * @param endDate the time you want to stop your search
     * @param categoryIds categories of trip
     * @return List<TripBO> : The trip you're looking for
     */
    fun altranListTripsByDatesAndCategories(vin: String?, startDate: Date?, endDate: Date?, categoryIds: List<Int>?): List<TripBO> {
        verbose("altranListTripsByDatesAndCategories")
        return core.altranListTripsByDatesAndCategories(vin, startDate, endDate, categoryIds)
    }

    /**
     * Update the trip data
     *
     * @param trip the trip you want to modify
     */
    fun updateAltranTrip(trip: TripBO?) {
        verbose("updateAltranTrip")
        core.updateAltranTrip(trip)
    }

    /**
     * Update multiple trip data
     *
     * @param trips the core system list of Trip for the vin you want to update
     */
    fun updateAltranTrips(trips: List<TripBO>?) {
        verbose("updateAltranTrips")
        core.updateAltranTrips(trips)
    }

    /**
     * Delete a trip
     *
     * @param vin the vin adress of your car
     * @param idTrip the specific trip ID of the trip
     * @return TRUE if the operation is successful
     */
    fun deleteAltranTrip(vin: String?, idTrip: Long): Boolean {
        // These Altran delete methods return a non-null Boolean, while the CEA counterparts return
        // Boolean?.
        verbose("deleteAltranTrip")
        return core.deleteAltranTrip(vin, idTrip)
    }

    /**
     * Delete the specific desired car
     *
     * @param vin the vin adress of your car
     * @return TRUE if the operation is successful
     */
    fun deleteAltranCar(vin: String?): Boolean {
        verbose("deleteAltranCar")
        return core.deleteAltranCar(vin)
    }

    /**
     * Delete an alert.
     *
     * @param vin the vin adress of your car
     * @param idAlert the alert id
     * @return TRUE if the operation is successful
     */
    fun deleteAltranAlert(vin: String?, idAlert: Long): Boolean {
        verbose("deleteAltranAlert")
        return core.deleteAltranAlert(vin, idAlert)
    }

    /**
     * Lists the alerts from dashboard
     *
     * @param vin the vin adress of your car
     * @return List<alertBO> : An alert business objecf for the specific vin
     */
    fun altranListAlerts(vin: String?): List<AlertBO> {
        verbose("altranListAlerts")
        return core.altranListAlerts(vin)
    }

    /**
     * Gets the current alerts on the dashboard
     *
     * @param vin the vin adress of your car
     * @return List<AlertBO>
     */
    fun getAltranCurrentAlerts(vin: String?): List<AlertBO> {
        verbose("getAltranCurrentAlerts")
        return core.getAltranCurrentAlerts(vin)
    }

    /**
     * Fonction retournant l'Information du véhicule
     *
     * @param vin the vin adress of your car
     * @return CarInfoBO
     */
    fun getAltranCarInfo(vin: String?): CarInfoBO {
        verbose("getAltranCarInfo")
        return core.getAltranCarInfo(vin)
    }

    /**
     * Gets the vehicle information, populated with the properties from the GetFirstTrip dashboard
     * service.
     *
     * @param vin the vin adress of your car
     * @return CarInfoBO
     */
    fun getAltranCarInfoFirstTrip(vin: String?): CarInfoBO {
        verbose("getAltranCarInfoFirstTrip")
        return core.getAltranCarInfoFirstTrip(vin)
    }

    /**
     * Starts the fetching of Altran information
     */
    fun startAltranService() {
        verbose("startAltranService")
        core.startAltranService()
    }

    /**
     * Stops the fetching of Altran information
     */
    fun stopAltranService() {
        verbose("stopAltranService")
        core.stopAltranService()
    }

    /**
     * Get the title of an alert
     *
     * @param alertBO the specific alert
     * @return le string title
     */
    fun getAltranAlertTitle(alertBO: AlertBO): String {
        // These overloads are told apart by parameter type: one takes an AlertBO and the other a
        // String alert code. Neither accepts null.
        verbose("getAltranAlertTitle")
        return core.getAltranAlertTitle(alertBO)
    }

    /**
     * Get the description of an alert
     *
     * @param alertBO the specific alert
     * @return le string description
     */
    fun getAltranAlertDescription(alertBO: AlertBO): String {
        verbose("getAltranAlertDescription")
        return core.getAltranAlertDescription(alertBO)
    }

    /**
     * Get the title of an alert
     *
     * @param codeAlert the code alert
     * @return le string title
     */
    fun getAltranAlertTitle(codeAlert: String): String {
        verbose("getAltranAlertTitle")
        return core.getAltranAlertTitle(codeAlert)
    }

    /**
     * Get the description of an alert
     *
     * @param codeAlert the code alert
     * @return Le string description
     */
    fun getAltranAlertDescription(codeAlert: String): String {
        verbose("getAltranAlertDescription")
        return core.getAltranAlertDescription(codeAlert)
    }

    /**
     * Get the level of an alert
     *
     * @param codeAlert the code alert
     * @return Le string level
     */
    fun getAltranAlertLevel(codeAlert: String): String {
        verbose("getAltranAlertLevel")
        return core.getAltranAlertLevel(codeAlert)
    }

    /**
     * Function to request an auto check of the car
     *
     * @param vin the vin adress of your car
     * @return TRUE if the request is successfully sent
     */
    fun altranAutoCheck(vin: String?): Boolean {
        verbose("altranAutoCheck")
        return core.altranAutoCheck(vin)
    }

    /**
     * Indicates whether destination-related function calls on the car will be successful. This
     * allows the application developer to maybe hide, disable, or warn the user of what functionality
     * in their application won't work with the vehicle they are currently connected to.
     *
     * @param vin the vin adress of your car
     * @return boolean to whether destination functionality is available with the @see [vin] specified.
     */
    fun isAltranDestinationFunctionAvailable(vin: String): Boolean {
        verbose("isAltranDestinationFunctionAvailable")
        return core.isAltranDestinationFunctionAvailable(vin)
    }

    /**
     * Get the average consumption over the last numberOfDays
     *
     * @param vin the specific car VIN
     * @param numberOfDays the number of days to get the information
     * @param minTripDistanceKm the minimum trip length by km
     * @param categoryIds categories of trip
     * @return Float : the average consumption
     */
    fun getAltranAverageConsumptionLastDays(vin: String?, numberOfDays: Int, minTripDistanceKm: Long, categoryIds: List<Int>?): Float {
        // This averages over the last numberOfDays. Trips shorter than minTripDistanceKm are left
        // out, and the result can be narrowed by the category ids.
        verbose("getAltranAverageConsumptionLastDays")
        return core.getAltranAverageConsumptionLastDays(vin, numberOfDays, minTripDistanceKm, categoryIds)
    }

    /**
     * Dumps the car parameters from the database
     *
     * @param vin the specific car VIN
     */
    fun resetAltranActivation(vin: String) {
        verbose("resetAltranActivation")
        core.resetAltranActivation(vin)
    }

    /**
     * Activates the specified vehicle
     *
     * @param vin the specific car VIN
     */
    fun activateAltranVehicle(vin: String) {
        verbose("activateAltranVehicle")
        core.activateAltranVehicle(vin)
    }

    /**
     * this feature allow developer to import trip from a .json file
     *
     * @param uri .json file URI to import
     * @param selectedCarVIN car's vin to who add the trips
     */
    fun importAltranTrips(selectedCarVIN: String?, uri: Uri?) {
        verbose("importAltranTrips")
        core.importAltranTrips(selectedCarVIN, uri)
    }

    /**
     * this feature allow developer to import trip from a .json file
     *
     * @param uri .json file URI to import
     * @param selectedCarVIN car's vin to who add the trips
     *
     * @return Int the number of trip imported
     */
    fun importAltranTrips(selectedCarVIN: String?, uri: Uri?, convertDateToTimezone: Boolean): Int {
        verbose("importAltranTrips")
        return core.importAltranTrips(selectedCarVIN, uri, convertDateToTimezone)
    }

    /**
     * this method renews the tokens
     */
    fun renewAltranTokens(): Boolean {
        verbose("renewAltranTokens")
        return core.renewAltranTokens()
    }

    /**
     * this function permits to get invalid Trip Id for a specific vin
     *
     * @param vin : vehicle identification number of your car
     * @return List<Int> : list of invalid trips
     */
    fun getAltranInvalidTripIdForVin(vin: String?): List<Int> {
        verbose("getAltranInvalidTripIdForVin")
        return core.getAltranInvalidTripIdForVin(vin)
    }

    /**
     * Generate a Json file with the trips of certain values
     *
     * @param listVin list of VIN of the car which trips need to be extract
     * @param filename name of the output file
     * @return URI of the generate file
     */
    fun exportAltranTrips(listVin: List<String>, filename: String?): Uri {
        verbose("exportAltranTrips")
        return core.exportAltranTrips(listVin, filename)!!
    }

    /**
     * Lets the user set the maximum number of trip's invalidity.
     *
     * @param retryValue is the maximum invalidity set by the developer.
     */
    fun setAltranRetryValue(retryValue: Int) {
        // The retry value is an Int forwarded unchanged. It sets the maximum invalidity count that
        // a trip may reach.
        verbose("setAltranRetryValue")
        core.setAltranRetryValue(retryValue)
    }

    /**
     * Lets the user add an invalid param.
     *
     * @param invalidTripParam : add an InvalidParameter.
     */
    @Throws(ObjectAlreadyExistsException::class)
    fun addAltranInvalidParameter(invalidTripParam: InvalidTripParam) {
        // A parameter that already exists makes the add call throw ObjectAlreadyExistsException.
        // The annotation exposes this exception to Java callers.
        verbose("addAltranInvalidParameter")
        core.addAltranInvalidParameter(invalidTripParam)
    }

    /**
     * Lets the user update an invalid param.
     *
     * @param invalidTripParam : update an InvalidParameter
     */
    fun updateAltranInvalidParameter(invalidTripParam: InvalidTripParam) {
        // InvalidTripParam here is the smartapps type. The CEA methods use the aliased
        // CEAInvalidTripParam, so the two families cannot share an argument object.
        verbose("updateAltranInvalidParameter")
        core.updateAltranInvalidParameter(invalidTripParam)
    }

    /**
     * Lets the user delete an invalid param.
     *
     * @param invalidTripParam : delete an InvalidParameter.
     */
    fun deleteAltranInvalidParameter(invalidTripParam: InvalidTripParam) {
        verbose("deleteAltranInvalidParameter")
        core.deleteAltranInvalidParameter(invalidTripParam)
    }

    /**
     * Get the locality saved by the user
     *
     * @param vin : vehicle identification number of your car
     * @param realTime ; for the last position
     */
    fun getAltranSavedLocation(vin: String?, realTime: Boolean): LocationBO {
        // With realTime set, the request is for the last position.
        verbose("getAltranSavedLocation")
        return core.getAltranSavedLocation(vin, realTime)
    }

    /**
     * Get the current destination
     *
     * @param vin : vehicle identification number of your car
     */
    fun getAltranDestination(vin: String?): LocationBO {
        verbose("getAltranDestination")
        return core.getAltranDestination(vin)
    }

    // endregion

    // region Car Protocol SmartApps   CEA

    /**
     * Instance of the service concerning CEA
     *
     * @return CarProtocolService instance that implements the ICarProtocolContract
     */
    fun getSmartAppsCEAInstance(): CEACarProtocolService {
        verbose("getSmartAppsCEAInstance")
        // The CEA types are imported under CEA-prefixed aliases because their simple names clash
        // with the smartapps classes used by the Altran region.
        return core.getSmartAppsCEAInstance()!!
    }

    /**
     * Calls the environment init for the CEA Car Protocol Service
     *
     * @param ceaEnvironment the environment to init CEA to
     */
    fun initCEACarProtocolService(ceaEnvironment: CEAEnvironment) {
        verbose("initCEACarProtocolService")
        core.initCEACarProtocolService(ceaEnvironment)
    }

    /**
     * Sets the CEA brand.
     *
     * @param brand the CEA brand
     */
    fun setCEABrand(brand: String) {
        verbose("setCEABrand")
        core.setCEABrand(brand)
    }

    /**
     * Sets the CEA car.
     *
     * @param vin the car VIN
     */
    fun setCEAVehicle(vin: String) {
        verbose("setCEAVehicle")
        core.setCEAVehicle(vin)
    }

    /**
     * Used to insert data from JSON files in the repository databases
     *
     * @param carID the specific car VIN
     * @param alerts : list of AlertBO information
     * @param trips : list of TripBO information
     */
    fun insertCEADataBO(carID: String?, alerts: List<AlertBO>?, trips: List<TripBO>?) {
        verbose("insertCEADataBO")
        // This inserts alerts and trips for one car in a single call; both lists are nullable.
        core.insertCEADataBO(carID, alerts, trips)
    }

    /**
     * Gets the vehicle configuration service
     *
     * @return VehicleConfigService
     */
    fun getCEAVehicleConfigService(): CEAVehicleConfigService {
        verbose("getCEAVehicleConfigService")
        return core.getCEAVehicleConfigService()!!
    }

    /**
     * Get the value if CEA is connected via the OBD dongle
     *
     * @return true if OBD dongle is connected, false otherwise
     */
    fun isCEAConnected(): Boolean? {
        verbose("isCEAConnected")
        return core.isCEAConnected()
    }

    /**
     * Sets the vehicle configuration service (to obtain possible vehicle models)
     *
     * @param vehicleConfigService the vehicle configuration service
     */
    fun setCEAVehicleConfigService(vehicleConfigService: CEAVehicleConfigService?) {
        // The config service is nullable here, unlike the Altran setter, which requires a non-null
        // service.
        verbose("setCEAVehicleConfigService")
        core.setCEAVehicleConfigService(vehicleConfigService)
    }

    /**
     * Get all the TripPositionBO information from a trip
     *
     * @param vin the vin adress of your car
     * @param tripId the specific trip ID of the trip
     * @return List<TripPositionBO> : A simple TripPostion business object
     */
    fun getCEATripPositions(vin: String?, tripId: Long): List<TripPositionBO> {
        verbose("getCEATripPositions")
        return core.getCEATripPositions(vin, tripId)!!
    }

    /**
     * Get TripBO information to display
     *
     * @param vin the vin adress of your car
     * @param idTrip the specific trip ID of the trip
     *
     * @return TripBO ; A simple trip business object to manage in your own system
     */
    fun getCEATripData(vin: String?, idTrip: Long): TripBO {
        verbose("getCEATripData")
        return core.getCEATripData(vin, idTrip)!!
    }

    /**
     * Get the most recent trip
     *
     * @param vin the vin adress of your car
     * @return TripBO: A simple trip business object for the most recent trip
     */
    fun getCEALatestTrip(vin: String?): TripBO {
        verbose("getCEALatestTrip")
        return core.getCEALatestTrip(vin)!!
    }

    /**
     * Get the oldest trip
     *
     * @param vin the vin adress of your car
     * @return TripBO: A simple trip business object for the oldest trip
     */
    fun getCEAEarliestTrip(vin: String?): TripBO {
        verbose("getCEAEarliestTrip")
        return core.getCEAEarliestTrip(vin)!!
    }

    /**
     * Get all the trip stock for a specific vin
     *
     * @param vin the vin adress of your car
     * @return List<TripBO> : List of the trip available for the vin selected
     */
    fun ceaListTrips(vin: String?): List<TripBO> {
        verbose("ceaListTrips")
        return core.ceaListTrips(vin)!!
    }

    /**
     * Get the list of trip for a specific vin and date range
     *
     * @param vin the vin adress of your car
     * @param startDate the time you want to begin your research
     * @param endDate the time you want to end your research
     * @return The List of trip you want to list
     */
    fun ceaListTripsByDates(vin: String?, startDate: Date?, endDate: Date?): List<TripBO> {
        verbose("ceaListTripsByDates")
        return core.ceaListTripsByDates(vin, startDate, endDate)!!
    }

    /**
     * Get all the cars trip for a specific date and category
     *
     * @param vin the vin adress of your car
     * @param startDate the time you want to begin your search
     * @param endDate the time you want to stop your search
     * @param categoryIds categories of trip
     * @return List<TripBO> : The trip you're looking for
     */
    fun ceaListTripsByDatesAndCategories(vin: String?, startDate: Date?, endDate: Date?, categoryIds: List<Int>?): List<TripBO> {
        verbose("ceaListTripsByDatesAndCategories")
        return core.ceaListTripsByDatesAndCategories(vin, startDate, endDate, categoryIds)!!
    }

    /**
     * Update the trip data
     *
     * @param trip the trip you want to modify
     */
    fun updateCEATrip(trip: TripBO?) {
        verbose("updateCEATrip")
        core.updateCEATrip(trip)
    }

    /**
     * Update multiple trip data
     *
     * @param trips the core system list of Trip for the vin you want to update
     */
    fun updateCEATrips(trips: List<TripBO>?) {
        // Every CEA update, delete and list call forwards its nullable VIN as-is.
        verbose("updateCEATrip")
        core.updateCEATrips(trips)
    }

    /**
     * Delete a trip
     *
     * @param vin the vin adress of your car
     * @param idTrip the specific trip ID of the trip
     * @return TRUE if the operation is successful
     */
    fun deleteCEATrip(vin: String?, idTrip: Long): Boolean? {
        verbose("deleteCEATrip")
        return core.deleteCEATrip(vin, idTrip)
    }

    /**
     * Delete the specific desired car
     *
     * @param vin the vin adress of your car
     * @return TRUE if the operation is successful
     */
    fun deleteCEACar(vin: String?): Boolean? {
        verbose("deleteCEACar")
        return core.deleteCEACar(vin)
    }

    /**
     * Delete an alert.
     *
     * @param vin the vin adress of your car
     * @param idAlert the alert id
     * @return TRUE if the operation is successful
     */
    fun deleteCEAAlert(vin: String?, idAlert: Long): Boolean? {
        verbose("deleteCEAAlert")
        return core.deleteCEAAlert(vin, idAlert)
    }

    /**
     * Lists the alerts from dashboard
     *
     * @param vin the vin adress of your car
     * @return List<alertBO> : An alert business objecf for the specific vin
     */
    fun listCEAAlerts(vin: String?): List<AlertBO> {
        verbose("listCEAAlerts")
        return core.listCEAAlerts(vin)!!
    }

    /**
     * Gets the current alerts on the dashboard
     *
     * @param vin the vin adress of your car
     * @return List<AlertBO>
     */
    fun getCEACurrentAlerts(vin: String?): List<AlertBO> {
        verbose("getCEACurrentAlerts")
        return core.getCEACurrentAlerts(vin)!!
    }

    /**
     * Fonction retournant l'Information du véhicule
     *
     * @param vin the vin adress of your car
     * @return CarInfoBO
     */
    fun getCEACarInfo(vin: String?): CarInfoBO {
        verbose("getCEACarInfo")
        return core.getCEACarInfo(vin)!!
    }

    /**
     * Gets the vehicle information, populated with the properties from the GetFirstTrip dashboard
     * service.
     *
     * @param vin the vin adress of your car
     * @return CarInfoBO
     */
    fun getCEACarInfoFirstTrip(vin: String?): CarInfoBO {
        verbose("getCEACarInfoFirstTrip")
        return core.getCEACarInfoFirstTrip(vin)!!
    }

    /**
     * Starts the fetching of CEA information
     */
    fun startCEAService() {
        verbose("startCEAService")
        core.startCEAService()
    }

    /**
     * Stops the fetching of CEA information
     */
    fun stopCEAService() {
        verbose("stopCEAService")
        core.stopCEAService()
    }

    /**
     * Get the title of an alert
     *
     * @param alertBO the specific alert
     * @return le string title
     */
    fun getCEAAlertTitle(alertBO: AlertBO): String {
        verbose("getCEAAlertTitle")
        return core.getCEAAlertTitle(alertBO)!!
    }

    /**
     * Get the description of an alert
     *
     * @param alertBO the specific alert
     * @return le string description
     */
    fun getCEAAlertDescription(alertBO: AlertBO): String {
        verbose("getCEAAlertDescription")
        return core.getCEAAlertDescription(alertBO)!!
    }

    /**
     * Get the title of an alert
     *
     * @param codeAlert the code alert
     * @return le string title
     */
    fun getCEAAlertTitle(codeAlert: String): String {
        verbose("getCEAAlertTitle")
        return core.getCEAAlertTitle(codeAlert)!!
    }

    /**
     * Get the description of an alert
     *
     * @param codeAlert the code alert
     * @return Le string description
     */
    fun getCEAAlertDescription(codeAlert: String): String {
        verbose("getCEAAlertDescription")
        return core.getCEAAlertDescription(codeAlert)!!
    }

    /**
     * Get the level of an alert
     *
     * @param codeAlert the code alert
     * @return Le string level
     */
    fun getCEAAlertLevel(codeAlert: String): String {
        verbose("getCEAAlertLevel")
        return core.getCEAAlertLevel(codeAlert)!!
    }

    /**
     * this feature allow developer to import trip from a .json file
     *
     * @param uri .json file URI to import
     * @param selectedCarVIN car's vin to who add the trips
     */
    fun importCEATrips(selectedCarVIN: String?, uri: Uri?) {
        verbose("importCEATrips")
        core.importCEATrips(selectedCarVIN, uri)
    }

    /**
     * this feature allow developer to import trip from a .json file
     *
     * @param uri .json file URI to import
     * @param selectedCarVIN car's vin to who add the trips
     *
     * @return Int the number of trip imported
     */
    fun importCEATrips(selectedCarVIN: String?, uri: Uri?, convertDateToTimezone: Boolean): Int {
        verbose("importCEATrips")
        return core.importCEATrips(selectedCarVIN, uri, convertDateToTimezone)
    }

    /**
     * Generate a Json file with the trips of certain values
     *
     * @param vins list of VIN of the car which trips need to be extract
     * @param filename name of the output file
     * @return URI of the generate file
     */
    fun exportCEATrips(vins: List<String>?, filename: String?): Uri {
        verbose("exportCEATrips")
        return core.exportCEATrips(vins, filename)!!
    }

    fun renewCEATokens(): Boolean? {
        verbose("renewCEATokens")
        return core.renewTokens()
    }

    /**
     * this function permits to get invalid Trip Id for a specific vin
     *
     * @param vin : vehicle identification number of your car
     * @return List<Int> : list of invalid trips
     */
    fun getCEAInvalidTripIdForVin(vin: String?): List<Int> {
        verbose("getCEAInvalidTripIdForVin")
        return core.getInvalidTripIdForVin(vin)!!
    }

    /**
     * get CEA version
     */
    fun getCEAVersion(): String {
        // This CEA version getter goes through the core, so calling it creates the lazy core if
        // that has not happened yet.
        return core.getCEAVersion()!!
    }

    /**
     * Lets the user set the maximum number of trip's invalidity.
     *
     * @param retryValue is the maximum invalidity set by the developer.
     */
    fun setCEARetryValue(retryValue: Int) {
        verbose("setCEARetryValue")
        core.setCEARetryValue(retryValue)
    }

    /**
     * Lets the user add an invalid param.
     *
     * @param invalidTripParam : add an InvalidParameter.
     */
    fun addCEAInvalidParameter(invalidTripParam: CEAInvalidTripParam) {
        verbose("addCEAInvalidParameter")
        core.addCEAInvalidParameter(invalidTripParam)
    }

    /**
     * Lets the user update an invalid param.
     *
     * @param invalidTripParam : update an InvalidParameter
     */
    fun updateCEAInvalidParameter(invalidTripParam: CEAInvalidTripParam) {
        verbose("updateCEAInvalidParameter")
        core.updateCEAInvalidParameter(invalidTripParam)
    }

    /**
     * Lets the user delete an invalid param.
     *
     * @param invalidTripParam : delete an InvalidParameter.
     */
    fun deleteCEAInvalidParameter(invalidTripParam: CEAInvalidTripParam) {
        verbose("deleteCEAInvalidParameter")
        core.deleteCEAInvalidParameter(invalidTripParam)
    }

    /**
     * Get the locality saved by the user
     *
     * @param vin : vehicle identification number of your car
     * @param realTime ; for the last position
     */
    fun getCEASavedLocation(vin: String?, realTime: Boolean): LocationBO {
        verbose("getCEASavedLocation")
        return core.getCEASavedLocation(vin, realTime)
    }

    /**
     * Get the current destination
     *
     * @param vin : vehicle identification number of your car
     */
    fun getCEADestination(vin: String?): LocationBO {
        verbose("getCEADestination")
        return core.getCEADestination(vin)
    }

    // endregion

    /* region TCU */

    /**
     * Initializes the TCU module.
     *
     * @param clientId the client id
     * @param baseUrl the base URL for the TCU
     */
    fun initTCU(clientId: String, baseUrl: String) {
        // TCU init does not log; the client id and base URL are passed straight to the core.
        core.initTCU(clientId, baseUrl)
    }

    /**
     * Get all devices associated with a given VIN.
     *
     * @param vin the VIN of the car to get devices of.
     * @param callback the [TCUCallback] containing a list of devices for the given VIN.
     */
    fun getDevicesByVin(vin: String, callback: TCUCallback<List<Device>>) {
        verbose("getDevicesByVin")
        core.getDevicesByVin(vin, callback)
    }

    /**
     * Force refresh the list of devices associated with a given VIN
     *
     * @param vin the VIN of the car to get devices of.
     * @param callback the [TCUCallback] containing a list of devices for the given VIN.
     */
    fun refreshDevicesByVin(vin: String, callback: TCUCallback<List<Device>>) {
        verbose("refreshDevicesByVin")
        // This refresh variant differs from getDevicesByVin only in the core method it reaches;
        // both deliver the device list through the callback.
        core.refreshDevicesByVin(vin, callback)
    }

    /* endregion */

    /* region UVS */

    /**
     * Initializes UVS based on a [UVSConfiguration].
     *
     * @param configuration the UVS configuration containing base URLs.
     * @see UVSConfiguration
     */
    fun initUVS(configuration: UVSConfiguration) {
        // UVS init does not log, and the configuration object carries the base URLs.
        core.initUVS(configuration)
    }

    /**
     * Gets the status of services provisioning process by car association ID.
     *
     * @param carAssociationId the car association ID
     * @param resetSteps set to true to reset the steps.
     * @param callback the [UVSCallback] returning the list of services with their provisioning status.
     *
     * @see Steps
     */
    fun getStepStatusByCarAssociationId(carAssociationId: String, resetSteps: Boolean, callback: UVSCallback<Steps>) {
        verbose("getStepStatusByCarAssociationId")
        // With resetSteps set to true, the core resets the provisioning steps before they are
        // reported.
        core.getStepStatusByCarAssociationId(carAssociationId, resetSteps, callback)
    }

    /**
     * Gets the status of services provisioning process by services IDs.
     *
     * @param services the list of services IDs
     * @param resetSteps set to true to reset the steps.
     * @param callback the UVSCallback returning the list of services with their provisioning status.
     *
     * @see Steps
     */
    fun getStepStatusByServiceIds(services: List<String>, resetSteps: Boolean, callback: UVSCallback<Steps>) {
        verbose("getStepStatusByServiceIds")
        core.getStepStatusByServiceIds(services, resetSteps, callback)
    }

    /**
     * Gets the services provisioning process status for a VIN.
     *
     * @param vin the VIN of the car
     * @param resetSteps set to true to reset the steps.
     * @param callback the [UVSCallback] returning the list of services with their provisioning status.
     * @see Steps
     */
    fun getStepsForVin(vin: String, resetSteps: Boolean, callback: UVSCallback<Steps>) {
        verbose("getStepsForVin")
        core.getStepsForVin(vin, resetSteps, callback)
    }

    /**
     * Gets the list of all available services
     *
     * @param vin the VIN of the car
     * @param callback the UVSCallback returning the list of all available services
     */
    fun getFDSForVin(vin: String, callback: UVSCallback<List<Service>>) {
        verbose("getFDSForVin")
        core.getFDSForVin(vin, callback)
    }

    /**
     * Returns the current version of UVS
     */
    fun getUVSVersion(): String = core.getUVSVersion()

    /* endregion */
}
