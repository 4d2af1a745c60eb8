/*
 * Implements PimsFacadeDataSource by forwarding every call to one PIMSFacade built from the
 * Context given at construction. The calls cover long-range remote commands, car key status, UVS
 * steps, O2C service control, navigation, authentication, and the car-protocol store of cars,
 * trips and alerts. State set by the init and configure calls lives in that facade, not here, and
 * this class enforces no order between those calls and the rest. The only logic added here is
 * turning nullable facade results into false, 0, "" or empty lists, and skipping the facade for
 * category queries that lack a date.
 */
package com.base.framework.datasources.impl

import android.app.Activity
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.net.Uri

import com.base.data.datasources.PimsFacadeDataSource
import com.obreno.mmx.authent.enums.AuthentEnv
import com.obreno.mmx.authent.enums.Brand
import com.obreno.mmx.carKey.enums.CarKeyEnvironment
import com.obreno.mmx.longrangeremote.callbacks.LRRLogoutCallback
import com.obreno.mmx.longrangeremote.enums.Environment
import com.obreno.mmx.longrangeremote.model.LRRPrecondInformation
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationEnvironment
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationPrivacy
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationStatus
import com.obreno.mmx.mmxceanavigation.model.MMXCEANavigationLocation
import com.obreno.mmx.o2c.model.O2CVehicleInformation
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
import com.obreno.pims.core.callbacks.UVSCallback
import com.obreno.pims.core.model.CarKeyStatus
import com.obreno.pims.facade.PIMSFacade
import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO
import com.peldeto.mmx.car.protocol.icarprotocol.bo.CarInfoBO
import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO
import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripPositionBO
import com.peldeto.mmx.car.protocol.icarprotocol.service.CarProtocolInterfaceService
import com.peldeto.mmx.car.protocol.smartapps.cea.dao.InvalidTripParam as CEAInvalidTripParam
import com.peldeto.mmx.car.protocol.smartapps.cea.util.Environment as CEAEnvironment
import com.peldeto.mmx.car.protocol.smartapps.dao.InvalidTripParam
import com.peldeto.mmx.car.protocol.smartapps.exception.ObjectAlreadyExistsException
import com.peldeto.mmx.car.protocol.strategy.bo.EnumProtocol
import com.peldeto.mmx.car.protocol.strategy.exception.UnknownCarException
import com.peldeto.mmx.car.protocol.strategy.service.CarProtocolStrategyService

import java.util.Date
import java.util.HashMap

import kotlin.Unit

/**
 * Thin adapter with no fields of its own besides the facade, so it adds no caching or threading
 * rules beyond what PIMSFacade has.
 */
class PimsFacadeDataSourceImpl(context: Context) : PimsFacadeDataSource {
    /**
     * One facade per data source instance, created eagerly in the constructor; every method below
     * shares it, so a second PimsFacadeDataSourceImpl gets separate facade state.
     */
    private val pimsFacade: PIMSFacade = PIMSFacade(context)

    override fun configureLRR(environment: Environment) {
        return pimsFacade.configureLRR(environment)
    }

    /**
     * The result is delivered only through callback; nothing is returned to the caller.
     */
    override fun configureLRRVin(vin: String, callback: LongRangeRemoteCallback<Unit>) {
        vin?.let { pimsFacade.configureLRRVin(it, callback) }
    }

    override fun setProcessCallback(callback: LRROperationCallback) {
        return pimsFacade.setProcessCallback(callback)
    }

    override fun refreshLEVInformation(forceWakeup: Boolean, callback: LRRVehicleInformationCallback) {
        return pimsFacade.refreshLEVInformation(forceWakeup, callback)
    }

    override fun getLEVInformation(callback: LRRVehicleInformationCallback) {
        return pimsFacade.getLEVInformation(callback)
    }

    override fun scheduleImmediateCharging(startNow: Boolean, callback: LRRCommandCallback<Any>) {
        return pimsFacade.scheduleImmediateCharging(startNow, callback)
    }

    /**
     * The deferred charging date is passed on as the raw string, so any format check happens
     * inside the facade, not here.
     */
    override fun scheduleDeferredChargeTime(nextDeferredChargingDate: String, startNow: Boolean, checkStartCharge: Boolean, callback: LRRCommandCallback<Any>) {
        return pimsFacade.scheduleDeferredChargeTime(nextDeferredChargingDate, startNow, checkStartCharge, callback)
    }

    override fun schedulePrecond(startNow: Boolean, precondInformation: LRRPrecondInformation?, callback: LRRCommandCallback<Any>) {
        return pimsFacade.schedulePrecond(startNow, precondInformation, callback)
    }

    override fun logoutLRR(callback: LRRLogoutCallback) {
        return pimsFacade.logoutLRR(callback)
    }

    /**
     * The notification is a single Byte handed on unchanged; its meaning is defined by the facade.
     */
    override fun subscribeToLRRNotifications(notification: Byte, callback: LongRangeRemoteCallback<Unit>) {
        return pimsFacade.subscribeToLRRNotifications(notification, callback)
    }

    override fun unsubscribeToLRRNotifications(notification: Byte, callback: LRRConfigurationCallback) {
        return pimsFacade.unsubscribeToLRRNotifications(notification, callback)
    }

    override fun initCarKey(carKeyEnvironment: CarKeyEnvironment) {
        return pimsFacade.initCarKey(carKeyEnvironment)
    }

    override fun getCarKeyStatus(xTransactionId: String, callback: CarKeyCallback<CarKeyStatus>) {
        return pimsFacade.getCarKeyStatus(xTransactionId, callback)
    }

    override fun initUVS(configuration: UVSConfiguration) {
        return pimsFacade.initUVS(configuration)
    }

    override fun getStepStatusByCarAssociationId(carAssociationId: String, resetSteps: Boolean, callback: UVSCallback<Steps>) {
        return pimsFacade.getStepStatusByCarAssociationId(carAssociationId, resetSteps, callback)
    }

    override fun initO2C(activity: Activity, callback: O2CCallback) {
        pimsFacade.initO2C(activity, callback)
    }

    override fun isO2CServiceStarted(): Boolean {
        // A null answer from the facade is reported as false, so callers cannot tell "not started"
        // from "unknown".
        return pimsFacade.isO2CServiceStarted() ?: false
    }

    override fun startO2CService() {
        pimsFacade.startO2CService()
    }

    override fun stopO2CService() {
        pimsFacade.stopO2CService()
    }

    override fun clearO2CData() {
        pimsFacade.clearO2CData()
    }

    /**
     * Overload of startO2CService that also passes a VIN; the no-argument version above leaves the
     * choice of vehicle to the facade.
     */
    override fun startO2CService(vin: String) {
        pimsFacade.startO2CService(vin)
    }

    override fun hasDongle(): Boolean {
        return pimsFacade.hasDongle() ?: false
    }

    override fun getO2CSavedVIN(): String {
        // Falls back to an empty string when no VIN is saved, so callers should test isEmpty
        // rather than null.
        return pimsFacade.getO2CSavedVIN() ?: ""
    }

    override fun getO2CLastVehicleInformation(): O2CVehicleInformation? {
        return pimsFacade.getO2CLastVehicleInformation()
    }

    override fun initMMXCEANavigation(environment: MMXCEANavigationEnvironment) {
        pimsFacade.initMMXCEANavigation(environment)
    }

    override fun getCoordinates(intent: Intent, callback: MMXCEANavigationCallback<MMXCEANavigationLocation>) {
        pimsFacade.getCoordinates(intent, callback)
    }

    override fun getPrivacy(vin: String, callback: MMXCEANavigationCallback<MMXCEANavigationPrivacy>) {
        pimsFacade.getPrivacy(vin, callback)
    }

    override fun sendDestination(vin: String, destination: MMXCEANavigationLocation, preserve: Boolean, callback: MMXCEANavigationCallback<MMXCEANavigationStatus>) {

        pimsFacade.sendDestination( vin, destination, preserve, callback)
    }

    /**
     * Credentials and URL are passed straight through and not kept in this class.
     */
    override fun configureAuthentManager(
        environment: AuthentEnv,
        url: String,
        brand: Brand,
        clientId: String,
        clientSecret: String
    ) {
        pimsFacade.configureAuthentManager(environment, url, brand, clientId, clientSecret)
    }

    override fun logout(callback: AuthentManagerCallback<Unit>) {
        pimsFacade.logout(callback)
    }

    override fun configureStrongAuthWith(iwServerUrl: String, iwMacId: String, callback: AuthentManagerCallback<Unit>) {
        pimsFacade.configureStrongAuthWith(iwServerUrl, iwMacId, callback)
    }

    override fun getBrand(): Brand {
        return pimsFacade.getBrand()
    }

    /**
     * The protocol map may be null and is forwarded as is; the returned strategy service comes
     * directly from the facade.
     */
    override fun initCarProtocolStrategy(carProtocolList: java.util.HashMap<EnumProtocol, CarProtocolInterfaceService>?): CarProtocolStrategyService {
        return pimsFacade.initCarProtocolStrategy(carProtocolList)
    }

    @Throws(UnknownCarException::class)
    override fun getCarInfo(carID: String): CarInfoBO? {
        return pimsFacade.getCarInfo(carID)
    }

    @Throws(UnknownCarException::class)
    override fun updateTrip(trip: TripBO) {
        pimsFacade.updateTrip(trip)
    }

    @Throws(UnknownCarException::class)
    override fun updateTrips(carID: String, trips: List<TripBO>) {
        pimsFacade.updateTrips(carID, trips)
    }

    override fun importTrips(selectedCarVIN: String, jsonString: String, convertDateToTimezone: Boolean): Int {
        // Returns the facade's count of imported trips, or 0 if it yields null, e.g. a null result
        // gives 0, the same as importing nothing.
        return pimsFacade.importTrips(selectedCarVIN, jsonString, convertDateToTimezone) ?: 0
    }

    /**
     * Same as the JSON-string overload, but the trip data is read from the given Uri instead.
     */
    override fun importTrips(selectedCarVIN: String, uri: Uri, convertDateToTimezone: Boolean): Int {
        return pimsFacade.importTrips(selectedCarVIN, uri, convertDateToTimezone) ?: 0
    }

    @Throws(UnknownCarException::class)
    override fun listTrips(carID: String): List<TripBO> {
        // A null list from the facade becomes an empty list, so callers never receive null here.
        return pimsFacade.listTrips(carID) ?: emptyList()
    }

    override fun getInvalidTripIdForVin(vin: String): List<Int> {
        // Empty list when the facade returns null, so "no invalid trips" and "no answer" look the
        // same.
        return pimsFacade.getInvalidTripIdForVin(vin) ?: emptyList()
    }

    @Throws(UnknownCarException::class)
    override fun listTripsByDates(carID: String, startDate: Date?, endDate: Date?): List<TripBO> {
        // Both dates may be null and are forwarded unchanged, unlike
        // listTripsByDatesAndCategories, which stops early on a null date.
        return pimsFacade.listTripsByDates(carID, startDate, endDate) ?: emptyList()
    }

    override fun getLatestTrip(carID: String): TripBO? {
        return pimsFacade.getLatestTrip(carID)
    }

    override fun addCar(carID: String, protocols: List<EnumProtocol>) {
        pimsFacade.addCar(carID, protocols)
    }

    /**
     * newCarID may be null; the facade decides what initialisation means in that case.
     */
    override fun initialize(newCarID: String?) {
        pimsFacade.initialize(newCarID)
    }

    @Throws(UnknownCarException::class)
    override fun deleteCar(carID: String): Boolean {
        // Null from the facade counts as "not deleted" (false).
        return pimsFacade.deleteCar(carID) ?: false
    }

    override fun getEarliestTrip(carID: String): TripBO? {
        return pimsFacade.getEarliestTrip(carID)
    }

    override fun setForceReload(forceReload: Boolean) {
        pimsFacade.setForceReload(forceReload)
    }

    @Throws(UnknownCarException::class)
    override fun reloadCarInfo(carID: String) {
        pimsFacade.reloadCarInfo(carID)
    }

    @Throws(UnknownCarException::class)
    override fun reloadAlerts(carID: String) {
        pimsFacade.reloadAlerts(carID)
    }

    @Throws(UnknownCarException::class)
    override fun getCurrentAlerts(carID: String): List<AlertBO> {
        // Empty list stands in for a null alert list.
        return pimsFacade.getCurrentAlerts(carID) ?: emptyList()
    }

    override fun getAlertTitle(carID: String, alert: AlertBO): String {
        // An empty title is returned when the facade has none for this alert.
        return pimsFacade.getAlertTitle(carID, alert) ?: ""
    }

    /**
     * bleDevice may be null and is passed through; the facade handles the missing device.
     */
    override fun setCyclingMode(cyclingMode: Boolean, bleDevice: BluetoothDevice?) {
        pimsFacade.setCyclingMode(cyclingMode, bleDevice)
    }

    @Throws(UnknownCarException::class)
    override fun getTripData(carID: String, idTrip: Long): TripBO? {
        return pimsFacade.getTripData(carID, idTrip)
    }

    @Throws(UnknownCarException::class)
    override fun listTripsByDatesAndCategories(carID: String, startDate: Date?, endDate: Date?, categories: List<Int>): List<TripBO> {
        // Either date missing short-circuits to an empty list without calling the facade; e.g.
        // startDate set and endDate null gives [] and no lookup.
        return if (startDate == null || endDate == null) {
            emptyList()
        } else {
            // Reached only with both dates non-null; a null result from the facade still becomes
            // an empty list.
            pimsFacade.listTripsByDatesAndCategories(carID, startDate, endDate, categories) ?: emptyList()
        }
    }

    @Throws(UnknownCarException::class)
    override fun reloadTrips(carID: String, startDate: Date?, endDate: Date) {
        pimsFacade.reloadTrips(carID, startDate, endDate)
    }

    /**
     * No fallback: the merged trip is returned exactly as the facade produces it.
     */
    override fun mergeTrips(carID: String, trips: List<TripBO>): TripBO {
        return pimsFacade.mergeTrips(carID, trips)
    }

    @Throws(UnknownCarException::class)
    override fun deleteTrip(carID: String, trip: TripBO): Boolean {
        // A null answer counts as the trip not being deleted.
        return pimsFacade.deleteTrip(carID, trip) ?: false
    }

    @Throws(UnknownCarException::class)
    override fun getTripPositions(carID: String, tripId: Long): List<TripPositionBO> {
        // An empty list stands in for a null list of positions.
        return pimsFacade.getTripPositions(carID, tripId) ?: emptyList()
    }

    override fun activateAltranVehicle(vin: String) {
        pimsFacade.activateAltranVehicle(vin)
    }

    @Throws(ObjectAlreadyExistsException::class)
    override fun addAltranInvalidParameter(invalidTripParam: InvalidTripParam) {
        pimsFacade.addAltranInvalidParameter(invalidTripParam)
    }

    /**
     * CEAEnvironment is an import alias, kept apart from the long-range remote Environment type
     * used by configureLRR.
     */
    override fun initCEACarProtocolService(ceaEnvironment: CEAEnvironment) {
        pimsFacade.initCEACarProtocolService(ceaEnvironment)
    }

    /**
     * Takes the CEA InvalidTripParam (aliased import), a different type from the one
     * addAltranInvalidParameter accepts.
     */
    override fun addCEAInvalidParameter(invalidTripParam: CEAInvalidTripParam) {
        pimsFacade.addCEAInvalidParameter(invalidTripParam)
    }
}
