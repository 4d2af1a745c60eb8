/*
 * Acts as a single facade over five injected use cases: authentication, UVS step status, car key
 * status, SmartApps car and trip data, and long-range remote. Every public method forwards its
 * arguments unchanged to one delegate and returns Unit, so results and errors reach the caller
 * only through the callback it passes in. The facade keeps no state of its own beyond the five
 * references it receives at construction. Any order of calls, threading or callback dispatch is
 * decided by the delegates, not here.
 */
package com.base.domain.usecases.pims

import android.bluetooth.BluetoothDevice
import android.net.Uri

import com.base.domain.entities.AuthentManagerCallback
import com.base.domain.entities.PimsSdkVersionResponse
import com.base.domain.entities.UsernameResponse
import com.base.utils.CallBackListener
import com.obreno.mmx.authent.enums.AMEnrolledStatus
import com.obreno.mmx.authent.enums.AMLockedStatus
import com.obreno.mmx.uvs.model.Steps
import com.obreno.pims.core.model.CarKeyStatus
import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO
import com.peldeto.mmx.car.protocol.icarprotocol.bo.CarInfoBO
import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO
import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripPositionBO
import com.peldeto.mmx.car.protocol.smartapps.cea.util.Environment
import com.peldeto.mmx.car.protocol.smartapps.dao.InvalidTripParam

import java.util.Date

import kotlin.Unit

/**
 * The five delegates are fixed at construction and never reassigned, so all calls on one instance
 * share the same delegate objects and whatever state they hold. pimsLongRangeRemoteUseCase is
 * stored, but no method of this class forwards to it.
 */
class PimsUseCase(
    private val pimsAuthentManagerUseCase: PimsAuthentManagerUseCase,
    private val pimsUVSUseCase: PimsUVSUseCase,
    private val pimsCarKeyUseCase: PimsCarKeyUseCase,
    private val pimsSmartAppsUseCase: PimsSmartAppsUseCase,
    private val pimsLongRangeRemoteUseCase: PimsLongRangeRemoteUseCase
) {

    // region authentManager commands
    fun configureAuthentManager(callback: AuthentManagerCallback<Unit>) {
        // Authentication calls mostly report through AuthentManagerCallback, typed by the result,
        // while getVersion and getUsername below use CallBackListener instead. A caller switching
        // between them must therefore handle two callback shapes.
        pimsAuthentManagerUseCase.configureAuthentManager(callback)
    }

    fun getVersion(callback: CallBackListener<PimsSdkVersionResponse.PimsSdkVersionResult>) {
        pimsAuthentManagerUseCase.getVersion(callback)
    }

    /**
     * Both strings are passed through untouched, with no check for empty or blank values here; any
     * validation happens in the delegate.
     */
    fun getUsername(service: String, type: String, callback: CallBackListener<UsernameResponse>) {
        pimsAuthentManagerUseCase.getUsername(service, type, callback)
    }

    fun authenticateUser(login: String, password: String, callback: AuthentManagerCallback<Unit>) {
        pimsAuthentManagerUseCase.authenticateUser(login, password, callback)
    }

    fun strongAuthFinalizeActivation(pinCode: String, callback: AuthentManagerCallback<Unit>) {
        pimsAuthentManagerUseCase.strongAuthFinalizeActivation(pinCode, callback)
    }

    fun strongAuthDeleteUserAccount(callback: AuthentManagerCallback<Unit>) {
        pimsAuthentManagerUseCase.strongAuthDeleteUserAccount(callback)
    }

    fun logout(callback: AuthentManagerCallback<Unit>) {
        pimsAuthentManagerUseCase.logout(callback)
    }

    /**
     * Both pin codes are nullable, unlike the other pin-taking methods here, but must not be null:
     * a null one throws NullPointerException.
     */
    fun strongauthChangePinCode(oldPinCode: String?, newPinCode: String?, callback: AuthentManagerCallback<Unit>) {
        // The !! checks run left to right before the delegate is called, so with a null oldPinCode
        // the exception comes from the first check, and in every null case the delegate is never
        // reached and the callback is never invoked.
        pimsAuthentManagerUseCase.strongauthChangePinCode(oldPinCode!!, newPinCode!!, callback)
    }

    fun requestSMSCodeForPhoneEnrolment(callback: AuthentManagerCallback<Unit>) {
        pimsAuthentManagerUseCase.requestSMSCodeForPhoneEnrolment(callback)
    }

    fun requestSMSCodeForResetPin(callback: AuthentManagerCallback<Unit>) {
        pimsAuthentManagerUseCase.requestSMSCodeForResetPin(callback)
    }

    fun requestSmsCodeForNumberCertification(phoneNumber: String, callback: AuthentManagerCallback<Unit>) {
        pimsAuthentManagerUseCase.requestSmsCodeForNumberCertification(phoneNumber, callback)
    }

    fun validatePhoneNumber(smsCode: String, phoneNumber: String, callback: AuthentManagerCallback<Unit>) {
        pimsAuthentManagerUseCase.validatePhoneNumber(smsCode, phoneNumber, callback)
    }

    fun updateTrustedPhoneNumber(smsCode: String, phoneNumber: String, callback: AuthentManagerCallback<Unit>) {
        pimsAuthentManagerUseCase.updateTrustedPhoneNumber(smsCode, phoneNumber, callback)
    }

    /**
     * Unlike the other activation and pin steps, which report Unit, this one reports an
     * AMEnrolledStatus through its callback.
     */
    fun strongAuthActivation(activationCode: String, callback: AuthentManagerCallback<AMEnrolledStatus>) {
        pimsAuthentManagerUseCase.strongAuthActivation(activationCode, callback)
    }

    fun getIDToken(callback: AuthentManagerCallback<String>) {
        pimsAuthentManagerUseCase.getIDToken(callback)
    }

    fun getTrustedPhoneNumber(callback: AuthentManagerCallback<String>) {
        pimsAuthentManagerUseCase.getTrustedPhoneNumber(callback)
    }

    fun isAccountLocked(callback: AuthentManagerCallback<AMLockedStatus>) {
        pimsAuthentManagerUseCase.isAccountLocked(callback)
    }

    fun isDeviceActivated(callback: AuthentManagerCallback<Boolean>) {
        pimsAuthentManagerUseCase.isDeviceActivated(callback)
    }

    fun strongauthResetPin(newPinCode: String, resetCode: String, callback: AuthentManagerCallback<Unit>) {
        pimsAuthentManagerUseCase.strongauthResetPin(newPinCode, resetCode, callback)
    }

    /**
     * The OTP code arrives as a String through the callback, not as a return value, since this
     * method itself returns nothing.
     */
    fun getOTPCodeWithPin(pinCode: String, callback: AuthentManagerCallback<String>) {
        pimsAuthentManagerUseCase.getOTPCodeWithPin(pinCode, callback)
    }

    // endregion

    // region uvs services
    fun getStepStatusByCarAssociationId(carAssociationId: String, forceRefresh: Boolean, stepsStatus: String = "All", callback: CallBackListener<Steps>? = null) {
        // Omitted arguments take these defaults: stepsStatus becomes "All" and callback becomes
        // null. A caller passing only the id and forceRefresh therefore asks for every step and
        // gets no notification. The null callback is forwarded as is.
        pimsUVSUseCase.getStepStatusByCarAssociationId(carAssociationId, forceRefresh, stepsStatus, callback)
    }
    // endregion

    // region car key
    fun getCarKeyStatus(callback: CallBackListener<CarKeyStatus>) {
        // The car key status is only ever delivered through the callback; this method returns
        // nothing the caller can read directly.
        pimsCarKeyUseCase.getCarKeyStatus(callback)
    }
    // endregion

    // region SmartApps
    fun initCarProtocolStrategy() {
        // The only SmartApps call here with neither arguments nor a callback, so the caller gets
        // no signal from this layer about when or whether it finished.
        pimsSmartAppsUseCase.initCarProtocolStrategy()
    }

    fun getCarInfo(carID: String, callback: CallBackListener<CarInfoBO>? = null) {
        pimsSmartAppsUseCase.getCarInfo(carID, callback)
    }

    fun updateTrip(trip: TripBO, callback: CallBackListener<TripBO>? = null) {
        pimsSmartAppsUseCase.updateTrip(trip, callback)
    }

    /**
     * carID is nullable here, unlike most other SmartApps methods, which take a non-null String. A
     * null is forwarded unchanged.
     */
    fun updateTrips(carID: String?, trips: List<TripBO>, callback: CallBackListener<Unit>? = null) {
        pimsSmartAppsUseCase.updateTrips(carID, trips, callback)
    }

    /**
     * This overload reads trips from a JSON string and reports an Int through its callback. The
     * overload below reads from a nullable Uri and reports only Unit. Their arities differ, so a
     * call with two or three arguments always resolves to the Uri form.
     */
    fun importTrips(selectedCarVIN: String, jsonString: String, convertDateToTimezone: Boolean, callback: CallBackListener<Int>? = null) {
        pimsSmartAppsUseCase.importTrips(selectedCarVIN, jsonString, convertDateToTimezone, callback)
    }

    fun importTrips(carID: String?, uri: Uri?, callback: CallBackListener<Unit>? = null) {
        pimsSmartAppsUseCase.importTrips(carID, uri, callback)
    }

    fun listTrips(carID: String, callback: CallBackListener<List<TripBO>>? = null) {
        pimsSmartAppsUseCase.listTrips(carID, callback)
    }

    fun getInvalidTripIdForVin(vin: String, callback: CallBackListener<Int>? = null) {
        pimsSmartAppsUseCase.getInvalidTripIdForVin(vin, callback)
    }

    /**
     * Either date may be null and is forwarded as null. What an open bound means is decided by the
     * delegate.
     */
    fun listTripsByDates(carID: String, startDate: Date?, endDate: Date?, callback: CallBackListener<List<TripBO>>? = null) {
        pimsSmartAppsUseCase.listTripsByDates(carID, startDate, endDate, callback)
    }

    fun getLatestTrip(carID: String, callback: CallBackListener<TripBO>? = null) {
        pimsSmartAppsUseCase.getLatestTrip(carID, callback)
    }

    fun deleteCar(carID: String, callback: CallBackListener<Unit>? = null) {
        pimsSmartAppsUseCase.deleteCar(carID, callback)
    }

    fun getEarliestTrip(carID: String, callback: CallBackListener<TripBO>? = null) {
        pimsSmartAppsUseCase.getEarliestTrip(carID, callback)
    }

    /**
     * The flag goes straight to the SmartApps delegate. This facade neither stores it nor passes
     * it to the reload methods below.
     */
    fun setForceReload(forceReload: Boolean, callback: CallBackListener<Unit>? = null) {
        pimsSmartAppsUseCase.setForceReload(forceReload, callback)
    }

    fun reloadCarInfo(carID: String, callback: CallBackListener<Unit>? = null) {
        pimsSmartAppsUseCase.reloadCarInfo(carID, callback)
    }

    fun reloadAlerts(carID: String, callback: CallBackListener<Unit>? = null) {
        pimsSmartAppsUseCase.reloadAlerts(carID, callback)
    }

    fun getCurrentAlerts(carID: String, callback: CallBackListener<List<AlertBO>>? = null) {
        pimsSmartAppsUseCase.getCurrentAlerts(carID, callback)
    }

    /**
     * alert is nullable and forwarded unchanged, so a null alert reaches the delegate together
     * with carID.
     */
    fun getAlertTitle(carID: String, alert: AlertBO?, callback: CallBackListener<String>? = null) {
        pimsSmartAppsUseCase.getAlertTitle(carID, alert, callback)
    }

    /**
     * bleDevice is nullable, so the cycling mode can be set without a BluetoothDevice. The pairing
     * of flag and device is left to the delegate.
     */
    fun setCyclingMode(cyclingMode: Boolean, bleDevice: BluetoothDevice?, callback: CallBackListener<Unit>? = null) {
        pimsSmartAppsUseCase.setCyclingMode(cyclingMode, bleDevice, callback)
    }

    fun getTripData(carID: String, idTrip: Long, callback: CallBackListener<TripBO>? = null) {
        pimsSmartAppsUseCase.getTripData(carID, idTrip, callback)
    }

    /**
     * categories is a non-null list but may be empty; it is forwarded without being filtered or
     * copied.
     */
    fun listTripsByDatesAndCategories(carID: String, startDate: Date?, endDate: Date?, categories: List<Int>, callback: CallBackListener<List<TripBO>>? = null) {
        pimsSmartAppsUseCase.listTripsByDatesAndCategories(carID, startDate, endDate, categories, callback)
    }

    fun reloadTrips(carID: String, startDate: Date?, endDate: Date?, callback: CallBackListener<Unit>? = null) {
        pimsSmartAppsUseCase.reloadTrips(carID, startDate, endDate, callback)
    }

    /**
     * The merged trip comes back as a single TripBO through the callback. The input list is handed
     * over as given, with no check on its size.
     */
    fun mergeTrips(carID: String, trips: List<TripBO>, callback: CallBackListener<TripBO>? = null) {
        pimsSmartAppsUseCase.mergeTrips(carID, trips, callback)
    }

    fun deleteTrip(carID: String, trip: TripBO, callback: CallBackListener<Unit>? = null) {
        pimsSmartAppsUseCase.deleteTrip(carID, trip, callback)
    }

    fun getTripPositions(carID: String, tripId: Long, callback: CallBackListener<List<TripPositionBO>>? = null) {
        pimsSmartAppsUseCase.getTripPositions(carID, tripId, callback)
    }

    fun activateAltranVehicle(vin: String, callback: CallBackListener<Unit>? = null) {
        pimsSmartAppsUseCase.activateAltranVehicle(vin, callback)
    }

    /**
     * InvalidTripParam here is the type imported from the smartapps.dao package. The CEA variant
     * below shares the simple name, so it has to be written fully qualified.
     */
    fun addAltranInvalidParameter(invalidTripParam: InvalidTripParam, callback: CallBackListener<Unit>? = null) {
        pimsSmartAppsUseCase.addAltranInvalidParameter(invalidTripParam, callback)
    }

    fun initCEACarProtocolService(ceaEnvironment: Environment, callback: CallBackListener<Unit>? = null) {
        pimsSmartAppsUseCase.initCEACarProtocolService(ceaEnvironment, callback)
    }

    /**
     * Fully qualified because the imported InvalidTripParam already names the smartapps.dao type.
     * Passing one type where the other is expected does not compile.
     */
    fun addCEAInvalidParameter(invalidTripParam: com.peldeto.mmx.car.protocol.smartapps.cea.dao.InvalidTripParam, callback: CallBackListener<Unit>? = null) {
        pimsSmartAppsUseCase.addCEAInvalidParameter(invalidTripParam, callback)
    }

    /**
     * Unlike initialize below, which reports Unit, adding a car reports a TripBO through its
     * callback. The gdpr flag is forwarded unchanged.
     */
    fun addCar(carID: String, gdpr: Boolean, callback: CallBackListener<TripBO>? = null) {
        pimsSmartAppsUseCase.addCar(carID, gdpr, callback)
    }

    fun initialize(newCarID: String, callback: CallBackListener<Unit>? = null) {
        pimsSmartAppsUseCase.initialize(newCarID, callback)
    }

    /**
     * No range check happens here, so a negative, zero or NaN fuelPrice reaches the delegate
     * exactly as given.
     */
    fun setFuelPrice(fuelPrice: Float, callback: CallBackListener<Unit>? = null) {
        pimsSmartAppsUseCase.setFuelPrice(fuelPrice, callback)
    }
    // endregion

}
