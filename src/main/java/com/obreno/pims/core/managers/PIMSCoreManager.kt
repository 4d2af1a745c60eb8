package com.obreno.pims.core.managers

import android.app.Activity
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.net.Uri

import com.obreno.mmx.authent.AuthentManager
import com.obreno.mmx.authent.IAuthentManager
import com.obreno.mmx.authent.enums.AMEnrolledStatus
import com.obreno.mmx.authent.enums.AMLockedStatus
import com.obreno.mmx.authent.enums.AuthentEnv
import com.obreno.mmx.authent.enums.Brand
import com.obreno.mmx.carKey.CarKeyManager
import com.obreno.mmx.carKey.enums.CarKeyEnvironment
import com.obreno.mmx.carKey.enums.CarKeyError
import com.obreno.mmx.longrangeremote.LongRangeRemote
import com.obreno.mmx.longrangeremote.callbacks.LRRLogoutCallback
import com.obreno.mmx.longrangeremote.callbacks.LRRProcessCallback
import com.obreno.mmx.longrangeremote.enums.Environment
import com.obreno.mmx.longrangeremote.enums.LRRNotification
import com.obreno.mmx.longrangeremote.model.DoorsAction
import com.obreno.mmx.longrangeremote.model.LRRPrecondInformation
import com.obreno.mmx.longrangeremote.util.LRRError
import com.obreno.mmx.mmxceanavigation.IMMXCEANavigationManager
import com.obreno.mmx.mmxceanavigation.MMXCEANavigationManager
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationEnvironment
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationError
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationPrivacy
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationStatus
import com.obreno.mmx.mmxceanavigation.model.MMXCEANavigationLocation
import com.obreno.mmx.mmxceanavigation.model.MMXCEANavigationStoredLocation
import com.obreno.mmx.o2c.callbacks.O2CManagerCallback
import com.obreno.mmx.o2c.enums.O2CLogLevel
import com.obreno.mmx.o2c.manager.O2CManager
import com.obreno.mmx.o2c.manager.O2CManagerFactory
import com.obreno.mmx.o2c.model.O2CError
import com.obreno.mmx.o2c.model.O2CVehicleInformation
import com.obreno.mmx.uvs.UserVehicleStepsFactory
import com.obreno.mmx.uvs.contract.UserVehicleStepsManager
import com.obreno.mmx.uvs.model.Service
import com.obreno.mmx.uvs.model.Steps
import com.obreno.mmx.uvs.model.UVSConfiguration
import com.obreno.mmx.uvs.model.UVSError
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
import com.obreno.pims.core.model.CarKeyStatus
import com.obreno.pims.core.model.CheckCarKey
import com.obreno.pims.core.tools.extensions.verbose
import com.obreno.pims.core.tools.extensions.warning
import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO
import com.peldeto.mmx.car.protocol.icarprotocol.bo.CarInfoBO
import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO
import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripPositionBO
import com.peldeto.mmx.car.protocol.icarprotocol.service.CarProtocolInterfaceService
import com.peldeto.mmx.car.protocol.smartapps.cea.service.CarProtocolService
import com.peldeto.mmx.car.protocol.smartapps.cea.service.LocationService
import com.peldeto.mmx.car.protocol.smartapps.dao.InvalidTripParam
import com.peldeto.mmx.car.protocol.smartapps.exception.ObjectAlreadyExistsException
import com.peldeto.mmx.car.protocol.smartapps.service.LocalisationService
import com.peldeto.mmx.car.protocol.smartapps.service.VehicleConfigService
import com.peldeto.mmx.car.protocol.strategy.bo.EnumProtocol
import com.peldeto.mmx.car.protocol.strategy.exception.UnknownCarException
import com.peldeto.mmx.car.protocol.strategy.service.CarProtocolStrategyService
import com.peldeto.mmx.location.ilocation.bo.LocationBO
import com.peldeto.mmx.tcu.interactors.models.Device
import com.peldeto.mmx.tcu.manager.TCUManager
import com.peldeto.mmx.tcu.utils.TCUError

import java.security.InvalidParameterException
import java.util.ArrayList
import java.util.Date
import java.util.HashMap

import kotlin.DeprecationLevel
import kotlin.ReplaceWith
import kotlin.Unit

@Suppress("TooManyFunctions", "LargeClass") // This class is a facade (it is one entry point for all PIMS Modules)
class PIMSCoreManager(private val context: Context) {

    private var carKeyManager: CarKeyManager? = null
    private var carProtocolStrategyService: CarProtocolStrategyService? = null
    private var tcuManager: TCUManager? = null
    private var o2CManager: O2CManager? = null
    private var longRangeRemote: LongRangeRemote? = null
    private var o2CCallback: O2CCallback? = null
    /**
     * Every O2C manager event is forwarded to whatever o2CCallback holds at the moment the event
     * arrives. This lets setO2CManagerCallback swap the listener without recreating the manager.
     * While o2CCallback is null, events are dropped by the safe calls.
     */
    private var o2CManagerCallback: O2CManagerCallback = object : O2CManagerCallback {
        override fun onChangeO2CVehicleStatus(vehicle: O2CVehicleInformation) {
            o2CCallback?.onChangeO2CVehicleStatus(vehicle)
        }

        override fun onLooseO2CDongleConnection() {
            o2CCallback?.onLooseO2CDongleConnection()
        }

        override fun onO2CVehicleCannotCharge() {
            o2CCallback?.onO2CVehicleCannotCharge()
        }

        override fun onReceiveError(error: O2CError) {
            o2CCallback?.onReceiveError(error)
        }

        override fun onUpdateO2CVehicleInformation(vehicle: O2CVehicleInformation) {
            o2CCallback?.onUpdateO2CVehicleInformation(vehicle)
        }

    }
    private var ceaManager: CarProtocolService? = null
    /**
     * Created on first use with the constructor's context, so the Altran methods need no init
     * call. This differs from the CEA service, which stays null until initCEACarProtocolService
     * runs.
     */
    private val altranManager: com.peldeto.mmx.car.protocol.smartapps.service.CarProtocolService by lazy {
        com.peldeto.mmx.car.protocol.smartapps.service.CarProtocolService(context)
    }
    private var mmxCeaNavigationManager: IMMXCEANavigationManager? = null
    private var uvsManager: UserVehicleStepsManager? = null

    /**
     * Lazily built on first location request, independent of altranManager.
     */
    private val altranLocationService: LocalisationService by lazy {
        LocalisationService(context)
    }
    /**
     * Lazily built and independent of ceaManager. The CEA location methods therefore work even
     * when initCEACarProtocolService was never called.
     */
    private val ceaLocationService: LocationService by lazy {
        LocationService(context)
    }

    fun configureAuthentManager(
        environment: AuthentEnv,
        url: String,
        brand: Brand,
        clientId: String,
        clientSecret: String
    ) {
        verbose("configureAuthentManager")
        // The manager's stored context is passed along with the caller's configuration values.
        authentManager.configureAuthentManager(context, environment, url, brand, clientId, clientSecret)
    }

    fun configureStrongAuthWith(
        iwServerUrl: String,
        iwMacId: String,
        callback: AuthentManagerCallback<Unit>
    ) {
        verbose("configureStrongAuthWith")
        // The caller's callback is wrapped before being passed to the library.
        authentManager.configureStrongAuthWith(
            iwServerUrl, iwMacId, ConfigureStrongAuthWithCallback(callback)
        )
    }

    fun authenticateUser(
        login: String?,
        password: String?,
        callback: AuthentManagerCallback<Unit>
    ) {
        verbose("authenticateUser")
        // login and password may be null and are passed through unchanged.
        authentManager.authenticateUser(
            login, password, AuthenticateUserCallback(callback)
        )
    }

    fun logout(callback: AuthentManagerCallback<Unit>) {
        verbose("logout")
        // The wrapped callback receives the logout result.
        authentManager.logout(LogoutAdapterCallback(callback))
    }

    fun getCVSToken(callback: AuthentManagerCallback<String>) {
        verbose("getCVSToken")
        authentManager.getCVSToken(GetCVSTokenCallback(callback))
    }

    fun getIDToken(callback: AuthentManagerCallback<String>) {
        verbose("getIDToken")
        authentManager.getIDToken(GetIDTokenCallback(callback))
    }

    fun getCustomerID(callback: AuthentManagerCallback<String>) {
        verbose("getCustomerID")
        authentManager.getCustomerID(GetCustomerIDCallback(callback))
    }

    fun requestSmsCodeForNumberCertification(
        phoneNumber: String?,
        callback: AuthentManagerCallback<Unit>
    ) {
        verbose("requestSmsCodeForNumberCertification")
        authentManager.requestSmsCodeForNumberCertification(
            phoneNumber, RequestSmsCodeForNumberCertificationCallback(callback)
        )
    }

    fun validatePhoneNumber(
        smsCode: String?,
        phoneNumber: String?,
        callback: AuthentManagerCallback<Unit>
    ) {
        verbose("validatePhoneNumber")
        authentManager.validatePhoneNumber(
            smsCode, phoneNumber, PhoneNumberValidationCallback(callback)
        )
    }

    fun getTrustedPhoneNumber(callback: AuthentManagerCallback<String>) {
        verbose("getTrustedPhoneNumber")
        authentManager.getTrustedPhoneNumber(GetTrustedPhoneNumberCallback(callback))
    }

    fun updateTrustedPhoneNumber(
        smsCode: String?,
        phoneNumber: String?,
        callback: AuthentManagerCallback<Unit>
    ) {
        verbose("updateTrustedPhoneNumber")
        authentManager.updateTrustedPhoneNumber(
            smsCode, phoneNumber, TrustedPhoneNumberUpdateCallback(callback)
        )
    }

    fun requestSMSCodeForPhoneEnrollment(callback: AuthentManagerCallback<Unit>) {
        verbose("requestSMSCodeForPhoneEnrollment")
        // The library method name is spelled with a single "l" in Enrolment.
        authentManager.requestSMSCodeForPhoneEnrolment(RequestSmsCodeForPhoneEnrollmentCallback(callback))
    }

    fun requestSMSCodeForResetPin(callback: AuthentManagerCallback<Unit>) {
        verbose("requestSMSCodeForResetPin")
        authentManager.requestSMSCodeForResetPin(RequestSmsCodeForResetPinCallback(callback))
    }

    fun strongAuthDeleteUserAccount(callback: AuthentManagerCallback<Unit>) {
        verbose("strongAuthDeleteUserAccount")
        authentManager.strongAuthDeleteUserAccount(StrongAuthDeleteUserAccountCallback(callback))
    }

    fun isAccountLocked(callback: AuthentManagerCallback<AMLockedStatus>) {
        verbose("isAccountLocked")
        authentManager.isAccountLocked(IsAccountLockedCallback(callback))
    }

    fun strongAuthActivation(
        activationCode: String?,
        callback: AuthentManagerCallback<AMEnrolledStatus>
    ) {
        verbose("strongAuthActivation")
        authentManager.strongAuthActivation(
            activationCode, StrongAuthActivationCallback(callback)
        )
    }

    fun strongAuthFinalizeActivation(
        pinCode: String?,
        callback: AuthentManagerCallback<Unit>
    ) {
        verbose("strongAuthFinalizeActivation")
        authentManager.strongAuthFinalizeActivation(
            pinCode, StrongAuthFinalizeActivationCallback(callback)
        )
    }

    fun getOTPCode(callback: AuthentManagerCallback<String>) {
        verbose("getOTPCode")
        authentManager.getOTPCode(GetOTPCodeCallback(callback))
    }

    fun getOTPCodeWithPin(pinCode: String?, callback: AuthentManagerCallback<String>) {
        verbose("getOTPCodeWithPin")
        authentManager.getOTPCodeWithPin(pinCode, GetOTPCodeWithPinCallback(callback))
    }

    fun strongauthChangePinCode(
        oldPinCode: String?,
        newPinCode: String?,
        callback: AuthentManagerCallback<Unit>
    ) {
        verbose("strongauthChangePinCode")
        authentManager.strongauthChangePinCode(
            oldPinCode, newPinCode, StrongauthChangePinCodeCallback(callback)
        )
    }

    fun strongauthResetPin(
        newPinCode: String?,
        resetCode: String?,
        callback: AuthentManagerCallback<Unit>
    ) {
        verbose("strongauthResetPin")
        authentManager.strongauthResetPin(
            newPinCode, resetCode, StrongauthResetPinCallback(callback)
        )
    }

    //region Device activation
    /**
     * Method deprecated, please use isDeviceActivated(callback: AuthentManagerCallback<Boolean>)
     */
    @Deprecated(
        "",
        ReplaceWith("isDeviceActivated(callback: AuthentManagerCallback<Boolean>)"),
        DeprecationLevel.WARNING
    )
    fun isDeviceActivated(): Boolean {
        verbose("isDeviceActivated")
        // Synchronous variant that blocks on the library answer.
        return authentManager.isDeviceActivated()
    }

    /**
     * @param callback AuthentManagerCallback<Boolean>
     * true if device is activated (pin is defined in strong auth)
     * false if device is not activated
     */
    fun isDeviceActivated(callback: AuthentManagerCallback<Boolean>) {
        verbose("isDeviceActivated")
        // Asynchronous variant. The result arrives as true or false through the callback.
        authentManager.isDeviceActivated(IsDeviceActivatedCallback(callback))
    }

    /**
     * @return false if user device is not activated
     *  true if device is activated (pin is defined in strong auth)
     */
    fun strongAuthIsPinAlreadyDefined(): Boolean {
        verbose("strongAuthIsPinAlreadyDefined")
        // Synchronous check of whether a PIN is defined.
        return authentManager.strongAuthIsPinAlreadyDefined()
    }
    //endregion

    //region Authent configuration fields
    fun getContext(): Context {
        verbose("getContext")
        // Returns the authent manager's context, which may differ from this class's constructor
        // context.
        return authentManager.context!!
    }

    fun getBrand(): Brand {
        verbose("getBrand")
        return authentManager.brand!!
    }

    fun getBaseUrl(): String {
        verbose("getBaseUrl")
        return authentManager.baseUrl!!
    }

    fun getClientId(): String {
        verbose("getClientId")
        return authentManager.clientId!!
    }

    fun getClientSecret(): String {
        verbose("getClientSecret")
        return authentManager.clientSecret!!
    }

    fun getUserLogin(): String {
        verbose("getUserLogin")
        return authentManager.userLogin!!
    }

    fun getScopeCVS(): String {
        verbose("getScopeCVS")
        return authentManager.scopeCVS!!
    }

    fun setScopeCVS(scope: String?) {
        verbose("setScopeCVS")
        authentManager.scopeCVS = scope
    }

    fun getAuthentManagerVersion(): String? {
        // Static version that does not create the authent instance.
        return AuthentManager.getVersion()
    }
    //endregion

    // region CarKey
    /**
     * Car key manager initialization.
     */
    fun initCarKey(environment: CarKeyEnvironment) {
        verbose("initCarKey")
        // Each call builds a new manager and replaces the previous one.
        carKeyManager = CarKeyManager(context, environment)
    }

    /**
     * Car key manager configuration
     *
     * @param environment automatically sets the environment when this method is used
     */
    fun configure(environment: CarKeyEnvironment) {
        verbose("configure")

        // If no manager exists yet, one is built with this environment, and configure is then
        // applied with the same environment.
        if (carKeyManager == null) {
            initCarKey(environment)
        }

        carKeyManager?.configure(environment)
    }

    fun checkCarKey(
        vin: String,
        xTransactionId: String,
        callback: CarKeyCallback<CheckCarKey>
    ) {
        verbose("checkCarKey")

        if (carKeyManager == null) {
            warning("checkCarKey", CarKeyError.NotConfigured.toString())
            callback.onFailure(CarKeyError.NotConfigured)
        }

        carKeyManager?.checkCarKey(vin, xTransactionId, CheckCarKeyResultCallback(callback))
    }

    fun getCarKeyStatus(
        xTransactionId: String,
        callback: CarKeyCallback<CarKeyStatus>
    ) {
        verbose("getCarKeyStatus")

        if (carKeyManager == null) {
            warning("checkCarKey", CarKeyError.NotConfigured.toString())
            callback.onFailure(CarKeyError.NotConfigured)
        }

        carKeyManager?.getCarKeyStatus(xTransactionId, GetCarKeyStatusCallback(callback))
    }

    fun getCarKeyVersion(): String {
        // Static version that is available without initCarKey.
        return CarKeyManager.version
    }
    // endregion

    // region CarProtocolStrategy
    /**
     * Method CarProtocolStrategy initializing
     */
    @Throws(InvalidParameterException::class)
    fun initCarProtocolStrategy(carProtocolList: HashMap<EnumProtocol, CarProtocolInterfaceService>?): CarProtocolStrategyService {
        verbose("initCarProtocolStrategy")

        // The returned service is also kept in the field, which every strategy method below relies
        // on. Until this runs, those methods log a warning and return null.
        val service = CarProtocolStrategyService.getInstance(context, carProtocolList)
        carProtocolStrategyService = service
        return service
    }

    /**
     * @param carID WMI + VDS of the car.
     */
    fun addCar(carID: String?, protocols: List<EnumProtocol>?) {
        verbose("addCar")
        // When not configured, only a warning is logged and the call becomes a no-op through the
        // safe call.
        if (carProtocolStrategyService == null) {
            warning("addCar", "CarProtocolStrategy not configured")
        }

        carProtocolStrategyService?.addCar(carID, protocols)
    }

    /**
     * @param newCarID WMI + VDS of the car.
     */
    @Throws(UnknownCarException::class)
    fun initialize(newCarID: String?) {
        verbose("initialize")
        if (carProtocolStrategyService == null) {
            warning("initialize", "CarProtocolStrategy not configured")
        }

        carProtocolStrategyService?.initialize(newCarID)
    }

    /**
     * Method returning a specific trip
     *
     * @param idTrip trip unique identifier
     * @return a specific trip.
     */
    @Throws(UnknownCarException::class)
    fun getTripData(carID: String?, idTrip: Long): TripBO? {
        verbose("getTripData")
        if (carProtocolStrategyService == null) {
            warning("getTripData", "CarProtocolStrategy not configured")
        }

        // A null result means either no service or no trip. The warning log is the only way to
        // tell them apart.
        return carProtocolStrategyService?.getTripData(carID, idTrip)
    }

    /**
     * Method returning the list of all trips for a specific car
     *
     * @return the list of all trips for a specific car.
     */
    @Throws(UnknownCarException::class)
    fun listTrips(carID: String?): List<TripBO>? {
        verbose("listTrips")
        if (carProtocolStrategyService == null) {
            warning("listTrips", "CarProtocolStrategy not configured")
        }

        return carProtocolStrategyService?.listTrips(carID)
    }

    /**
     * This method launches the refresh process for all trips.
     */
    @Throws(UnknownCarException::class)
    fun reloadTrips(carID: String?, startDate: Date?, endDate: Date?) {
        verbose("reloadTrips")
        if (carProtocolStrategyService == null) {
            warning("reloadTrips", "CarProtocolStrategy not configured")
        }

        carProtocolStrategyService?.reloadTrips(carID, startDate, endDate)
    }

    /**
     * Method returning the list of all trips for a specific car between
     * two dates.
     *
     * @param startDate journey start date
     * @param endDate   trip end date
     * @return the list of all trips for a specific car between
     * two dates.
     */
    @Throws(UnknownCarException::class)
    fun listTripsByDates(carID: String?, startDate: Date?, endDate: Date?): List<TripBO>? {
        verbose("listTripsByDates")
        if (carProtocolStrategyService == null) {
            warning("listTripsByDates", "CarProtocolStrategy not configured")
        }

        return carProtocolStrategyService?.listTripsByDates(carID, startDate, endDate)
    }

    /**
     * Method returning the list of all trips for a specific car between
     * two dates and having one of the categories contained in the list
     * of categories, if the list exists.
     *
     * @param startDate  journey start date
     * @param endDate    trip end date
     * @param categories category list
     * @return the list of all trips for a specific car between
     * two dates and having one of the categories contained in the list
     * of category identifiers
     */
    @Throws(UnknownCarException::class)
    fun listTripsByDatesAndCategories(
        carID: String, startDate: Date, endDate: Date,
        categories: List<Int>
    ): List<TripBO>? {
        verbose("listTripsByDatesAndCategories")
        if (carProtocolStrategyService == null) {
            warning("listTripsByDatesAndCategories", "CarProtocolStrategy not configured")
        }

        return carProtocolStrategyService?.listTripsByDatesAndCategories(
            carID, startDate, endDate, categories
        )
    }

    /**
     * Update the trip data in cache
     *
     * @param trip trip data
     */
    @Throws(UnknownCarException::class)
    fun updateTrip(trip: TripBO) {
        verbose("updateTrip")
        if (carProtocolStrategyService == null) {
            warning("updateTrip", "CarProtocolStrategy not configured")
        }

        carProtocolStrategyService?.updateTrip(trip)
    }

    /**
     * Update a list of trip data
     *
     * @param carID VIN code
     * @param trips list of trips
     */
    @Throws(UnknownCarException::class)
    fun updateTrips(carID: String?, trips: List<TripBO>) {
        verbose("updateTrips")
        if (carProtocolStrategyService == null) {
            warning("updateTrips", "CarProtocolStrategy not configured")
        }

        carProtocolStrategyService?.updateTrips(carID, trips)
    }

    /**
     * Method allowing to delete a specific itinerary.
     *
     * @param trip the trip to delete.
     *
     * @return success of failure result
     */
    @Throws(UnknownCarException::class)
    fun deleteTrip(carID: String?, trip: TripBO): Boolean? {
        verbose("deleteTrip")
        if (carProtocolStrategyService == null) {
            warning("deleteTrip", "CarProtocolStrategy not configured")
        }

        return carProtocolStrategyService?.deleteTrip(carID, trip)
    }

    /**
     * This method allows you to delete a car.
     *
     * @param carID WMI + VDS car to be deleted
     * @return success of failure result
     */
    @Throws(UnknownCarException::class)
    fun deleteCar(carID: String): Boolean? {
        verbose("deleteCar")
        if (carProtocolStrategyService == null) {
            warning("deleteCar", "CarProtocolStrategy not configured")
        }

        return carProtocolStrategyService?.deleteCar(carID)
    }

    /**
     * Method allowing to delete a specific alert.
     *
     * @param idAlert alert identifier
     * @return a boolean indicating if the deletion has occurred
     */
    @Throws(UnknownCarException::class)
    fun deleteAlert(carID: String, idAlert: Long): Boolean? {
        verbose("deleteAlert")
        if (carProtocolStrategyService == null) {
            warning("deleteAlert", "CarProtocolStrategy not configured")
        }

        return carProtocolStrategyService?.deleteAlert(carID, idAlert)
    }

    /**
     * Method listing alerts.
     *
     * @return the list of all alerts.
     */
    @Throws(UnknownCarException::class)
    fun listAlerts(carID: String): List<AlertBO>? {
        verbose("listAlerts")
        if (carProtocolStrategyService == null) {
            warning("listAlerts", "CarProtocolStrategy not configured")
        }

        return carProtocolStrategyService?.listAlerts(carID)
    }

    /**
     * Method returning the list of positions (longitude, latitude, heading)
     * of a trip.
     *
     * @param tripId trip unique identifier
     * @return the list of TripPosition objects rebuilt from the Trip data.
     */
    @Throws(UnknownCarException::class)
    fun getTripPositions(carID: String, tripId: Long): List<TripPositionBO>? {
        verbose("getTripPositions")
        if (carProtocolStrategyService == null) {
            warning("getTripPositions", "CarProtocolStrategy not configured")
        }

        return carProtocolStrategyService?.getTripPositions(carID, tripId)
    }

    /**
     * Method programming the download of the current alerts.
     */
    @Throws(UnknownCarException::class)
    fun reloadAlerts(carID: String) {
        verbose("reloadAlerts")
        if (carProtocolStrategyService == null) {
            warning("reloadAlerts", "CarProtocolStrategy not configured")
        }

        carProtocolStrategyService?.reloadAlerts(carID)
    }

    /**
     * Method returning the list of current alerts.
     * @return the list of current alerts.
     */
    @Throws(UnknownCarException::class)
    fun getCurrentAlerts(carID: String): List<AlertBO>? {
        verbose("getCurrentAlerts")
        if (carProtocolStrategyService == null) {
            warning("getCurrentAlerts", "CarProtocolStrategy not configured")
        }

        return carProtocolStrategyService?.getCurrentAlerts(carID)
    }

    /**
     * Method returning the vehicle information.
     *
     * @return the vehicle information.
     */
    @Throws(UnknownCarException::class)
    fun getCarInfo(carID: String): CarInfoBO? {
        verbose("getCarInfo")
        if (carProtocolStrategyService == null) {
            warning("getCarInfo", "CarProtocolStrategy not configured")
        }

        return carProtocolStrategyService?.getCarInfo(carID)
    }

    /**
     * Method returning the earliest trip.
     *
     * @return the earliest trip.
     */
    @Throws(UnknownCarException::class)
    fun getEarliestTrip(carID: String): TripBO? {
        verbose("getEarliestTrip")
        if (carProtocolStrategyService == null) {
            warning("getEarliestTrip", "CarProtocolStrategy not configured")
        }

        return carProtocolStrategyService?.getEarliestTrip(carID)
    }

    /**
     * Method returning the last trip.
     *
     * @return the last trip.
     */
    @Throws(UnknownCarException::class)
    fun getLatestTrip(carID: String): TripBO? {
        verbose("getLatestTrip")
        if (carProtocolStrategyService == null) {
            warning("getLatestTrip", "CarProtocolStrategy not configured")
        }

        return carProtocolStrategyService?.getLatestTrip(carID)
    }

    /**
     * Method programming the refresh for the vehicle information database.
     */
    @Throws(UnknownCarException::class)
    fun reloadCarInfo(carID: String) {
        verbose("reloadCarInfo")
        if (carProtocolStrategyService == null) {
            warning("reloadCarInfo", "CarProtocolStrategy not configured")
        }

        carProtocolStrategyService?.reloadCarInfo(carID)
    }

    /**
     * Method allowing to obtain an alert title.
     *
     * @return the alert title.
     */
    fun getAlertTitle(carID: String, alert: AlertBO?): String? {
        verbose("getAlertTitle")
        if (carProtocolStrategyService == null) {
            warning("getAlertTitle", "CarProtocolStrategy not configured")
        }

        return carProtocolStrategyService?.getAlertTitle(carID, alert)
    }

    /**
     * Method allowing to obtain an alert description.
     *
     * @return the alert description.
     */
    fun getAlertDescription(carID: String, alert: AlertBO?): String? {
        verbose("getAlertDescription")
        if (carProtocolStrategyService == null) {
            warning("getAlertDescription", "CarProtocolStrategy not configured")
        }

        return carProtocolStrategyService?.getAlertDescription(carID, alert)
    }

    /**
     * Method allowing to obtain an alert level.
     *
     * @return the alert level.
     */
    fun getAlertLevel(carID: String, codeAlert: String?): String? {
        verbose("getAlertLevel")
        if (carProtocolStrategyService == null) {
            warning("getAlertLevel", "CarProtocolStrategy not configured")
        }

        return carProtocolStrategyService?.getAlertLevel(carID, codeAlert)
    }

    /**
     * Method allowing to check if vehicle supports clean code autocheck function.
     * @param carID vehicle identifier.
     * @return true, if the feature is available and false if the feature is not available (the car doesn't support it).
     */
    @Throws(UnknownCarException::class)
    fun autocheck(carID: String): Boolean? {
        verbose("autocheck")
        if (carProtocolStrategyService == null) {
            warning("autocheck", "CarProtocolStrategy not configured")
        }

        return carProtocolStrategyService?.autocheck(carID)
    }

    /**
     * Method allowing to check if vehicle supports the destination display
     * function. This function is related to the vehicle variant and not the
     * data it returns.
     * @param carID vehicle identifier.
     * @return true, if the feature is available and false if the feature is not available (the car doesn't support it).
     */
    fun isDestinationFunctionAvailable(carID: String): Boolean? {
        verbose("isDestinationFunctionAvailable")
        if (carProtocolStrategyService == null) {
            warning("isDestinationFunctionAvailable", "CarProtocolStrategy not configured")
        }

        return carProtocolStrategyService?.isDestinationFunctionAvailable(carID)
    }

    /**
     * Method to export trips to an email address (sharing via Intent).
     * @return the Uri of the exported trips, or null if not configured.
     */
    fun exportTripsToEmail(carIDs: List<String>, filename: String?): Uri? {
        verbose("exportTripsToEmail")
        if (carProtocolStrategyService == null) {
            warning("exportTripsToEmail", "CarProtocolStrategy not configured")
        }

        // The manager's context is passed through, so callers supply only the VINs and file name.
        return carProtocolStrategyService?.exportTripsToEmail(context, carIDs, filename)
    }

    /**
     * Method to import CSV trip data into protocolCAN database
     */
    fun importTrips(selectedCarVIN: String?, uri: Uri?) {
        verbose("importTrips")
        if (carProtocolStrategyService == null) {
            warning("importTrips", "CarProtocolStrategy not configured")
        }

        // The CSV import uses the constructor's context for resolving the Uri.
        carProtocolStrategyService?.importTrips(context, selectedCarVIN, uri)
    }

    /**
     * Method to import CSV trip data into protocolCAN database
     * @return number of successfully imported trips
     */
    fun importTrips(
        selectedCarVIN: String?,
        uri: Uri?,
        convertDateToTimezone: Boolean
    ): Int? {
        verbose("importTrips")
        if (carProtocolStrategyService == null) {
            warning("importTrips", "CarProtocolStrategy not configured")
        }

        // Returns the imported count, or null when the strategy service is not configured.
        return carProtocolStrategyService?.importTrips(
            context, selectedCarVIN, uri, convertDateToTimezone
        )
    }

    fun importTrips(
        selectedCarVIN: String?,
        jsonString: String?,
        convertDateToTimezone: Boolean
    ): Int? {
        verbose("importTrips")
        if (carProtocolStrategyService == null) {
            warning("importTrips", "CarProtocolStrategy not configured")
        }

        // Same as the Uri overload, but with the data given as a JSON string.
        return carProtocolStrategyService?.importTrips(
            context, selectedCarVIN, jsonString, convertDateToTimezone
        )
    }

    /**
     * Method for changing the retrieved data culture.
     * @param newCulture new culture.
     */
    fun setCulture(newCulture: String?) {
        verbose("setCulture")
        if (carProtocolStrategyService == null) {
            warning("setCulture", "CarProtocolStrategy not configured")
        }

        carProtocolStrategyService?.setCulture(newCulture)
    }

    /**
     * Method to allow force reload to disable local cache when it's true.
     * @param forceReload enable / disable force reload.
     */
    fun setForceReload(forceReload: Boolean) {
        verbose("setForceReload")
        if (carProtocolStrategyService == null) {
            warning("setForceReload", "CarProtocolStrategy not configured")
        }

        carProtocolStrategyService?.setForceReload(forceReload)
    }

    /**
     * Method to enable or disable the cycling mode.
     * @param cyclingMode enable / disable cycling mode.
     * @param bleDevice BLE device when mode is true, else null.
     */
    fun setCyclingMode(cyclingMode: Boolean, bleDevice: BluetoothDevice?) {
        verbose("setCyclingMode")
        if (carProtocolStrategyService == null) {
            warning("setCyclingMode", "CarProtocolStrategy not configured")
        }

        // bleDevice is meant to be non-null only when cyclingMode is true.
        carProtocolStrategyService?.setCyclingMode(cyclingMode, bleDevice)
    }


    /**
     * This method allows to merge a list of trip data
     *
     * @param carID : VIN code
     * @param trips : trips to merge
     * @return the merged trip
     */
    fun mergeTrips(carID: String?, trips: List<TripBO>?): TripBO? {
        verbose("mergeTrips")
        if (carProtocolStrategyService == null) {
            warning("mergeTrips", "CarProtocolStrategy not configured")
        }

        return carProtocolStrategyService?.mergeTrips(carID, trips)
    }

    /**
     * This method allows to unmerge a group trip
     *
     * @param carID : VIN code
     * @param groupTrip : merged trip to split
     */
    fun unmergeTrips(carID: String?, groupTrip: TripBO) {
        verbose("unmergeTrips")
        if (carProtocolStrategyService == null) {
            warning("unmergeTrips", "CarProtocolStrategy not configured")
        }

        carProtocolStrategyService?.unmergeTrips(carID, groupTrip)
    }

    /**
     * Method allowing trip refresh with new tokens.
     *
     * @return a boolean indicating if token renewal was successful or not
     */
    fun renewTokens(): Boolean? {
        verbose("renewTokens")
        if (carProtocolStrategyService == null) {
            warning("renewTokens", "CarProtocolStrategy not configured")
        }

        return carProtocolStrategyService?.renewTokens()
    }

    /**
     * Method returning the list of invalid trip id for a car.
     *
     * @param vin the specific car id.
     */
    fun getInvalidTripIdForVin(vin: String?): List<Int>? {
        verbose("getInvalidTripIdForVin")
        if (carProtocolStrategyService == null) {
            warning("getInvalidTripIdForVin", "CarProtocolStrategy not configured")
        }

        return carProtocolStrategyService?.getInvalidTripIdForVin(vin)
    }

    fun getCarProtocolStrategyVersion(): String? {
        // Static version that is available before initCarProtocolStrategy.
        return CarProtocolStrategyService.getVersion()
    }

    /**
     * Method returning the names of the filters
     */
    fun getFiltersName(): ArrayList<String>? {
        verbose("getFiltersName")
        if (carProtocolStrategyService == null) {
            warning("getFiltersName", "CarProtocolStrategy not configured")
        }

        // Null when not configured, otherwise the service's filter names.
        return carProtocolStrategyService?.getFiltersName()
    }

    fun addFilterName(filterName: String?): Boolean? {
        verbose("addFilterName")
        if (carProtocolStrategyService == null) {
            warning("addFilterName", "CarProtocolStrategy not configured")
        }

        return carProtocolStrategyService?.addFilterName(filterName)
    }

    fun removeFilterName(filterName: String?): Boolean? {
        verbose("removeFilterName")
        if (carProtocolStrategyService == null) {
            warning("removeFilterName", "CarProtocolStrategy not configured")
        }

        return carProtocolStrategyService?.removeFilterName(filterName)
    }

    // endregion

    //region Long Range Remote
    /**
     * Method for LongRangeRemote configuration
     * @param environment Environment required to configure the Long Range Remote SDK
     * @see Environment Possible environments
     */
    fun configureLRR(environment: Environment) {
        verbose("configureLRR")
        // The field is reassigned from getInstance on every call, then configured with this
        // environment. Every other LRR method reports NotConfigured until this has run once.
        longRangeRemote = LongRangeRemote.getInstance()
        longRangeRemote?.configure(context, environment)
    }

    /**
     * Method for the configuration of Long Range Remote with a vin.
     * @param vin Vehicle identifier number
     * @param callback LongRangeRemote's callback to indicate if the current
     * configuration for Long Range Remote has been configured correctly (configuration with this
     * vin).
     */
    fun configureLRRVin(vin: String, callback: LongRangeRemoteCallback<Unit>) {
        verbose("configureVin")
        // Failure is reported through the callback, and the else branch guarantees the library is
        // not called in that case.
        if (longRangeRemote == null) {
            callback.onFailure(LRRError.NotConfigured)
        } else {
            longRangeRemote?.configureVin(vin, ConfigureLRRVinCallback(callback))
        }
    }

    /**
     * Method for the settings configuration of Long Range Remote
     * @param delay delay between two refreshes
     * @param timeout interval before ending the pooling
     * @param callback Long Range Remote's callback to indicate if the
     *  configuration for Long Range Remote has been configured correctly.
     */
    fun configurePolling(
        delay: Int,
        timeout: Int,
        callback: LRRConfigurationCallback
    ) {
        verbose("configurePolling")
        if (longRangeRemote == null) {
            callback.onFailure(LRRError.NotConfigured)
        } else {
            longRangeRemote?.configurePolling(delay, timeout)
            // Success is reported synchronously right after configurePolling returns. It reflects
            // only that the call was made, not any later outcome.
            callback.onSuccess()
        }
    }

    /**
     * Method to get the version of LongRangeRemote lib
     * @return String
     */
    fun getLRRVersion(): String? {
        // No callback is available here, so the not-configured case is signalled only by a null
        // return.
        return if (longRangeRemote != null) {
            longRangeRemote?.getVersion()
        } else {
            null
        }
    }

    /**
     * Method to get the waiting delay between two refreshes
     * @return between two refreshes
     */
    fun getPollingDelay(callback: LRRConfigurationCallback): Int? {
        verbose("getPollingDelay")
        // When not configured, the callback receives NotConfigured and null is returned.
        return if (longRangeRemote == null) {
            callback.onFailure(LRRError.NotConfigured)
            null
        } else {
            longRangeRemote?.getPollingDelay()
        }
    }

    /**
     * @return getPollingTimeout
     */
    fun getPollingTimeout(callback: LRRConfigurationCallback): Int? {
        verbose("getPollingTimeout")
        return if (longRangeRemote == null) {
            callback.onFailure(LRRError.NotConfigured)
            null
        } else {
            // onSuccess is invoked before the timeout value is read and returned.
            callback.onSuccess()
            longRangeRemote?.getPollingTimeout()
        }
    }

    /**
     * Method for obtaining Long Range Remote information about the vehicle (user must be
     * authenticated)
     * @param callback LongRangeRemote's callback to indicate if the request has been well
     * performed. If the request has been well performed, return immediately the current Long
     * Range Remote information.
     */
    fun getLEVInformation(callback: LRRVehicleInformationCallback) {
        verbose("getLEVInformation")
        if (longRangeRemote == null) {
            callback.onFailure(LRRError.NotConfigured)
        } else {
            longRangeRemote?.getLEVInformation(GetLEVInformationCallback(callback))
        }
    }

    /**
     * Method will launch a refresh of Long Range Remote information about the vehicle
     * @param forceWakeup used for precond treatment (a true indicates that the refresh must force
     * wake up of vehicles).
     * @param callback LongRangeRemote's callback to indicate if the request has been well
     * performed. If the request has been well performed, return immediately the current Long
     * Range Remote information
     *
     */
    fun refreshLEVInformation(
        forceWakeup: Boolean,
        callback: LRRVehicleInformationCallback
    ) {
        verbose(
            "refreshLEVInformation",
            "forceWakeup: $forceWakeup"
        )

        if (longRangeRemote == null) {
            callback.onFailure(LRRError.NotConfigured)
        } else {
            longRangeRemote?.refreshLEVInformation(forceWakeup, RefreshLEVInformationCallback(callback))
        }
    }

    /**
     * Method for Long Range Remote Logout.
     * @param callback the response of the logout processing.
     */
    fun logoutLRR(callback: LRRLogoutCallback) {
        verbose("logoutLRR")
        if (longRangeRemote == null) {
            callback.onError(LRRError.NotConfigured)
        } else {
            longRangeRemote?.logout(callback)
        }
    }

    /**
     * Method for Long Range Remote notifications subscription (user must be authenticated)
     * @param notification indicates the notification which you subscribe
     * @see LRRNotification possible types of notifications
     * @param callback LongRangeRemote's callback to indicate if the subscription to this precise
     * LRRNotification has been well performed.
     */
    fun subscribeToLRRNotifications(
        notification: Byte,
        callback: LongRangeRemoteCallback<Unit>
    ) {
        verbose("")

        if (longRangeRemote == null) {
            callback.onFailure(LRRError.NotConfigured)
        } else {
            longRangeRemote?.subscribeToLRRNotifications(notification, SubscribeToLRRNotificationsCallback(callback))
        }
    }

    /**
     * Method for the configuration of Long Range Remote control boundary charge
     * @param threshold charge threshold indicator
     * @param callback Long Range Remote's callback to indicate if the
     *  configuration for Long Range Remote has been configured correctly.
     */
    fun configureChargingThreshold(
        threshold: Int,
        callback: LRRConfigurationCallback
    ) {
        verbose("configureChargingThreshold")
        if (longRangeRemote == null) {
            callback.onFailure(LRRError.NotConfigured)
        } else {
            longRangeRemote?.configureChargingThreshold(threshold)
            // onSuccess reports only that the threshold was handed to the library, synchronously.
            callback.onSuccess()
        }
    }

    /**
     * Method for Long Range Remote notifications unsubscription (user must be authenticated)
     * @param notification indicates the notification which you unsubscribe
     * @see LRRNotification possible types of notifications
     * @param callback LongRangeRemote's callback to indicate if the unsubscription from this
     * precise LRRNotification has been well performed.
     */
    fun unsubscribeToLRRNotifications(
        notification: Byte,
        callback: LRRConfigurationCallback
    ) {
        verbose("unsubscribeToLRRNotifications")
        if (longRangeRemote == null) {
            callback.onFailure(LRRError.NotConfigured)
        } else {
            longRangeRemote?.unsubscribeToLRRNotifications(notification)
            // Success is reported synchronously after the unsubscribe call returns.
            callback.onSuccess()
        }
    }

    /**
     * Method to set the processing callback
     *
     * @param callback callback to follow the processing
     */
    fun setProcessCallback(callback: LRROperationCallback) {
        verbose("setProcessCallback")
        if (longRangeRemote == null) {
            callback.onFailure(LRRError.NotConfigured)
        } else {
            // The cast requires the given callback to also implement LRRProcessCallback. Otherwise
            // a ClassCastException is thrown.
            longRangeRemote?.setProcessCallback(callback as LRRProcessCallback)
        }
    }

    /**
     * Method for sending a doors command.
     *
     * @param action DoorsAction required parameter
     *
     * @param callback callback to retrieve order response and to follow a processing in progress
     *
     * @see DoorsAction
     */
    fun sendDoorsCommand(
        action: DoorsAction?,
        callback: LRRCommandCallback<Any>
    ) {
        verbose("sendDoorsCommand")

        if (longRangeRemote == null) {
            callback.onFailure(LRRError.NotConfigured)
        } else {
            longRangeRemote?.sendDoorsCommand(action, SendDoorsCommandCallback(callback))
        }
    }

    /**
     * Method for sending command to activate horn
     *
     * @param callback callback to retrieve order response and to follow a processing in progress
     */
    fun sendHornCommand(callback: LRRCommandCallback<Any>) {
        verbose("sendHornCommand")

        if (longRangeRemote == null) {
            callback.onFailure(LRRError.NotConfigured)
        } else {
            longRangeRemote?.sendHornCommand(SendHornCommandCallback(callback))
        }
    }

    /**
     * Method for sending command to activate warning
     *
     * @param callback callback to retrieve order response and to follow a processing in progress
     */
    fun sendWarningCommand(callback: LRRCommandCallback<Any>) {
        verbose("sendWarningCommand")

        if (longRangeRemote == null) {
            callback.onFailure(LRRError.NotConfigured)
        } else {
            longRangeRemote?.sendWarningCommand(SendWarningCommandCallback(callback))
        }
    }

    /**
     * Method for scheduling a time for charging the vehicle's battery
     * @param nextDeferredChargingDate the date on which you want to schedule a new charge
     * @param startNow true if we want to start charging now
     * @param checkStartCharge true if we want to check the charge, just after

     * @param callback callback to retrieve order response and to follow a processing in progress
     */
    fun scheduleDeferredChargeTime(
        nextDeferredChargingDate: String?,
        startNow: Boolean,
        checkStartCharge: Boolean,
        callback: LRRCommandCallback<Any>
    ) {
        verbose("scheduleDeferredChargeTime")

        if (longRangeRemote == null) {
            callback.onFailure(LRRError.NotConfigured)
        } else {
            longRangeRemote?.scheduleDeferredChargeTime(
                nextDeferredChargingDate, startNow, checkStartCharge, ScheduleDeferredChargeTimeCallback(callback)
            )
        }
    }

    /**
     * Method for scheduling an immediate charging
     * @param startNow start injection immediately if true
     * @param callback callback to retrieve order response and to follow a processing in progress
     */
    fun scheduleImmediateCharging(
        startNow: Boolean,
        callback: LRRCommandCallback<Any>
    ) {
        verbose("scheduleImmediateCharging")

        if (longRangeRemote == null) {
            callback.onFailure(LRRError.NotConfigured)
        } else {
            longRangeRemote?.scheduleImmediateCharging(startNow, ScheduleImmediateChargingCallback(callback))
        }
    }

    /**
     * Method for programming preconditioning
     * @param startNow true if we want to start preconditioning now
     * @param precondInformation Data required to set the preconditioning
     * @param callback callback to retrieve order response and to follow a processing in progress
     */
    fun schedulePrecond(
        startNow: Boolean,
        precondInformation: LRRPrecondInformation?,
        callback: LRRCommandCallback<Any>
    ) {
        verbose("schedulePrecond")

        if (longRangeRemote == null) {
            callback.onFailure(LRRError.NotConfigured)
        } else {
            longRangeRemote?.schedulePrecond(startNow, precondInformation, SchedulePrecondCallback(callback))
        }
    }

    /**
     * Function to check if we subscribed to a given notification
     *
     * @param lrrNotification which we want to check
     * @return the subscription to this precise LRRNotification has been well performed
     */
    fun isSubscribedToNotification(
        lrrNotification: LRRNotification?,
        callback: LRRConfigurationCallback
    ): Boolean? {
        // Not-configured yields both a NotConfigured failure and a null return.
        return if (longRangeRemote == null) {
            callback.onFailure(LRRError.NotConfigured)
            null
        } else {
            // onSuccess runs before the subscription state is read. The Boolean returned is the
            // actual answer.
            callback.onSuccess()
            longRangeRemote?.isSubscribedToNotification(lrrNotification)
        }
    }
    //endregion

    //region MMXCEA Navigation
    /**
     * Method for MMXCEA Navigation initialization
     *
     * @param environment Environment required to configure the SDK
     *
     * @see MMXCEANavigationEnvironment
     */
    fun initMMXCEANavigation(environment: MMXCEANavigationEnvironment) {
        // Replaces any existing navigation manager, with no verbose log.
        mmxCeaNavigationManager = MMXCEANavigationManager(context, environment)
    }

    /**
     * Method for MMXCEA Navigation Configuration
     *
     * @param environment Environment required to configure the SDK
     *
     * @see MMXCEANavigationEnvironment
     */
    fun configureMMXCEANavigation(environment: MMXCEANavigationEnvironment) {
        verbose("configure")

        // The manager is built on demand with this environment before configure is applied.
        if (mmxCeaNavigationManager == null) {
            initMMXCEANavigation(environment)
        }

        mmxCeaNavigationManager?.configure(environment)
    }

    /**
     * Method for retrieving coordinates of a map url
     *
     * @param intent intent sent initially to the user, which may carry a geoLocation
     * @param callback callback to retrieve longitude, latitude and label
     *
     * @see MMXCEANavigationLocation
     */
    fun getCoordinates(intent: Intent, callback: MMXCEANavigationCallback<MMXCEANavigationLocation>) {
        verbose("getCoordinates")

        // Returns early after reporting NotConfigured, so the callback is never also handed to the
        // library.
        if (mmxCeaNavigationManager == null) {
            val notConfigured = MMXCEANavigationError.NotConfigured()
            warning("getCoordinates", notConfigured.toString())
            callback.onFailure(notConfigured)
            return
        }

        mmxCeaNavigationManager?.getCoordinates(intent, GetCoordinatesCallback(callback))
    }

    /**
     * Method for sending destination
     *
     * @param vin vehicle identifier number
     * @param intent Intent from user selection
     * @param preserve true if destination must be saved in BO
     * @param callback callback to follow the processing
     *
     * @see MMXCEANavigationStatus
     */
    fun sendDestination(vin: String, intent: Intent, preserve: Boolean, callback: MMXCEANavigationCallback<MMXCEANavigationStatus>) {
        verbose("sendDestination")

        // Same early return: NotConfigured is reported once and nothing is sent.
        if (mmxCeaNavigationManager == null) {
            val notConfigured = MMXCEANavigationError.NotConfigured()
            warning("sendDestination", notConfigured.toString())
            callback.onFailure(notConfigured)
            return
        }

        mmxCeaNavigationManager?.sendDestination(vin, intent, preserve, SendDestinationCallback1(callback))
    }

    /**
     * Method for sending destination
     *
     * @param vin vehicle identifier number
     * @param destination object with coordinates
     *
     * @see MMXCEANavigationStatus
     */
    fun sendDestination(vin: String, destination: MMXCEANavigationLocation, preserve: Boolean, callback: MMXCEANavigationCallback<MMXCEANavigationStatus>) {
        verbose("sendDestination")

        // Same early return as the Intent-based overload.
        if (mmxCeaNavigationManager == null) {
            val notConfigured = MMXCEANavigationError.NotConfigured()
            warning("sendDestination", notConfigured.toString())
            callback.onFailure(notConfigured)
            return
        }

        mmxCeaNavigationManager?.sendDestination(vin, destination, preserve, SendDestinationCallback2(callback))
    }

    /**
     * Method for retrieving vehicle privacy
     *
     * @param vin vehicle identifier number
     * @param callback callback to follow the processing
     *
     * @see MMXCEANavigationPrivacy
     */
    fun getPrivacy(vin: String, callback: MMXCEANavigationCallback<MMXCEANavigationPrivacy>) {
        verbose("getPrivacy")

        // Reports NotConfigured and returns without calling the library.
        if (mmxCeaNavigationManager == null) {
            val notConfigured = MMXCEANavigationError.NotConfigured()
            warning("getPrivacy", notConfigured.toString())
            callback.onFailure(notConfigured)
            return
        }

        mmxCeaNavigationManager?.getPrivacy(vin, GetPrivacyCallback(callback))
    }

    /**
     * Method to get saved location
     * @param callback return the stored locations
     */
    fun getStoredDestination(callback: MMXCEANavigationCallback<List<MMXCEANavigationStoredLocation>>) {
        verbose("getStoredDestination")

        // Reports NotConfigured and returns, so no stored list is delivered.
        if (mmxCeaNavigationManager == null) {
            val notConfigured = MMXCEANavigationError.NotConfigured()
            warning("getStoredDestination", notConfigured.toString())
            callback.onFailure(notConfigured)
            return
        }

        mmxCeaNavigationManager?.getStoredDestination(GetStoredDestinationCallback(callback))
    }

    /**
     * Method for choosing if we want to use CEA service (true) or not (false).
     * @param enabled true to allow the service
     */
    fun allowService(enabled: Boolean) {
        verbose("allowService", "enabled :$enabled")

        // Static call with the context, so it works whether or not initMMXCEANavigation has run.
        MMXCEANavigationManager.setAllowService(context, enabled, AllowServiceCallback())
    }

    /**
     * Method to set whether the MMXCEA device is connected
     */
    fun setMMXCEADeviceConnected(enabled: Boolean) {
        verbose("setDeviceConnected", "enabled :$enabled")

        // Static call, independent of the navigation manager instance.
        MMXCEANavigationManager.setDeviceConnected(context, enabled)
    }

    /**
     * Method for clearing MMXCEANavigation data
     */
    fun clearMMXCEANavigationData() {
        verbose("clearData")

        // Only a warning is logged when not configured. There is no callback to notify.
        if (mmxCeaNavigationManager == null) {
            // The log tag differs from the verbose tag "clearData" above.
            warning("clearDataMMXCEANavigation", MMXCEANavigationError.NotConfigured().toString())
            return
        }

        mmxCeaNavigationManager?.clearData()
    }
    //endregion

    //region Object Connected
    /**
     * Method to initialize the object connected manager
     * @param activity Activity that launches the initO2C method
     * @param callback callback to retrieve vehicle updates and followed service
     *
     * @see O2CCallback
     */
    @Deprecated(
        "Use the new initO2C() method",
        ReplaceWith("initO2C(callback: O2CCallback?)", "com.obreno.pims.core.managers"),
        level = DeprecationLevel.WARNING
    )
    fun initO2C(
        activity: Activity,
        callback: O2CCallback?
    ) {
        // The activity argument is ignored. The context given to the constructor is used instead.
        initO2C(callback)
    }

    /**
     * Method to initialize the object connected manager
     * @param callback callback to retrieve vehicle updates and followed service
     *
     * @see O2CCallback
     */
    fun initO2C(callback: O2CCallback?) {
        // The manager receives the forwarding object, not the caller's callback. o2CCallback is
        // assigned only after the manager is created, so any event fired during creation reaches a
        // null o2CCallback and is dropped. Calling this again replaces both the manager and the
        // callback.
        o2CManager = O2CManagerFactory.create(context, o2CManagerCallback)
        // A null callback is accepted here. The parameterless startO2CService then refuses to
        // start until a non-null callback is set.
        o2CCallback = callback
    }

    /**
     * Method to reset the object connected manager callback
     *
     * @param callback callback to retrieve vehicle updates and followed service
     *
     * @see O2CCallback
     */
    fun setO2CManagerCallback(callback: O2CCallback) {
        verbose("setO2CManagerCallback")
        if (o2CManager == null) {
            warning("setO2CManagerCallback", "O2C not configured")
        }
        // The callback is stored even when no manager exists yet. A later initO2C overwrites it
        // with its own argument, so callers should pass the wanted callback to initO2C too.
        this.o2CCallback = callback
    }

    /**
     * Method to define the current car in mono vehicle context (VIN)
     *
     * @param vin vehicle identification number
     */
    fun startO2CService(vin: String) {
        verbose("startO2CService")
        // The warning fires when either the manager or the listener is missing. startService(vin)
        // still runs whenever the manager exists, even with no listener.
        if (o2CManager == null || o2CCallback == null) {
            warning("startO2CService", "O2C not configured")
        }
        o2CManager?.startService(vin)
    }

    /**
     * Method to define the current car in multi vehicle context (without VIN)
     */
    fun startO2CService() {
        verbose("startO2CService")
        // The field is copied into a local so the null check smart-casts. A var property cannot be
        // smart-cast, because it could change between the check and the call.
        val manager = o2CManager
        // Unlike the VIN overload, this starts the service only when both the manager and the
        // listener are present. Otherwise it just logs a warning.
        if (manager != null && o2CCallback != null) {
            manager.startService()
            return
        }
        warning("startO2CService", "O2C not configured")
    }

    /**
     * Method to stop followed service (BLE, ...)
     */
    fun stopO2CService() {
        verbose("stopO2CService")
        if (o2CManager == null) {
            warning("stopO2CService", "O2C not configured")
        }
        o2CManager?.stopService()
    }

    /**
     * delete saved vehicle information
     */
    fun clearO2CData() {
        verbose("clearO2CData")
        if (o2CManager == null) {
            warning("clearO2CData", "O2C not configured")
        }
        o2CManager?.clearData()
    }

    /**
     * Method to check if we have already paired a dongle
     * @return true if a dongle is already paired
     */
    fun hasDongle(): Boolean? {
        verbose("hasDongle")
        if (o2CManager == null) {
            warning("hasDongle", "O2C not configured")
        }
        return o2CManager?.hasDongle()
    }

    /**
     * Method to check if a service is in progress (BLE, ...)
     * @return true if a service is in progress (BLE, ...)
     */
    fun isO2CServiceStarted(): Boolean? {
        verbose("isO2CServiceStarted")
        if (o2CManager == null) {
            warning("isO2CServiceStarted", "O2C not configured")
        }
        return o2CManager?.isServiceStarted()
    }

    /**
     * Method to set the delay of scan
     * @param timeout delay in millisecond
     */
    fun setO2CScanTimeout(timeout: Long) {
        verbose("setO2CScanTimeout")
        if (o2CManager == null) {
            warning("setO2CScanTimeout", "O2C not configured")
        }
        o2CManager?.setScanTimeout(timeout)
    }

    /**
     * Method to set the loose connection delay
     * @param timeout : delay in millisecond
     */
    fun setO2CLooseConnectionTimeout(timeout: Long) {
        verbose("setO2CLooseConnectionTimeout")
        if (o2CManager == null) {
            warning("setO2CLooseConnectionTimeout", "O2C not configured")
        }
        o2CManager?.setLooseConnectionTimeout(timeout)
    }

    /**
     * Method to set the delay between two updates
     * @param delay delay in millisecond
     */
    fun setO2CChangeStatusDelay(delay: Long) {
        verbose("setO2CChangeStatusDelay")
        if (o2CManager == null) {
            warning("", "O2C not configured")
        }
        o2CManager?.setChangeStatusDelay(delay)
    }

    /**
     * last stored object connected vehicle information
     * @return element containing vehicle information
     */
    fun getO2CLastVehicleInformation(): O2CVehicleInformation? {
        verbose("getO2CLastVehicleInformation")
        if (o2CManager == null) {
            warning("getO2CLastVehicleInformation", "O2C not configured")
        }
        return o2CManager?.getLastVehicleInformation()
    }

    /**
     * @return last known vin number
     */
    fun getO2CSavedVIN(): String? {
        verbose("getO2CSavedVIN")
        if (o2CManager == null) {
            warning("getO2CSavedVIN", "O2C not configured")
        }
        return o2CManager?.getSavedVIN()
    }

    /**
     * Method to configure the O2C log level
     * @param level the wished log level
     *
     * @see O2CLogLevel
     */
    fun configureO2CLogLevel(level: O2CLogLevel) {
        verbose("configureO2CLogLevel")
        if (o2CManager == null) {
            warning("configureO2CLogLevel", "O2C not configured")
        }
        o2CManager?.configureLogLevel(level)
    }

    /**
     * Method to get the O2C version
     * @return current version
     */
    fun getO2CVersion() = O2CManager.getVersion()
    //endregion

    //region Altran Service
    /**
     * Method to get the Altran car protocol instance
     * @return current instance
     */
    fun getSmartAppsAltranInstance() = altranManager

    /**
     * Method to set the Altran vehicle to be followed
     * @param vin vehicle identification number
     */
    fun setAltranVehicle(vin: String) {
        verbose("setAltranVehicle")
        // Uses the lazily built Altran service, creating it on first call.
        altranManager.setVehicle(vin)
    }

    /**
     * @return true if connection is established
     */
    fun isAltranConnected(): Boolean {
        verbose("isAltranConnected")
        // The first call here also triggers creation of the Altran service.
        return altranManager.isConnected()
    }

    /**
     * Method to get the Altran vehicle configuration service
     *
     * @see VehicleConfigService
     * @return the saved service
     */
    fun getAltranVehicleConfigService(): VehicleConfigService {
        verbose("getAltranVehicleConfigService")
        return altranManager.getVehicleConfigService()
    }

    /**
     * Method to set the new Altran vehicle configuration service
     *
     * @see VehicleConfigService
     *
     * @param vehicleConfigService choosed service
     */
    fun setAltranVehicleConfigService(vehicleConfigService: VehicleConfigService) {
        verbose("setAltranVehicleConfigService")
        altranManager.setVehicleConfigService(vehicleConfigService)
    }

    /**
     * Returns the lists of positions of a trip
     * @param vin car vin
     * @param tripId trip identifier
     *
     * @return TripPositionBO object list
     */
    fun getAltranTripPositions(vin: String?, tripId: Long): List<TripPositionBO> {
        verbose("getAltranTripPositions")
        return altranManager.getTripPositions(vin, tripId)
    }

    /**
     * Method returning a specific trip
     *
     * @param vin vehicle identification number
     * @param idTrip trip unique identifier
     *
     * return trip if it exists
     */
    fun getAltranTripData(vin: String?, idTrip: Long): TripBO {
        verbose("getAltranTripData")
        return altranManager.getTripData(vin, idTrip)
    }

    /**
     * Method returning the last trip.
     *
     * @param vin vehicle identification number
     *
     * return the last trip if it exist
     */
    fun getAltranLatestTrip(vin: String?): TripBO {
        verbose("getAltranLatestTrip")
        return altranManager.getLatestTrip(vin)
    }

    /**
     * Method returning the earliest trip.
     *
     * @param vin vehicle identification number
     * return the earliest trip if it exist
     */
    fun getAltranEarliestTrip(vin: String?): TripBO {
        verbose("getAltranEarliestTrip")
        return altranManager.getEarliestTrip(vin)
    }

    /**
     * This method allows to obtain the trip list data
     *
     * @param vin vehicle identification number
     *
     * @return CarProtocol TripBO list object
     */
    fun altranListTrips(vin: String?): List<TripBO> {
        verbose("altranListTrips")
        return altranManager.listTrips(vin)
    }

    /**
     * This method allows to get CarProtocol trip data on a specific date range from the database
     *
     * @param vin vehicle identification number
     * @param startDate The selected start date
     * @param endDate The selected end date
     *
     * @return CarProtocol TripBO list object
     */
    fun altranListTripsByDates(vin: String?, startDate: Date?, endDate: Date?): List<TripBO> {
        verbose("altranListTripsByDates")
        return altranManager.listTripsByDates(vin, startDate, endDate)
    }

    /**
     * This method allows to get CarProtocol trip data on a specific date range and a category of
     * trip from the database
     *
     * @param vin vehicle identification number
     * @param startDate The selected start date
     * @param endDate The selected end date
     * @param categoryIds A list of trip category
     *
     * @return CarProtocol TripBO list object
     */
    fun altranListTripsByDatesAndCategories(
        vin: String?,
        startDate: Date?,
        endDate: Date?,
        categoryIds: List<Int>?
    ): List<TripBO> {
        verbose("altranListTripsByDatesAndCategories")
        return altranManager.listTripsByDatesAndCategories(vin, startDate, endDate, categoryIds)
    }

    /**
     * Method allowing to update a specific itinerary.
     *
     * @param trip updated trip
     */
    fun updateAltranTrip(trip: TripBO?) {
        verbose("updateAltranTrip")
        altranManager.updateTrip(trip)
    }

    /**
     * Update a list of trip data
     *
     * @param trips list of the updated trips
     */
    fun updateAltranTrips(trips: List<TripBO>?) {
        verbose("updateAltranTrips")
        altranManager.updateTrips(trips)
    }

    /**
     * Method allowing to delete a specific itinerary.
     *
     * @param vin vehicle identification number
     * @param idTrip trip identifier
     *
     * return true if success or false if not
     */
    fun deleteAltranTrip(vin: String?, idTrip: Long): Boolean {
        verbose("deleteAltranTrip")
        return altranManager.deleteTrip(vin, idTrip)
    }

    /**
     * Method allowing to delete a car.
     *
     * @param vin vehicle identification number
     * return true if success or false if not
     */
    fun deleteAltranCar(vin: String?): Boolean {
        verbose("deleteAltranCar")
        return altranManager.deleteCar(vin)
    }

    /**
     * Method allowing to delete on alert.
     *
     * @param vin vehicle identification number
     * @param idAlert alert identifier
     *
     * return true if success or false if not
     */
    fun deleteAltranAlert(vin: String?, idAlert: Long): Boolean {
        verbose("deleteAltranAlert")
        return altranManager.deleteAlert(vin, idAlert)
    }

    /**
     * Method listing alerts.
     *
     * @param vin vehicle identification number
     *
     * @return the list of any alerts.
     */
    fun altranListAlerts(vin: String?): List<AlertBO> {
        verbose("altranListAlerts")
        return altranManager.listAlerts(vin)
    }

    /**
     * Method returning the list of current alerts.
     * @param vin vehicle identification number
     *
     * return the list of current alerts.
     */
    fun getAltranCurrentAlerts(vin: String?): List<AlertBO> {
        verbose("getAltranCurrentAlerts")
        return altranManager.getCurrentAlerts(vin)
    }

    /**
     * Method returning the vehicle information.
     * @param vin vehicle identification number
     *
     * @return the vehicle information.
     */
    fun getAltranCarInfo(vin: String?): CarInfoBO {
        verbose("getAltranCarInfo")
        return altranManager.getCarInfo(vin)
    }

    /**
     * Method returning the vehicle information from the first trip.
     * @param vin vehicle identification number
     *
     * @return the vehicle information.
     */
    fun getAltranCarInfoFirstTrip(vin: String?): CarInfoBO {
        verbose("getAltranCarInfoFirstTrip")
        return altranManager.getCarInfoFirstTrip(vin)
    }

    /**
     * This method launches the retrieval of user data stored in the vehicle.
     */
    fun startAltranService() {
        verbose("startAltranService")
        altranManager.startService()
    }

    /**
     * This method breaks data retrieval from the vehicle.
     */
    fun stopAltranService() {
        verbose("stopAltranService")
        altranManager.stopService()
    }

    /**
     * Method allowing to obtain an alert title.
     *
     * @param alertBO alert description
     *
     * @return the alert title.
     */
    fun getAltranAlertTitle(alertBO: AlertBO): String {
        verbose("getAltranAlertTitle")
        return altranManager.getAlertTitle(alertBO)
    }

    /**
     * Method allowing to obtain an alert description.
     *
     * @param alertBO alert description
     *
     * @return the alert description.
     */
    fun getAltranAlertDescription(alertBO: AlertBO): String {
        verbose("getAltranAlertDescription")
        return altranManager.getAlertDescription(alertBO)
    }

    /**
     * Method allowing to obtain an alert title.
     *
     * @param codeAlert alert code
     *
     * @return the alert title.
     */
    fun getAltranAlertTitle(codeAlert: String): String {
        verbose("getAltranAlertTitle")
        return altranManager.getAlertTitle(codeAlert)
    }

    /**
     * Method allowing to obtain an alert description.
     *
     * @param codeAlert alert code
     *
     * @return the alert description.
     */
    fun getAltranAlertDescription(codeAlert: String): String {
        verbose("getAltranAlertDescription")
        return altranManager.getAlertDescription(codeAlert)
    }

    /**
     * Method allowing to obtain an alert level.
     *
     * @param codeAlert alert code
     *
     * @return the alert level.
     */
    fun getAltranAlertLevel(codeAlert: String): String {
        verbose("getAltranAlertLevel")
        return altranManager.getAlertLevel(codeAlert)
    }

    /**
     * Method allowing to check if vehicle supports clean code autocheck function.
     * @param vin vehicle identification number
     *
     * @return returns false if the feature is not available (the car doesn't support it).
     */
    fun altranAutoCheck(vin: String?): Boolean {
        verbose("altranAutoCheck")
        return altranManager.autocheck(vin)
    }

    /**
     * Method allowing to check if vehicle supports the destination display
     * function. This function is related to the vehicle variant and not the
     * data it returns.
     * @param vin vehicle identification number
     *
     * @return false if the feature is not available (the car doesn't support it).
     */
    fun isAltranDestinationFunctionAvailable(vin: String): Boolean {
        verbose("isAltranDestinationFunctionAvailable")
        return altranManager.isDestinationFunctionAvailable(vin)
    }

    /**
     * Method to return the average consumption of fuel / electricity in l/100
     * km / kWh of the last N days.
     *
     * @param vin vehicle identification number
     * @param numberOfDays number of days
     * @param minTripDistanceKm Filter on minimal trip distance in kilometer
     * @param categoryIds  A list of trip category
     *
     * @return the average consumption of fuel / electricity in l/100 km /
     * kWh of the last N days.
     */
    fun getAltranAverageConsumptionLastDays(
        vin: String?, numberOfDays: Int,
        minTripDistanceKm: Long, categoryIds: List<Int>?
    ): Float {
        verbose("getAltranAverageConsumptionLastDays")
        return altranManager.getAverageConsumptionLastDays(vin, numberOfDays, minTripDistanceKm, categoryIds)
    }

    /**
     * Method allowing to reset vehicle activation.
     *
     * @param vin vehicle identification number
     */
    fun resetAltranActivation(vin: String) {
        verbose("resetAltranActivation")
        altranManager.resetActivation(vin)
    }

    /**
     * Method allowing to activate vehicle.
     * @param vin vehicle identification number
     */
    fun activateAltranVehicle(vin: String) {
        verbose("activateAltranVehicle")
        altranManager.activateVehicle(vin)
    }

    /**
     * Method to import CSV trip data into Altran database
     *
     * @param selectedCarVIN vehicle identification number
     * @param uri file's uri
     */
    fun importAltranTrips(selectedCarVIN: String?, uri: Uri?) {
        verbose("importAltranTrips")
        // Import passes the facade's context to the Altran service.
        altranManager.importTrips(context, selectedCarVIN, uri)
    }

    /**
     * Method to import CSV trip data into Altran database
     *
     * @param selectedCarVIN vehicle identification number
     * @param uri file's uri
     * @param convertDateToTimezone if true timezone will be automatically added
     *
     * @return number of successfully imported trips
     */
    fun importAltranTrips(
        selectedCarVIN: String?,
        uri: Uri?,
        convertDateToTimezone: Boolean
    ): Int {
        verbose("importAltranTrips")
        return altranManager.importTrips(context, selectedCarVIN, uri, convertDateToTimezone)
    }

    /**
     * Method allowing trip refresh with new tokens.
     */
    fun renewAltranTokens(): Boolean {
        verbose("renewAltranTokens")
        return altranManager.renewTokens()
    }

    /**
     * Method returning the list of invalid trip id for a car.
     *
     * @param vin the specific car id.
     */
    fun getAltranInvalidTripIdForVin(vin: String?): List<Int> {
        verbose("getAltranInvalidTripIdForVin")
        return altranManager.getInvalidTripIdForVin(vin)
    }

    /**
     * Method allows to export trips to an email address.
     * @param listVin Vehicle Identification Numbers
     * @param filename file name
     *
     * return fileURI
     */
    fun exportAltranTrips(listVin: List<String>, filename: String?): Uri? {
        verbose("exportAltranTrips")
        // Returns the Uri of the exported file from the Altran service.
        return altranManager.exportTrips(context, listVin, filename)
    }

    /**
     * Method for saving the number of retries
     *
     * @param retryValue value to save (number of retries)
     */
    fun setAltranRetryValue(retryValue: Int) {
        verbose("setAltranRetryValue")
        altranManager.setRetryValue(retryValue)
    }

    /**
     * Method for saving invalidParameter
     *
     * @param invalidTripParam invalid parameter to save
     */
    @Throws(ObjectAlreadyExistsException::class)
    fun addAltranInvalidParameter(invalidTripParam: InvalidTripParam) {
        verbose("addAltranInvalidParameter")
        // ObjectAlreadyExistsException from the service propagates to the caller.
        altranManager.addInvalidParameter(invalidTripParam)
    }

    /**
     * Method for updating invalidParameter
     *
     * @param invalidTripParam invalid parameter to update
     */
    fun updateAltranInvalidParameter(invalidTripParam: InvalidTripParam) {
        verbose("updateAltranInvalidParameter")
        altranManager.updateInvalidParameter(invalidTripParam)
    }

    /**
     * Method for deleting invalidParameter
     *
     * @param invalidTripParam invalid parameter to delete
     */
    fun deleteAltranInvalidParameter(invalidTripParam: InvalidTripParam) {
        verbose("deleteAltranInvalidParameter")
        altranManager.deleteInvalidParameter(invalidTripParam)
    }

    /**
     * Method for getting saved location.
     * @param vin vehicle identification number
     * @param realTime if true return real time
     */
    fun getAltranSavedLocation(vin: String?, realTime: Boolean): LocationBO {
        verbose("getAltranSavedLocation")
        // realTime is passed through to the location service unchanged.
        return altranLocationService.getSavedLocation(vin, realTime)
    }

    /**
     * Method for getting destination.
     * @param vin vehicle identification number
     */
    fun getAltranDestination(vin: String?): LocationBO {
        verbose("getAltranDestination")
        return altranLocationService.getDestination(vin)
    }
    //endregion

    //region CEA Car Protocol
    /**
     * Method to get the CEA car protocol instance
     * @return current instance
     */
    fun getSmartAppsCEAInstance(): CarProtocolService? {
        // Returns null with a warning until initCEACarProtocolService has been called.
        return if (ceaManager == null) {
            warning("getSmartAppsCEAInstance", "CEA car protocol service not configured")
            null
        } else {
            ceaManager
        }
    }

    /**
     * Method which allows initializing ceaManager
     *
     * @param ceaEnvironment environment for CEA manager
     */
    fun initCEACarProtocolService(ceaEnvironment: com.peldeto.mmx.car.protocol.smartapps.cea.util.Environment) {
        verbose("initCEACarProtocolService")
        // Each call replaces the previous CEA service with a new one built for this environment.
        ceaManager = CarProtocolService(context, ceaEnvironment)
    }

    /**
     * Method to set the CEA brand
     *
     * @param brand current brand
     */
    fun setCEABrand(brand: String) {
        verbose("setCEABrand")
        if (ceaManager == null) {
            warning("setCEABrand", "CEA car protocol service not configured")
        }

        ceaManager?.setBrand(brand)
    }

    /**
     * Method to set the vehicle to be followed
     */
    fun setCEAVehicle(vin: String) {
        verbose("setCEAVehicle")
        if (ceaManager == null) {
            warning("setCEAVehicle", "CEA car protocol service not configured")
        }

        ceaManager?.setVehicle(vin)
    }

    /**
     * Insertion of data from other technology into BO
     */
    fun insertCEADataBO(carID: String?, alerts: List<AlertBO>?, trips: List<TripBO>?) {
        verbose("insertCEADataBO")
        if (ceaManager == null) {
            warning("insertCEADataBO", "CEA car protocol service not configured")
        }

        ceaManager?.insertDataBO(carID, alerts, trips)
    }

    /**
     * Method to get the CEA vehicle configuration service
     *
     * @return choosed instance
     */
    fun getCEAVehicleConfigService(): com.peldeto.mmx.car.protocol.smartapps.cea.service.VehicleConfigService? {
        verbose("getCEAVehicleConfigService")
        // Null means the CEA service is not configured, as distinct from the service returning no
        // config.
        return if (ceaManager == null) {
            warning("getCEAVehicleConfigService", "CEA car protocol service not configured")
            null
        } else {
            ceaManager?.getVehicleConfigService()
        }
    }

    fun isCEAConnected(): Boolean? {
        verbose("isCEAConnected")
        // A null return means not configured, not disconnected.
        return if (ceaManager == null) {
            warning("isCEAConnected", "CEA car protocol service not configured")
            null
        } else {
            ceaManager?.isConnected()
        }
    }

    /**
     * Method to set the CEA vehicle configuration service
     * @param vehicleConfigService choosed instance
     */
    fun setCEAVehicleConfigService(vehicleConfigService: com.peldeto.mmx.car.protocol.smartapps.cea.service.VehicleConfigService?) {
        verbose("setCEAVehicleConfigService")
        if (ceaManager == null) {
            warning("setCEAVehicleConfigService", "CEA car protocol service not configured")
        }

        ceaManager?.setVehicleConfigService(vehicleConfigService)
    }

    /**
     *  Returns the lists of positions of a trip
     *  @param vin Vehicle Identification Number
     *  @param tripId trip identifier
     *
     *  return all TripPositionBO of the trip
     */
    fun getCEATripPositions(vin: String?, tripId: Long): List<TripPositionBO>? {
        verbose("getCEATripPositions")
        if (ceaManager == null) {
            warning("getCEATripPositions", "CEA car protocol service not configured")
        }

        return ceaManager?.getTripPositions(vin, tripId)
    }

    /**
     * Method returning a specific trip
     *
     * @param vin vehicle identification number
     * @param idTrip trip unique identifier
     *
     * return trip if it exists
     */
    fun getCEATripData(vin: String?, idTrip: Long): TripBO? {
        verbose("getCEATripData")
        if (ceaManager == null) {
            warning("getCEATripData", "CEA car protocol service not configured")
        }

        return ceaManager?.getTripData(vin, idTrip)
    }

    /**
     * Method returning the last trip.
     *
     * @param vin vehicle identification number
     * return the last trip if it exist
     */
    fun getCEALatestTrip(vin: String?): TripBO? {
        verbose("getCEALatestTrip")
        if (ceaManager == null) {
            warning("getCEALatestTrip", "CEA car protocol service not configured")
        }

        return ceaManager?.getLatestTrip(vin)
    }

    /**
     * Method returning the earliest trip.
     *
     * @param vin vehicle identification number
     * return the earliest trip if it exist
     */
    fun getCEAEarliestTrip(vin: String?): TripBO? {
        verbose("getCEAEarliestTrip")
        if (ceaManager == null) {
            warning("getCEAEarliestTrip", "CEA car protocol service not configured")
        }

        return ceaManager?.getEarliestTrip(vin)
    }

    /**
     * This method allows to obtain the trip list data
     *
     * @param vin vehicle identification number
     *
     * @return CarProtocol TripBO list object
     */
    fun ceaListTrips(vin: String?): List<TripBO>? {
        verbose("ceaListTrips")
        if (ceaManager == null) {
            warning("ceaListTrips", "CEA car protocol service not configured")
        }

        return ceaManager?.listTrips(vin)
    }

    /**
     * This method allows to get CarProtocol trip data on a specific date range from the database
     *
     * @param vin vehicle identification number
     * @param startDate The selected start date
     * @param endDate The selected end date
     *
     * @return CarProtocol TripBO list object
     */
    fun ceaListTripsByDates(vin: String?, startDate: Date?, endDate: Date?): List<TripBO>? {
        verbose("ceaListTripsByDates")
        if (ceaManager == null) {
            warning("ceaListTripsByDates", "CEA car protocol service not configured")
        }

        return ceaManager?.listTripsByDates(vin, startDate, endDate)
    }

    /**
     * This method allows to get CarProtocol trip data on a specific date range and a category of
     * trip from the database
     *
     * @param vin vehicle identification number
     * @param startDate The selected start date
     * @param endDate The selected end date
     * @param categoryIds A list of trip category
     * @return CarProtocol TripBO list object
     *
     */
    fun ceaListTripsByDatesAndCategories(
        vin: String?,
        startDate: Date?,
        endDate: Date?,
        categoryIds: List<Int>?
    ): List<TripBO>? {
        verbose("ceaListTripsByDatesAndCategories")
        if (ceaManager == null) {
            warning("ceaListTripsByDatesAndCategories", "CEA car protocol service not configured")
        }

        return ceaManager?.listTripsByDatesAndCategories(vin, startDate, endDate, categoryIds)
    }

    /**
     * Method allowing to update a specific itinerary.
     *
     * @param trip updated trip
     */
    fun updateCEATrip(trip: TripBO?) {
        verbose("updateCEATrip")
        if (ceaManager == null) {
            warning("updateCEATrip", "CEA car protocol service not configured")
        }

        ceaManager?.updateTrip(trip)
    }

    /**
     * Update a list of trip data
     *
     * @param trips list of the updated trips
     */
    fun updateCEATrips(trips: List<TripBO>?) {
        verbose("updateCEATrip")
        if (ceaManager == null) {
            warning("updateCEATrip", "CEA car protocol service not configured")
        }

        ceaManager?.updateTrips(trips)
    }

    /**
     * Method allowing to delete a specific itinerary.
     *
     * @param vin vehicle identification number
     * @param idTrip trip identifier
     *
     * return true if success or false if not
     */
    fun deleteCEATrip(vin: String?, idTrip: Long): Boolean? {
        verbose("deleteCEATrip")
        if (ceaManager == null) {
            warning("deleteCEATrip", "CEA car protocol service not configured")
        }

        return ceaManager?.deleteTrip(vin, idTrip)
    }

    /**
     * Method allowing to delete a car.
     *
     * @param vin vehicle identification number
     * return true if success or false if not
     */
    fun deleteCEACar(vin: String?): Boolean? {
        verbose("deleteCEACar")
        if (ceaManager == null) {
            warning("deleteCEACar", "CEA car protocol service not configured")
        }

        return ceaManager?.deleteCar(vin)
    }

    /**
     * Method allowing to delete on alert.
     *
     * @param vin vehicle identification number
     * @param idAlert alert identifier
     *
     * return true if success or false if not
     */
    fun deleteCEAAlert(vin: String?, idAlert: Long): Boolean? {
        verbose("deleteCEAAlert")
        if (ceaManager == null) {
            warning("deleteCEAAlert", "CEA car protocol service not configured")
        }

        return ceaManager?.deleteAlert(vin, idAlert)
    }

    /**
     * Method listing alerts.
     *
     * @param vin vehicle identification number
     *
     * return the list of any alerts.
     */
    fun listCEAAlerts(vin: String?): List<AlertBO>? {
        verbose("listCEAAlerts")
        if (ceaManager == null) {
            warning("listCEAAlerts", "CEA car protocol service not configured")
        }

        return ceaManager?.listAlerts(vin)
    }

    /**
     * Method returning the list of current alerts.
     * @param vin vehicle identification number
     *
     * return the list of current alerts.
     */
    fun getCEACurrentAlerts(vin: String?): List<AlertBO>? {
        verbose("getCEACurrentAlerts")
        if (ceaManager == null) {
            warning("getCEACurrentAlerts", "CEA car protocol service not configured")
        }

        return ceaManager?.getCurrentAlerts(vin)
    }

    /**
     * Method returning the vehicle information.
     * @param vin vehicle identification number
     *
     * @return the vehicle information.
     */
    fun getCEACarInfo(vin: String?): CarInfoBO? {
        verbose("getCEACarInfo")
        if (ceaManager == null) {
            warning("getCEACarInfo", "CEA car protocol service not configured")
        }

        return ceaManager?.getCarInfo(vin)
    }

    /**
     * Method returning the vehicle information from the first trip.
     * @param vin vehicle identification number
     *
     * @return the vehicle information.
     */
    fun getCEACarInfoFirstTrip(vin: String?): CarInfoBO? {
        verbose("getCEACarInfoFirstTrip")
        if (ceaManager == null) {
            warning("getCEACarInfoFirstTrip", "CEA car protocol service not configured")
        }

        return ceaManager?.getCarInfoFirstTrip(vin)
    }

    /**
     * This method launches the retrieval of user data stored in the vehicle.
     */
    fun startCEAService() {
        verbose("startCEAService")
        if (ceaManager == null) {
            warning("startCEAService", "CEA car protocol service not configured")
        }

        ceaManager?.startService()
    }

    /**
     * This method breaks data retrieval from the vehicle.
     */
    fun stopCEAService() {
        verbose("stopCEAService")
        if (ceaManager == null) {
            warning("stopCEAService", "CEA car protocol service not configured")
        }

        ceaManager?.stopService()
    }

    /**
     * Method allowing to obtain an alert title.
     *
     * @param alertBO alert description
     *
     * @return the alert title.
     */
    fun getCEAAlertTitle(alertBO: AlertBO): String? {
        verbose("getCEAAlertTitle")
        if (ceaManager == null) {
            warning("getCEAAlertTitle", "CEA car protocol service not configured")
        }

        return ceaManager?.getAlertTitle(alertBO)
    }

    /**
     * Method allowing to obtain an alert description.
     *
     * @param alertBO alert description
     *
     * @return the alert description.
     */
    fun getCEAAlertDescription(alertBO: AlertBO): String? {
        verbose("getCEAAlertDescription")
        if (ceaManager == null) {
            warning("getCEAAlertDescription", "CEA car protocol service not configured")
        }

        return ceaManager?.getAlertDescription(alertBO)
    }

    /**
     * Method allowing to obtain an alert title.
     *
     * @param codeAlert alert code
     *
     * @return the alert title.
     */
    fun getCEAAlertTitle(codeAlert: String): String? {
        verbose("getCEAAlertTitle")
        if (ceaManager == null) {
            warning("getCEAAlertTitle", "CEA car protocol service not configured")
        }

        return ceaManager?.getAlertTitle(codeAlert)
    }

    /**
     * Method allowing to obtain an alert description.
     *
     * @param codeAlert alert code
     *
     * @return the alert description.
     */
    fun getCEAAlertDescription(codeAlert: String): String? {
        verbose("getCEAAlertDescription")
        if (ceaManager == null) {
            warning("getCEAAlertDescription", "CEA car protocol service not configured")
        }

        return ceaManager?.getAlertDescription(codeAlert)
    }

    /**
     * Method allowing to obtain an alert level.
     *
     * @param codeAlert alert code
     *
     * @return the alert level.
     */
    fun getCEAAlertLevel(codeAlert: String): String? {
        verbose("getCEAAlertLevel")
        if (ceaManager == null) {
            warning("getCEAAlertLevel", "CEA car protocol service not configured")
        }

        return ceaManager?.getAlertLevel(codeAlert)
    }

    // Trip import is not available for CEA; this only logs the call
    fun importCEATrips(selectedCarVIN: String?, uri: Uri?) {
        // Both arguments are ignored.
        verbose("importCEATrips")
    }

    // Trip import is not available for CEA; this only logs the call and returns 0
    fun importCEATrips(
        selectedCarVIN: String?,
        uri: Uri?,
        convertDateToTimezone: Boolean
    ): Int {
        verbose("importCEATrips")
        // Always 0 imported trips, whatever the arguments.
        return 0
    }

    // Trip export is not available for CEA; this only logs the call and returns null
    fun exportCEATrips(
        vins: List<String>?,
        filename: String?
    ): Uri? {
        verbose("exportCEATrips")
        // Always null, so callers must handle a missing Uri.
        return null
    }

    /**
     * Method allowing trip refresh with new tokens.
     */
    fun renewCEATokens(): Boolean? {
        verbose("renewCEATokens")
        if (ceaManager == null) {
            warning("renewCEATokens", "CEA car protocol service not configured")
        }

        return ceaManager?.renewTokens()
    }

    /**
     * Method returning the list of invalid trip id for a car.
     *
     * @param vin vehicle identification number
     */
    fun getCEAInvalidTripIdForVin(vin: String?): List<Int>? {
        verbose("getCEAInvalidTripIdForVin")
        if (ceaManager == null) {
            warning("getCEAInvalidTripIdForVin", "CEA car protocol service not configured")
        }

        return ceaManager?.getInvalidTripIdForVin(vin)
    }

    fun getCEAVersion(): String? {
        // Static version lookup that does not need ceaManager.
        return CarProtocolService.getVersion()
    }

    /**
     * Method for saving the number of retries
     *
     * @param retryValue value to save (number of retries)
     */
    fun setCEARetryValue(retryValue: Int) {
        verbose("setCEARetryValue")
        if (ceaManager == null) {
            warning("setCEARetryValue", "CEA car protocol service not configured")
        }
        ceaManager?.setRetryValue(retryValue)
    }

    /**
     * Method for saving invalidParameter
     *
     * @param invalidTripParam invalid parameter to save
     */
    fun addCEAInvalidParameter(invalidTripParam: com.peldeto.mmx.car.protocol.smartapps.cea.dao.InvalidTripParam) {
        verbose("addCEAInvalidParameter")
        if (ceaManager == null) {
            warning("addCEAInvalidParameter", "CEA car protocol service not configured")
        }
        ceaManager?.addInvalidParameter(invalidTripParam)
    }

    /**
     * Method for updating invalidParameter
     *
     * @param invalidTripParam invalid parameter to update
     */
    fun updateCEAInvalidParameter(invalidTripParam: com.peldeto.mmx.car.protocol.smartapps.cea.dao.InvalidTripParam) {
        verbose("updateCEAInvalidParameter")
        if (ceaManager == null) {
            warning("deleteCEAInvalidParameter", "CEA car protocol service not configured")
        }
        ceaManager?.updateInvalidParameter(invalidTripParam)
    }

    /**
     * Method for deleting invalidParameter
     *
     * @param invalidTripParam invalid parameter to delete
     */
    fun deleteCEAInvalidParameter(invalidTripParam: com.peldeto.mmx.car.protocol.smartapps.cea.dao.InvalidTripParam) {
        verbose("deleteCEAInvalidParameter")
        if (ceaManager == null) {
            warning("deleteCEAInvalidParameter", "CEA car protocol service not configured")
        }
        ceaManager?.deleteInvalidParameter(invalidTripParam)
    }

    /**
     * Method for getting savedLocation.
     * @param vin vehicle identification number
     * @param realTime if true return real time
     */
    fun getCEASavedLocation(vin: String?, realTime: Boolean): LocationBO {
        verbose("getCEASavedLocation")
        // Does not depend on ceaManager being configured.
        return ceaLocationService.getSavedLocation(vin, realTime)
    }

    /**
     * Method for getting destination.
     * @param vin vehicle identification number
     */
    fun getCEADestination(vin: String?): LocationBO {
        verbose("getCEADestination")
        return ceaLocationService.getDestination(vin)
    }
    //endregion

    //region TCU
    /**
     * Method for initializing TCUManager
     * @param clientId Application client id
     * @param baseUrl base url of back end interface
     */
    fun initTCU(
        clientId: String,
        baseUrl: String
    ) {
        // Replaces any previous TCU manager, without logging.
        tcuManager = TCUManager(context, clientId, baseUrl)
    }

    /**
     * Method to know if the car is already inscribed or not
     * @param vin Vehicle identification number for the specific car
     * @param callback callback allowing to get a list of devices given by back end interface
     *
     * @see Device
     * @see TCUError possible errors with the call of back end
     */
    fun getDevicesByVin(vin: String, callback: TCUCallback<List<Device>>) {
        verbose("getDevicesByVin")
        if (tcuManager == null) {
            warning("getDevicesByVin", "TCU not configured")
            // NotConfigured is reported through the callback when the TCU manager is missing.
            callback.onFailure(TCUError.NotConfigured)
        }

        tcuManager?.getDevicesByVin(vin, GetDevicesByVinCallback(callback))
    }

    /**
     * Method to return the status of the current registration
     * @param vin Vehicle identification number for the specific car
     * @param callback callback allowing to get a list of devices given by back end interface
     *
     * @see Device
     * @see TCUError possible errors with the call of back end
     */
    fun refreshDevicesByVin(vin: String, callback: TCUCallback<List<Device>>) {
        verbose("refreshDevicesByVin")
        if (tcuManager == null) {
            warning("refreshDevicesByVin", "TCU not configured")
            callback.onFailure(TCUError.NotConfigured)
        }

        tcuManager?.refreshDevicesByVin(vin, RefreshDevicesByVinCallback(callback))
    }
    //endregion

    //region UVS Service
    /**
     * Method for initializing UVSManager
     * @param configuration parameter for initialization of UVS sdk
     */
    fun initUVS(
        configuration: UVSConfiguration
    ) {
        // Replaces any previous UVS manager.
        uvsManager = UserVehicleStepsFactory.create(context, configuration)
    }

    /**
     * Method to get the status of all steps of a specific car by car association id
     * @param carAssociationId the car identifier including WMI and VDS
     * @param resetSteps reset steps if required
     * @param callback callback allowing to get a response or a failure object
     *
     * @see Steps
     * @see UVSError possible errors with UVS service
     */
    fun getStepStatusByCarAssociationId(
        carAssociationId: String,
        resetSteps: Boolean,
        callback: UVSCallback<Steps>
    ) {
        verbose("getStepStatusByCarAssociationId")
        if (uvsManager == null) {
            // Inside apply, `this` is the UVSError. The warning call is qualified with
            // this@PIMSCoreManager so the log is issued on the manager, while toString() and
            // onFailure(this) refer to the error object.
            UVSError.NotConfigured.apply {
                this@PIMSCoreManager.warning("getStepStatusByCarAssociationId", toString())
                callback.onFailure(this)
            }
        }
        // The caller's callback is wrapped before it reaches the UVS manager.
        uvsManager?.getStepStatusByCarAssociationId(carAssociationId, resetSteps, GetStepStatusByCarAssociationIdCallback(callback))
    }

    /**
     * Method to get the status of all steps of a specific car by services identifier
     * @param services services identifiers
     * @param resetSteps reset steps if required
     * @param callback callback allowing to get a response or a failure object
     *
     * @see Steps
     * @see UVSError possible errors with UVS service
     */
    fun getStepStatusByServiceIds(
        services: List<String>,
        resetSteps: Boolean,
        callback: UVSCallback<Steps>
    ) {
        verbose("getStepStatusByServiceIds")
        if (uvsManager == null) {
            // Same receiver split as in getStepStatusByCarAssociationId: the log is issued on the
            // manager and the error object is both logged and passed to the callback.
            UVSError.NotConfigured.apply {
                this@PIMSCoreManager.warning("getStepStatusByServiceIds", toString())
                callback.onFailure(this)
            }
        }
        uvsManager?.getStepStatusByServiceIds(services, resetSteps, GetStepStatusByServiceIdsCallback(callback))
    }

    /**
     * Method returning steps associated with a car identification number
     *
     * @param vin the car identification number
     * @param resetSteps reset steps if required
     * @param callback callback allowing to get a response or a failure object
     *
     * @see Steps
     * @see UVSError possible errors with UVS service
     */
    fun getStepsForVin(
        vin: String,
        resetSteps: Boolean,
        callback: UVSCallback<Steps>
    ) {
        verbose("getStepsForVin")
        if (uvsManager == null) {
            // Same receiver split: the log is issued on the manager, and the error object's text
            // and value go to the warning and the callback.
            UVSError.NotConfigured.apply {
                this@PIMSCoreManager.warning("getStepsForVin", toString())
                callback.onFailure(this)
            }
        }
        uvsManager?.getStepsForVin(vin, resetSteps, GetStepsForVinCallback(callback))
    }

    /**
     * Method returning the list of enabled FDS associated with a car identification number
     *
     * @param vin the car identification number
     * @param callback callback allowing to get a response or a failure object
     *
     * @see List<Service>
     * @see UVSError possible errors with UVS service
     */
    fun getFDSForVin(
        vin: String,
        callback: UVSCallback<List<Service>>
    ) {
        verbose("getFDSForVin")
        if (uvsManager == null) {
            // Same receiver split: the log is issued on the manager, while the error object is
            // reported.
            UVSError.NotConfigured.apply {
                this@PIMSCoreManager.warning("getFDSForVin", toString())
                callback.onFailure(this)
            }
        }
        uvsManager?.getFDSForVin(vin, GetFDSForVinCallback(callback))
    }

    /**
     * Method returning the UVs module version
     */
    fun getUVSVersion() = UserVehicleStepsFactory.getVersion()

    /**
     * Created on first access by any authent method, so there is no explicit init step for
     * authentication. The instance is then kept for the life of this object.
     */
    private val authentManager: IAuthentManager by lazy {
        // The instance is built by createAuthentManagerInstance on first use.
        AuthentManagerProvider()
    }

    //endregion

}
