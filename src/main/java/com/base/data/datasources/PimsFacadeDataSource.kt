/*
 * Declares one facade over the vehicle libraries. It covers trip, alert and car-info storage keyed
 * by car ID, authentication, remote commands and charging schedules, navigation, and the O2C
 * service. Synchronous calls return data directly, and the annotated ones declare
 * UnknownCarException for a car ID. Asynchronous calls return nothing and report through the
 * library callback passed last. Setup calls such as configureAuthentManager, configureLRR and the
 * init functions return nothing, and the signatures do not fix their order against the data calls.
 */
package com.base.data.datasources

import android.app.Activity
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.net.Uri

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

interface PimsFacadeDataSource {

    fun logoutLRR(callback: LRRLogoutCallback)

    @Throws(UnknownCarException::class)
    fun reloadAlerts(carID: String)

    /**
     * Nullable and declares no exception, unlike getTripData and the other annotated trip reads;
     * getLatestTrip has the same shape.
     */
    fun getEarliestTrip(carID: String): TripBO?

    fun getBrand(): Brand

    /**
     * No vehicle identifier is passed; refreshLEVInformation reports through the same callback
     * type and adds a forceWakeUp flag.
     */
    fun getLEVInformation(callback: LRRVehicleInformationCallback)

    @Throws(UnknownCarException::class)
    fun getCurrentAlerts(carID: String): List<AlertBO>

    /**
     * startDate may be null but endDate may not, so a reload always carries an upper bound.
     */
    @Throws(UnknownCarException::class)
    fun reloadTrips(carID: String, startDate: Date?, endDate: Date)

    fun logout(callback: AuthentManagerCallback<Unit>)

    /**
     * Reads trip data from a content Uri, while the overload below takes the same data as a JSON
     * string; both share the VIN and convertDateToTimezone arguments and return an Int.
     */
    fun importTrips(selectedCarVIN: String, uri: Uri, convertDateToTimezone: Boolean): Int

    fun importTrips(selectedCarVIN: String, jsonString: String, convertDateToTimezone: Boolean): Int

    fun sendDestination(
        vin: String,
        destination: MMXCEANavigationLocation,
        preserve: Boolean,
        callback: MMXCEANavigationCallback<MMXCEANavigationStatus>
    )

    fun configureLRRVin(vin: String, callback: LongRangeRemoteCallback<Unit>)

    /**
     * The notification is a single Byte code; unsubscribeToLRRNotifications takes the same Byte
     * but reports through LRRConfigurationCallback instead.
     */
    fun subscribeToLRRNotifications(notification: Byte, callback: LongRangeRemoteCallback<Unit>)

    fun activateAltranVehicle(vin: String)

    @Deprecated("To be removed later. Use getStepStatusByCarAssociationId in PimsUseCase.kt.")
    fun getStepStatusByCarAssociationId(carAssociationId: String, resetSteps: Boolean, callback: UVSCallback<Steps>)

    fun getO2CLastVehicleInformation(): O2CVehicleInformation?

    fun refreshLEVInformation(forceWakeUp: Boolean, callback: LRRVehicleInformationCallback)

    fun clearO2CData()

    @Deprecated("To be removed later. Not needed anymore with PIMS.")
    fun configureStrongAuthWith(iwServerUrl: String, iwMacId: String, callback: AuthentManagerCallback<Unit>)

    /**
     * CEAEnvironment is the smartapps CEA Environment imported under an alias, so it cannot be
     * confused with the long-range-remote Environment taken by configureLRR.
     */
    fun initCEACarProtocolService(ceaEnvironment: CEAEnvironment)

    /**
     * Takes the aliased CEA InvalidTripParam and declares no exception; the second
     * invalid-parameter method takes the non-CEA InvalidTripParam and declares
     * ObjectAlreadyExistsException.
     */
    fun addCEAInvalidParameter(invalidTripParam: CEAInvalidTripParam)

    fun getAlertTitle(carID: String, alert: AlertBO): String

    @Throws(UnknownCarException::class)
    fun getTripData(carID: String, idTrip: Long): TripBO?

    fun setForceReload(forceReload: Boolean)

    fun startO2CService()

    @Throws(ObjectAlreadyExistsException::class)
    fun addAltranInvalidParameter(invalidTripParam: InvalidTripParam)

    fun configureAuthentManager(
        environment: AuthentEnv,
        url: String,
        brand: Brand,
        clientId: String,
        clientSecret: String,
    )

    /**
     * The Boolean carries the outcome for a known car; an unknown carID is declared to surface as
     * UnknownCarException instead.
     */
    @Throws(UnknownCarException::class)
    fun deleteCar(carID: String): Boolean

    fun startO2CService(vin: String)

    fun setProcessCallback(callback: LRROperationCallback)

    /**
     * Trip IDs here are Int, while getTripData and getTripPositions take Long IDs, so values are
     * widened when passed on.
     */
    fun getInvalidTripIdForVin(vin: String): List<Int>

    fun isO2CServiceStarted(): Boolean

    @Throws(UnknownCarException::class)
    fun deleteTrip(carID: String, trip: TripBO): Boolean

    @Throws(UnknownCarException::class)
    fun getTripPositions(carID: String, tripId: Long): List<TripPositionBO>

    fun mergeTrips(carID: String, trips: List<TripBO>): TripBO

    @Deprecated("To be removed later. Not needed anymore with PIMS.")
    fun initUVS(configuration: UVSConfiguration)

    fun getO2CSavedVIN(): String

    fun initCarProtocolStrategy(
        carProtocolList: HashMap<EnumProtocol, CarProtocolInterfaceService>?,
    ): CarProtocolStrategyService
    @Deprecated("To be removed later. Use getCarKeyStatus in PimsUseCase.kt.")
    fun getCarKeyStatus(xTransactionId: String, callback: CarKeyCallback<CarKeyStatus>)

    fun initMMXCEANavigation(environment: MMXCEANavigationEnvironment)

    /**
     * The list reads differ in nullability: listTrips and listTripsByDatesAndCategories may return
     * null, while listTripsByDates returns a non-null list.
     */
    @Throws(UnknownCarException::class)
    fun listTrips(carID: String): List<TripBO>?

    fun getCoordinates(intent: Intent, callback: MMXCEANavigationCallback<MMXCEANavigationLocation>)

    fun addCar(carID: String, protocols: List<EnumProtocol>)

    fun getLatestTrip(carID: String): TripBO?

    fun setCyclingMode(cyclingMode: Boolean, bleDevice: BluetoothDevice?)

    @Throws(UnknownCarException::class)
    fun listTripsByDates(carID: String, startDate: Date?, endDate: Date?): List<TripBO>

    /**
     * Takes no carID, unlike updateTrips, yet still declares UnknownCarException.
     */
    @Throws(UnknownCarException::class)
    fun updateTrip(trip: TripBO)

    fun stopO2CService()

    fun hasDongle(): Boolean

    @Throws(UnknownCarException::class)
    fun getCarInfo(carID: String): CarInfoBO?

    fun initO2C(activity: Activity, callback: O2CCallback)

    @Throws(UnknownCarException::class)
    fun updateTrips(carID: String, trips: List<TripBO>)

    @Throws(UnknownCarException::class)
    fun reloadCarInfo(carID: String)

    /**
     * The next charging date arrives as a String rather than a Date, so its expected format is set
     * by the implementation.
     */
    fun scheduleDeferredChargeTime(nextDeferredChargingDate: String, startNow: Boolean, checkStartCharge: Boolean, callback: LRRCommandCallback<Any>)

    @Deprecated("To be removed later. Not needed anymore with PIMS.")
    fun initCarKey(carKeyEnvironment: CarKeyEnvironment)

    fun configureLRR(environment: Environment)

    fun initialize(newCarID: String?)

    fun scheduleImmediateCharging(startNow: Boolean, callback: LRRCommandCallback<Any>)

    fun unsubscribeToLRRNotifications(notification: Byte, callback: LRRConfigurationCallback)

    /**
     * precondInformation may be null; like both charging methods it reports through
     * LRRCommandCallback<Any>, so results reach callers untyped.
     */
    fun schedulePrecond(startNow: Boolean, precondInformation: LRRPrecondInformation?, callback: LRRCommandCallback<Any>)

    fun getPrivacy(vin: String, callback: MMXCEANavigationCallback<MMXCEANavigationPrivacy>)

    @Throws(UnknownCarException::class)
    fun listTripsByDatesAndCategories(
        carID: String,
        startDate: Date?,
        endDate: Date?,
        categories: List<Int>,
    ): List<TripBO>?
}
