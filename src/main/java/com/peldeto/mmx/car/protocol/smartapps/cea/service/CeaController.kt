/*
 * Runs the connection sequence with a vehicle module through a CeaAction: opening a session,
 * checking the VIN, optional activation and clearing of trips, subscribing to live trips, then
 * draining stored trips by fetching, saving and acknowledging each until the car reports a count
 * of zero. Each step is started from the success callback of the one before, usually after a short
 * timer delay. Results and failures are broadcast on the default EventBus instead of being
 * returned. The DAOs hold trips, alerts, vehicle configuration and pending-activation flags, while
 * a DataControl record in SharedPreferences keeps the last trip date and a session retry counter.
 * Trip numbers saved during a run collect in a shared list and are reported together once the
 * stored count reaches zero.
 */
package com.peldeto.mmx.car.protocol.smartapps.cea.service

import android.content.Context
import android.content.SharedPreferences
import com.obreno.cd2.vehicleconnection.callbacks.IMCManagerListener
import com.obreno.cd2.vehicleconnection.models.device.MCDevice
import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO
import com.peldeto.mmx.car.protocol.icarprotocol.enums.ProtocolEnum
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolCarConnectedEvent
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolNewTripEvent
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolNewTripsEvent
import com.peldeto.mmx.car.protocol.smartapps.cea.Constants
import com.peldeto.mmx.car.protocol.smartapps.cea.R
import com.peldeto.mmx.car.protocol.smartapps.cea.SmartAppsSignal
import com.peldeto.mmx.car.protocol.smartapps.cea.dao.AlertDAO
import com.peldeto.mmx.car.protocol.smartapps.cea.dao.CarActivationDAO
import com.peldeto.mmx.car.protocol.smartapps.cea.dao.Trip
import com.peldeto.mmx.car.protocol.smartapps.cea.dao.TripDAO
import com.peldeto.mmx.car.protocol.smartapps.cea.dao.VehicleConfigDAO
import com.peldeto.mmx.car.protocol.smartapps.cea.event.CarPrivacyEvent
import com.peldeto.mmx.car.protocol.smartapps.cea.event.CeaErrorEvent
import com.peldeto.mmx.car.protocol.smartapps.cea.event.CheckVinFailedEvent
import com.peldeto.mmx.car.protocol.smartapps.cea.event.ClearTripErrorEvent
import com.peldeto.mmx.car.protocol.smartapps.cea.event.ClearTripSuccessEvent
import com.peldeto.mmx.car.protocol.smartapps.cea.event.InvalidTripDeletedEvent
import com.peldeto.mmx.car.protocol.smartapps.cea.event.InvalidTripToDeleteEvent
import com.peldeto.mmx.car.protocol.smartapps.cea.event.PermissionListErrorEvent
import com.peldeto.mmx.car.protocol.smartapps.cea.event.PermissionListSuccessEvent
import com.peldeto.mmx.car.protocol.smartapps.cea.event.StoredTripErrorEvent
import com.peldeto.mmx.car.protocol.smartapps.cea.event.SubscribeErrorEvent
import com.peldeto.mmx.car.protocol.smartapps.cea.event.SubscribeSuccessEvent
import com.peldeto.mmx.car.protocol.smartapps.cea.event.TripCountErrorEvent
import com.peldeto.mmx.car.protocol.smartapps.cea.event.TripCountSuccessEvent
import com.peldeto.mmx.car.protocol.smartapps.cea.event.UinErrorEvent
import com.peldeto.mmx.car.protocol.smartapps.cea.event.UinSuccessEvent
import com.peldeto.mmx.car.protocol.smartapps.cea.event.AckTripErrorEvent
import com.peldeto.mmx.car.protocol.smartapps.cea.event.AckTripSuccessEvent
import com.peldeto.mmx.car.protocol.smartapps.cea.event.ActivateErrorEvent
import com.peldeto.mmx.car.protocol.smartapps.cea.event.ActivateSuccessEvent
import com.peldeto.mmx.car.protocol.smartapps.cea.exception.ObjectAlreadyExistsException
import com.peldeto.mmx.car.protocol.smartapps.cea.exception.ObjectNotFoundException
import com.peldeto.mmx.car.protocol.smartapps.cea.model.DataControl
import com.peldeto.mmx.car.protocol.smartapps.cea.service.callbacks.CheckVinCallback
import com.peldeto.mmx.car.protocol.smartapps.cea.service.callbacks.GetCarDataCallback
import com.peldeto.mmx.car.protocol.smartapps.cea.service.callbacks.GetPrivacyCallback
import com.peldeto.mmx.car.protocol.smartapps.cea.service.callbacks.GetStoredTripsCallback
import com.peldeto.mmx.car.protocol.smartapps.cea.service.callbacks.GetTripCountCallback
import com.peldeto.mmx.car.protocol.smartapps.cea.service.callbacks.GetUinCallback
import com.peldeto.mmx.car.protocol.smartapps.cea.service.callbacks.GetVersionCallback
import com.peldeto.mmx.car.protocol.smartapps.cea.service.callbacks.GetVinCallback
import com.peldeto.mmx.car.protocol.smartapps.cea.service.callbacks.SetPermissionCallback
import com.peldeto.mmx.car.protocol.smartapps.cea.service.callbacks.SimpleCallback
import com.peldeto.mmx.car.protocol.smartapps.cea.service.callbacks.SubscribeTrip
import com.peldeto.mmx.car.protocol.smartapps.cea.service.provider.CustomerIdProvider
import com.peldeto.mmx.car.protocol.smartapps.cea.service.provider.CustomerIdResult
import com.peldeto.mmx.car.protocol.smartapps.cea.util.AlertDaoHelper
import com.peldeto.mmx.car.protocol.smartapps.cea.util.DataControlHelper
import com.peldeto.mmx.utility.logger.util.Logger
import de.greenrobot.event.EventBus
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Objects
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.CopyOnWriteArrayList

/**
 * All device calls go through action, and the customer id needed for subscribing comes
 * asynchronously from customerIdProvider. Besides the DAOs, the only state held in memory is
 * tripNotNotified.
 */
class CeaController(private val context: Context,
                    private val action: CeaAction,
                    private val sharedPref: SharedPreferences,
                    private val customerIdProvider: CustomerIdProvider) {
    /**
     * Protocol tag passed with the invalid-trip events posted by onCheckTripCount and
     * onSetAckInvalidTrip.
     */
    private val PROTOCOL_NAME = "CEA"
    /**
     * Format for every date written into DataControl and the invalid-trip events. SimpleDateFormat
     * is built with the default locale, so the month abbreviation follows the device language.
     */
    private val DATA_FORMAT_PATTERN = "dd-MMM-yyyy HH:mm:ss"
    private val vehiculeConfig = VehicleConfigDAO(context)
    private val alertDao = AlertDAO(context)
    private val tripDao = TripDAO(context)
    /**
     * Trip numbers saved since the last batched report. getStoredTrip and onNewTripSuccess append
     * a number only when the insert succeeded. onTripCount reads the list and clears it when the
     * count reaches 0.
     */
    private val tripNotNotified = mutableListOf<Long>()
    private val carActivationDAO = CarActivationDAO(context)
    /**
     * Bounds two counters: the session retry value kept in DataControl (onSessionOpened) and the
     * number of extra attempts in setAckInvalidTrip.
     */
    private val MAX_RETRY = 3

    /**
     * Runs func once on a new Timer thread after delay milliseconds, 500 by default. The task
     * cancels its own timer, so that thread ends after the single run. Every step chained through
     * here therefore runs off the caller's thread, at least delay milliseconds after the step that
     * scheduled it.
     */
    fun withDelay(delay: Long = 500, func: () -> Unit) {
        val timer = Timer("SettingUp", false)
        timer.schedule(object : TimerTask() {
            override fun run() {
                timer.cancel()
                func()
            }
        }, delay)
    }

    /**
     * Pass-through: the version result goes straight to the caller's callback.
     */
    fun getSupportedVersion(callback: GetVersionCallback) {
        Logger.get().v(this.javaClass, "CAR_PROTOCOL_SMARTAPPS_CEA", "getSupportedVersion", "")
        action.getVersion(callback)
    }

    /**
     * The outcome is only logged. Callers get no callback or event for success or failure.
     */
    fun startDiscover() {
        Logger.get().v(this.javaClass, "CAR_PROTOCOL_SMARTAPPS_CEA", "startDiscover", "")
        action.startDiscover(object : SimpleCallback {
            override fun onSuccess() {
                Logger.get().d(this@CeaController.javaClass, "CAR_PROTOCOL_SMARTAPPS_CEA", "startDiscover.onSuccess", "")
            }

            override fun onError(code: Int, message: String) {
                Logger.get().w(this@CeaController.javaClass, "CAR_PROTOCOL_SMARTAPPS_CEA", "startDiscover.onError", "Discover failed")
            }
        })
    }

    fun stopDiscover() {
        Logger.get().v(this.javaClass, "CAR_PROTOCOL_SMARTAPPS_CEA", "stopDiscover", "")
        action.stopDiscover(object : SimpleCallback {
            override fun onSuccess() {
                Logger.get().d(this@CeaController.javaClass, "CAR_PROTOCOL_SMARTAPPS_CEA", "stopService.onSuccess", "stop with success")
            }

            override fun onError(code: Int, message: String) {
                Logger.get().w(this@CeaController.javaClass, "CAR_PROTOCOL_SMARTAPPS_CEA", "stopService.onError", "Fail to stopDiscover, code: $code, message: $message")
            }
        })
    }

    /**
     * The UIN read reaches listeners twice: once as an event and once through the callback. On
     * error, a localized UinErrorEvent and the raw CeaErrorEvent are both posted before the
     * callback runs.
     */
    fun getCarData(callback: GetCarDataCallback) {
        Logger.get().v(this.javaClass, "CAR_PROTOCOL_SMARTAPPS_CEA", "getCarData", "")
        action.getConfigurationUIN(object : GetUinCallback {
            override fun onSuccess(data: String) {
                EventBus.getDefault().post(UinSuccessEvent(data))
                callback.onSuccess(data)
            }

            override fun onError(code: Int, message: String) {
                EventBus.getDefault().post(UinErrorEvent(handleError(code)))
                EventBus.getDefault().post(CeaErrorEvent(code, message))
                callback.onError(code, message)
            }
        })
    }

    /**
     * keepOrClear is handed to action unchanged. Success, and error code 1, lead to a delayed
     * subscribeTrip with the same vin and uin.
     */
    fun clearTrips(vin: String, uin: String, keepOrClear: Boolean) {
        Logger.get().v(this.javaClass, "CAR_PROTOCOL_SMARTAPPS_CEA", "clearTrips", "")
        action.clearTrips(vin, keepOrClear, object : SimpleCallback {
            override fun onSuccess() {
                Logger.get().d(this@CeaController.javaClass, "CAR_PROTOCOL_SMARTAPPS_CEA", "clearTrips.onSuccess", "")
                // The subscription is delayed while the success event is posted at once, so
                // listeners see ClearTripSuccessEvent before subscribing starts.
                withDelay {
                    subscribeTrip(vin, uin)
                }
                EventBus.getDefault().post(ClearTripSuccessEvent("ClearTrip done"))
            }

            override fun onError(code: Int, message: String) {
                Logger.get().w(this@CeaController.javaClass, "CAR_PROTOCOL_SMARTAPPS_CEA", "clearTrips.onError", "code: $code, message: $message")

                // Code 1 takes the same path as success, reported as zero trips deleted. Any other
                // code sets the activation flag back to pending, so the next onSessionOpened or
                // zero-count check calls activate again, and the chain stops here.
                if (code != 1) {
                    carActivationDAO.updateCarActivation(vin, true)
                    EventBus.getDefault().post(ClearTripErrorEvent(handleError(code)))
                    EventBus.getDefault().post(CeaErrorEvent(code, message))
                } else {
                    withDelay {
                        subscribeTrip(vin, uin)
                    }
                    EventBus.getDefault().post(ClearTripSuccessEvent("ClearTrip done. There was 0 trip to delete"))
                }
            }
        })
    }

    /**
     * Needs the customer id first. If the provider returns anything other than Success, only
     * SubscribeErrorEvent is posted, with no CeaErrorEvent and no retry. The subscribe callback
     * has three paths: subscribed, failed, and a live trip delivered.
     */
    fun subscribeTrip(vin: String, uin: String) {
        Logger.get().v(this.javaClass, "CAR_PROTOCOL_SMARTAPPS_CEA", "subscribeTrip", "vin: $vin, uin: $uin")
        customerIdProvider.getCustomerID { result ->
            if (result is CustomerIdResult.Success) {
                action.subscribeTrip(vin, result.customerId, alertDao, object : SubscribeTrip {
                    override fun onSuccess() {
                        Logger.get().d(this@CeaController.javaClass, "CAR_PROTOCOL_SMARTAPPS_CEA", "subscribeTrip.onSuccess", "vin: $vin, uin: $uin")
                        // Privacy is read at once while the trip count is read after a delay. The
                        // count read starts the stored-trip loop getTripCount → onTripCount →
                        // getStoredTrip → setAckTrip → getTripCount.
                        getPrivacy(uin)
                        withDelay {
                            getTripCount(vin, uin, result.customerId)
                        }
                        EventBus.getDefault().post(SubscribeSuccessEvent("Subscription to current trip with Success"))
                    }

                    override fun onError(code: Int, message: String) {
                        Logger.get().w(this@CeaController.javaClass, "CAR_PROTOCOL_SMARTAPPS_CEA", "subscribeTrip.onError", "code: $code, message: $message")
                        EventBus.getDefault().post(SubscribeErrorEvent(handleError(code)))
                        EventBus.getDefault().post(CeaErrorEvent(code, message))
                    }

                    // May fire for each live trip while subscribed. A null trip is reported with a
                    // SubscribeSuccessEvent carrying an invalid-data text rather than an error
                    // event.
                    override fun onNewTrip(trip: Trip?) {
                        Logger.get().d(this@CeaController.javaClass, "CAR_PROTOCOL_SMARTAPPS_CEA", "subscribeTrip.onNewTrip", "trip: ${trip?.tripNumber}")
                        trip?.let { onNewTripSuccess(vin, result.customerId, uin, trip) }
                                ?: EventBus.getDefault().post(SubscribeSuccessEvent(SmartAppsSignal.CurrentTripSignal.name.plus(" : invalid data")))
                    }
                })
            } else {
                Logger.get().w(this@CeaController.javaClass, "CAR_PROTOCOL_SMARTAPPS_CEA", "subscribeTrip.getCustomerID", "customer ID unavailable")
                EventBus.getDefault().post(SubscribeErrorEvent("Customer ID unavailable"))
            }
        }
    }

    /**
     * Compares the VIN read from the car with the expected one by exact, case-sensitive string
     * equality. On a mismatch, the car's value is passed to onInvalidVin.
     */
    fun checkVin(vin: String, callback: CheckVinCallback) {
        Logger.get().v(this.javaClass, "CAR_PROTOCOL_SMARTAPPS_CEA", "checkVin", "vin: $vin")
        action.getVin(object : GetVinCallback {
            override fun onSuccess(value: String) {
                if (value == vin) {
                    callback.onSuccess()
                } else {
                    Logger.get().w(this@CeaController.javaClass, "CAR_PROTOCOL_SMARTAPPS_CEA", "checkVin.getVin.success", "vin: $vin should be : $value")
                    callback.onInvalidVin(value)
                }
            }

            override fun onError(code: Int, message: String) {
                Logger.get().w(this@CeaController.javaClass, "CAR_PROTOCOL_SMARTAPPS_CEA", "checkVin.getVin.onError", "code: $code, message: $message")
                callback.onError(code, message)
            }
        })
    }

    /**
     * The result is only broadcast. A failed read is posted as privacy -1 rather than as an error
     * event, and it never stops the subscribe chain.
     */
    private fun getPrivacy(uin: String) {
        Logger.get().v(this.javaClass, "CAR_PROTOCOL_SMARTAPPS_CEA", "getPrivacy", "uin: $uin")
        action.getPrivacy(uin, object : GetPrivacyCallback {
            override fun onSuccess(value: Int) {
                Logger.get().d(this@CeaController.javaClass, "CAR_PROTOCOL_SMARTAPPS_CEA", "getPrivacy.onSuccess", "uin: $uin, privacy: $value")
                EventBus.getDefault().post(CarPrivacyEvent(uin, value))
            }

            override fun onError(code: Int, message: String) {
                Logger.get().w(this@CeaController.javaClass, "CAR_PROTOCOL_SMARTAPPS_CEA", "getPrivacy.onError", "code: $code, message: $message")
                EventBus.getDefault().post(CarPrivacyEvent(uin, -1))
            }
        })
    }

    /**
     * The count decides the next step in onTripCount. On error, code -1 posts the message text as
     * is, without CeaErrorEvent, while other codes get a localized text plus CeaErrorEvent. Either
     * way the stored-trip loop stops there.
     */
    private fun getTripCount(vin: String, uin: String, customerId: String?) {
        Logger.get().v(this.javaClass, "CAR_PROTOCOL_SMARTAPPS_CEA", "getTripCount", "vin: $vin, uin: $uin, customerId: $customerId")
        action.getTripCount(vin, object : GetTripCountCallback {
            override fun onSuccess(count: Int) {
                Logger.get().d(this@CeaController.javaClass, "CAR_PROTOCOL_SMARTAPPS_CEA", "getTripCount.onSuccess", "count: $count")
                EventBus.getDefault().post(TripCountSuccessEvent("TripCount = $count"))
                onTripCount(vin, uin, count, customerId)
            }

            override fun onError(code: Int, message: String) {
                Logger.get().w(this@CeaController.javaClass, "CAR_PROTOCOL_SMARTAPPS_CEA", "getTripCount.onError", "code: $code, message: $message")
                if (code == -1)
                    EventBus.getDefault().post(TripCountErrorEvent(message))
                else {
                    EventBus.getDefault().post(TripCountErrorEvent(handleError(code)))
                    EventBus.getDefault().post(CeaErrorEvent(code, message))
                }
            }
        })
    }

    /**
     * Same count read as getTripCount, but used after the session retry limit is reached. It posts
     * no TripCountSuccessEvent and routes the count to onCheckTripCount.
     */
    private fun checkTripCount(vin: String, uin: String) {
        Logger.get().v(this.javaClass, "CAR_PROTOCOL_SMARTAPPS_CEA", "checkTripCount", "vin: $vin, uin: $uin")
        action.getTripCount(vin, object : GetTripCountCallback {
            override fun onSuccess(count: Int) {
                Logger.get().d(this@CeaController.javaClass, "CAR_PROTOCOL_SMARTAPPS_CEA", "checkTripCount.onSuccess", "count: $count")
                onCheckTripCount(vin, uin, count)
            }

            override fun onError(code: Int, message: String) {
                Logger.get().w(this@CeaController.javaClass, "CAR_PROTOCOL_SMARTAPPS_CEA", "checkTripCount.onError", "code: $code, message: $message")
                if (code == -1)
                    EventBus.getDefault().post(TripCountErrorEvent(message))
                else {
                    EventBus.getDefault().post(TripCountErrorEvent(handleError(code)))
                    EventBus.getDefault().post(CeaErrorEvent(code, message))
                }
            }
        })
    }

    /**
     * Fetches one stored trip. A null trip ends the loop silently. Alerts are saved and the trip
     * is acknowledged even when saveTrip returned false, so a trip already in the database is
     * still acknowledged and the loop moves on.
     */
    private fun getStoredTrip(vin: String, uin: String, customerId: String?) {
        Logger.get().v(this.javaClass, "CAR_PROTOCOL_SMARTAPPS_CEA", "getStoredTrip", "vin: $vin, uin: $uin, customerId: $customerId")
        action.getStoredTrip(vin, uin, alertDao, customerId, object : GetStoredTripsCallback {
            override fun onSuccess(trip: Trip?) {
                Logger.get().d(this@CeaController.javaClass, "CAR_PROTOCOL_SMARTAPPS_CEA", "getStoredTrip.onSuccess", "trip: ${trip?.tripNumber}")
                trip?.let {
                    val isSaved = saveTrip(vin, trip)
                    if (isSaved) {
                        Logger.get().d(javaClass, "CAR_PROTOCOL_SMARTAPPS_CEA", "getStoredTrip.onSuccess", "Trips saved with success: ${trip.tripNumber}")
                        tripNotNotified.add(trip.tripNumber.toLong())
                    } else {
                        Logger.get().w(javaClass, "CAR_PROTOCOL_SMARTAPPS_CEA", "getStoredTrip.onsuccess", "Trip not saved")
                    }

                    AlertDaoHelper.saveAlerts(vin, trip.listAlerts, alertDao)
                    // The acknowledgement re-reads the count in setAckTrip, so the loop runs until
                    // the count read back is 0. Example: counts of 2, 1, 0 mean two trips are
                    // fetched and acknowledged before onTripCount sends the batched report.
                    withDelay {
                        setAckTrip(vin, customerId, uin, trip.tripNumber)
                    }
                }

            }

            override fun onError(code: Int, message: String) {
                Logger.get().w(this@CeaController.javaClass, "CAR_PROTOCOL_SMARTAPPS_CEA", "getStoredTrip.onError", "code: $code, message: $message")
                if (code == -1)
                    EventBus.getDefault().post(StoredTripErrorEvent(message))
                else {
                    EventBus.getDefault().post(StoredTripErrorEvent(handleError(code)))
                    EventBus.getDefault().post(CeaErrorEvent(code, message))
                }

            }
        })
    }

    /**
     * On success, the trip count is read again after a delay, which keeps the stored-trip loop
     * going. On error, both error events are posted and the loop stops.
     */
    private fun setAckTrip(vin: String, customerId: String?, uin: String, tripNumber: Int) {
        Logger.get().v(this.javaClass, "CAR_PROTOCOL_SMARTAPPS_CEA", "setAckTrip", "vin: $vin, customerId: $customerId, uin: $uin, tripNumber: $tripNumber")
        action.setAckTrip(tripNumber, object : SimpleCallback {
            override fun onSuccess() {
                Logger.get().d(this@CeaController.javaClass, "CAR_PROTOCOL_SMARTAPPS_CEA", "setAckTrip.onSuccess", "")
                EventBus.getDefault().post(AckTripSuccessEvent("Trip $tripNumber acknowledged"))
                withDelay {
                    getTripCount(vin, uin, customerId)
                }
            }

            override fun onError(code: Int, message: String) {
                Logger.get().w(this@CeaController.javaClass, "CAR_PROTOCOL_SMARTAPPS_CEA", "setAckTrip.onError", "code: $code, message: $message")
                EventBus.getDefault().post(AckTripErrorEvent(handleError(code)))
                EventBus.getDefault().post(CeaErrorEvent(code, message))
            }

        })
    }

    /**
     * On success, the pending flag is cleared (false) before the delayed clearTrips with
     * keepOrClear true. The full chain is activate → clearTrips → subscribeTrip.
     */
    private fun activate(vin: String, uin: String) {
        Logger.get().v(this.javaClass, "CAR_PROTOCOL_SMARTAPPS_CEA", "activate", "vin: $vin, uin: $uin")
        action.activate(object : SimpleCallback {
            override fun onSuccess() {
                Logger.get().d(this@CeaController.javaClass, "CAR_PROTOCOL_SMARTAPPS_CEA", "activate.onSuccess", "")
                carActivationDAO.updateCarActivation(vin, false)
                withDelay {
                    clearTrips(vin, uin, true)
                }
                EventBus.getDefault().post(ActivateSuccessEvent("Activate done"))
            }

            override fun onError(code: Int, message: String) {
                Logger.get().w(this@CeaController.javaClass, "CAR_PROTOCOL_SMARTAPPS_CEA", "activate.onError", "code: $code, message: $message")
                EventBus.getDefault().post(ActivateErrorEvent(handleError(code)))
                EventBus.getDefault().post(CeaErrorEvent(code, message))
            }
        })
    }

    /**
     * Each failure schedules another attempt with tripNumber + 1 and retry + 1, up to MAX_RETRY
     * extra attempts. Example: a start at 5 that keeps failing tries 5, 6, 7 and 8; the failure at
     * 8 (retry 3) posts the error events and the chain stops.
     */
    private fun setAckInvalidTrip(vin: String, uin: String, tripNumber: Int, retry: Int = 0) {
        Logger.get().v(this.javaClass, "CAR_PROTOCOL_SMARTAPPS_CEA", "setAckInvalidTrip", "vin: $vin, tripNumber: $tripNumber")
        action.setAckInvalidTrip(vin, tripNumber, object : SimpleCallback {
            override fun onSuccess() {
                Logger.get().d(this@CeaController.javaClass, "CAR_PROTOCOL_SMARTAPPS_CEA", "setAckInvalidTrip.onSuccess", "")
                onSetAckInvalidTrip(vin, uin)
            }

            override fun onError(code: Int, message: String) {
                Logger.get().w(this@CeaController.javaClass, "CAR_PROTOCOL_SMARTAPPS_CEA", "setAckInvalidTrip.onError", "code: $code, message: $message")
                if (retry < MAX_RETRY) {
                    withDelay {
                        setAckInvalidTrip(vin, uin, tripNumber + 1, retry + 1)
                    }
                } else {
                    EventBus.getDefault().post(AckTripErrorEvent(handleError(code)))
                    EventBus.getDefault().post(CeaErrorEvent(code, message))
                }
            }
        })
    }

    /**
     * The activation record is inserted as pending before the session opens, so a successful setup
     * goes through activate unless that flag is cleared first. Only after the session opens and
     * the VIN matches are the success events posted, onSessionOpened started and
     * callback.onSuccess called.
     */
    fun setPermissionList(vin: String, uin: String, yesTokenJson: String, internetStatus: Boolean, isGPDR: Boolean,
                          callback: SetPermissionCallback) {
        Logger.get().v(this.javaClass, "CAR_PROTOCOL_SMARTAPPS_CEA", "setPermissionList",
                "vin: $vin, uin: $uin, isGPDR: $isGPDR")
        carActivationDAO.insertCarActivation(vin, true)
        action.openSession(yesTokenJson, object : SimpleCallback {
            override fun onSuccess() {
                Logger.get().d(this@CeaController.javaClass, "CAR_PROTOCOL_SMARTAPPS_CEA", "setPermissionList.onSuccess", "vin: $vin, uin: $uin, isGPDR: $isGPDR")
                checkVin(vin, object : CheckVinCallback {
                    override fun onSuccess() {
                        EventBus.getDefault().post(PermissionListSuccessEvent("Set permission list succeeded"))
                        EventBus.getDefault().post(CarProtocolCarConnectedEvent(ProtocolEnum.CEA, vin, internetStatus))
                        onSessionOpened(vin, uin, isGPDR)
                        callback.onSuccess()
                    }

                    // On a VIN mismatch, only CheckVinFailedEvent is posted; the caller's callback
                    // is never called on this path.
                    override fun onInvalidVin(vinReturned: String) {
                        Logger.get().w(this@CeaController.javaClass, "CAR_PROTOCOL_SMARTAPPS_CEA", "setPermissionList.checkVin.onInvalidVin", "vin: $vinReturned")
                        EventBus.getDefault().post(CheckVinFailedEvent(vinReturned))
                    }

                    // A VIN read error goes to the caller without a PermissionListErrorEvent.
                    override fun onError(code: Int, message: String) {
                        callback.onError(code, message)
                    }
                })
            }

            override fun onError(code: Int, message: String) {
                Logger.get().w(this@CeaController.javaClass, "CAR_PROTOCOL_SMARTAPPS_CEA", "setPermissionList.onError", "code: $code, message: $message")
                EventBus.getDefault().post(PermissionListErrorEvent(handleError(code)))
                callback.onError(code, message)
            }
        })
    }

    /**
     * Reached only after the session retry limit. A positive count means the stored trips are
     * treated as invalid and acknowledged away. A zero or negative count resets DataControl to now
     * with retry 0, then activates or subscribes.
     */
    private fun onCheckTripCount(vin: String, uin: String, count: Int) {
        if (count > 0) {
            val dataControl = DataControlHelper.get(sharedPref)
            // The !! relies on the record that onSessionOpened saves before it can reach
            // checkTripCount.
            EventBus.getDefault().post(InvalidTripToDeleteEvent(vin, dataControl!!.lastCurrentTripDate, PROTOCOL_NAME))
            removeInvalidTrip(vin, uin)
        } else {
            val cal = Calendar.getInstance()
            val sdf = SimpleDateFormat(DATA_FORMAT_PATTERN)
            val lastCurrentTripDate = sdf.format(cal.getTime())
            DataControlHelper.save(sharedPref, DataControl(vin, lastCurrentTripDate, 0))
            try {
                // isActivationPendingByVIN throws ObjectNotFoundException when no record exists
                // for the VIN. The stack trace is printed and the chain stops, with neither
                // activation nor subscription.
                if (carActivationDAO.isActivationPendingByVIN(vin)) {
                    activate(vin, uin)
                } else {
                    withDelay {
                        subscribeTrip(vin, uin)
                    }
                }
            } catch (e: ObjectNotFoundException) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Posts the date of the last live trip together with the deletion time, then makes the same
     * activate-or-subscribe choice. DataControl is left unchanged here, so the retry counter is
     * reset only by the zero-count branch of onCheckTripCount or by onNewTripSuccess.
     */
    private fun onSetAckInvalidTrip(vin: String, uin: String) {
        val cal = Calendar.getInstance()
        val sdf = SimpleDateFormat(DATA_FORMAT_PATTERN)
        val dateDeletedInvalidTrip = sdf.format(cal.getTime())
        EventBus.getDefault().post(InvalidTripDeletedEvent(vin,
                Objects.requireNonNull<DataControl>(DataControlHelper.get(sharedPref)).lastCurrentTripDate, dateDeletedInvalidTrip, PROTOCOL_NAME))
        try {
            if (carActivationDAO.isActivationPendingByVIN(vin)) {
                activate(vin, uin)
            } else {
                withDelay {
                    subscribeTrip(vin, uin)
                }
            }
        } catch (e: ObjectNotFoundException) {
            e.printStackTrace()
        }

    }

    /**
     * A positive count fetches the next stored trip. Zero ends the loop with the batched report. A
     * negative count does nothing.
     */
    private fun onTripCount(vin: String, uin: String, count: Int, customerId: String?) {
        if (count > 0) {
            getStoredTrip(vin, uin, customerId)
        } else if (count == 0) {
            Logger.get().d(this@CeaController.javaClass, "CAR_PROTOCOL_SMARTAPPS_CEA", "getTripCount", "TripCount = 0, no more trips to save")
            val allAlerts = alertDao.getAllActiveAlerts(vin)
            val codeAl = java.lang.StringBuilder()
            for (alert in allAlerts) {
                // Alert codes are left-padded with zeros to three digits and joined by commas.
                // Example: codes 7, 42 and 123 give "007,042,123". Codes of three or more digits
                // stay as they are.
                var code = alert.code.toString()
                if (code.length < 2)
                    code = "00$code"
                else if (code.length < 3)
                    code = "0$code"
                if (codeAl.isNotEmpty())
                    codeAl.append(",")
                codeAl.append(code)
            }
            val tripToNotify = CopyOnWriteArrayList<TripBO>()
            // A number whose trip is not found is skipped in the trip list but stays in the number
            // list of the event. If the vehicle config is missing, the error is logged and the
            // trip is still reported without btelType.
            for (no in tripNotNotified) {
                val trip = tripDao.getTripById(vin, no)
                if (trip != null) {
                    trip.concat_al = codeAl.toString()
                    try {
                        trip.btelType = vehiculeConfig.getRegisteredVehicle(vin).btelType
                    } catch (e: ObjectNotFoundException) {
                        Logger.get().e((this@CeaController.javaClass), "CAR_PROTOCOL_SMARTAPPS_CEA", "getTripCount", "Cannot find vehicleConfig with carID = $vin")
                    }

                    tripToNotify.add(trip)
                }
            }
            // The numbers are copied before the list is cleared, so the event keeps them. The
            // event is posted even when no trips were saved.
            EventBus.getDefault().post(CarProtocolNewTripsEvent(vin, ArrayList(tripNotNotified), tripToNotify))
            tripNotNotified.clear()
        }
    }

    /**
     * Creates DataControl with the current date and retry 0 if none is stored. Every session open
     * raises the stored retry value by one. Values 0, 1 and 2 go on to activate or subscribe and
     * save 1, 2 and 3, while 3 skips them and runs checkTripCount instead. The counter returns to
     * 0 when a live trip is saved or the check finds no trips.
     */
    private fun onSessionOpened(vin: String, uin: String, isGDPRActive: Boolean) {
        var dataControl = DataControlHelper.get(sharedPref)

        if (dataControl == null) {
            val calendar = Calendar.getInstance()
            val dateFormat = SimpleDateFormat(DATA_FORMAT_PATTERN)
            val currentDate = dateFormat.format(calendar.time)
            DataControlHelper.save(sharedPref, DataControl(vin, currentDate, 0))
            dataControl = DataControlHelper.get(sharedPref)
        }

        val retryValue = dataControl!!.retryValue
        if (retryValue < MAX_RETRY) {
            DataControlHelper.save(sharedPref, DataControl(vin, dataControl.lastCurrentTripDate, retryValue + 1))
            try {
                // isGDPRActive forces activation even when nothing is pending. The pending lookup
                // is evaluated first, so a missing record still throws when the flag is set.
                if (carActivationDAO.isActivationPendingByVIN(vin) || isGDPRActive) {
                    activate(vin, uin)
                } else {
                    withDelay {
                        subscribeTrip(vin, uin)
                    }
                }
            } catch (e: ObjectNotFoundException) {
                e.printStackTrace()
            }

        } else {
            Logger.get().w((this@CeaController.javaClass), "CAR_PROTOCOL_SMARTAPPS_CEA", "onSessionOpened", "max retry reached: $retryValue")
            withDelay {
                checkTripCount(vin, uin)
            }
        }
    }

    /**
     * Only removes the given device listener from action. Nothing else in this controller is
     * reset.
     */
    fun clear(listener: IMCManagerListener<MCDevice>) {
        Logger.get().v(this.javaClass, "CAR_PROTOCOL_SMARTAPPS_CEA", "clear", "")
        action.removeListener(listener)
    }

    /**
     * Stamps vin and uin onto the live trip, then follows the same save, alert and acknowledge
     * steps as getStoredTrip. It also resets DataControl to now with retry 0. Because setAckTrip
     * reads the count again, a live trip also drains any stored trips and ends in the batched
     * report.
     */
    private fun onNewTripSuccess(vin: String, customerId: String?, uin: String, trip: Trip?) {
        Logger.get().d(this@CeaController.javaClass, "CAR_PROTOCOL_SMARTAPPS_CEA", "onNewTripSuccess", "vin: $vin, customerId: $customerId,  uin: $uin, trip: $trip")
        trip?.let {
            trip.vin = vin
            trip.uin = uin
            val isSaved = saveTrip(vin, trip)
            if (isSaved) {
                Logger.get().d(this@CeaController.javaClass, "CAR_PROTOCOL_SMARTAPPS_CEA", "onNewTripSuccess", "Trips saved with success: ${trip.tripNumber}")
                tripNotNotified.add(trip.tripNumber.toLong())
            } else {
                Logger.get().w(this@CeaController.javaClass, "CAR_PROTOCOL_SMARTAPPS_CEA", "onNewTripSuccess", "Trip not saved")
            }

            AlertDaoHelper.saveAlerts(vin, trip.listAlerts, alertDao)

            withDelay {
                setAckTrip(vin, customerId, uin, trip.tripNumber)
            }

            val calendar = Calendar.getInstance()
            val dateFormat = SimpleDateFormat(DATA_FORMAT_PATTERN)
            val currentDate = dateFormat.format(calendar.time)
            DataControlHelper.save(sharedPref, DataControl(vin, currentDate, 0))

            // The event posted here is a plain String, not a typed event class.
            EventBus.getDefault().post("Current Trip : $trip")
        }
    }

    /**
     * Returns true only when the insert does not throw ObjectAlreadyExistsException. A duplicate
     * is logged, returns false and posts no CarProtocolNewTripEvent. The event carries the trip
     * read back by getLastTrip rather than the object passed in. Other exceptions propagate to the
     * caller.
     */
    private fun saveTrip(vin: String, trip: Trip?): Boolean {
        Logger.get().d(this@CeaController.javaClass, "CAR_PROTOCOL_SMARTAPPS_CEA", "saveTrip", "vin: $vin, trip: $trip")
        var isSaved = false
        try {
            tripDao.insertTrip(trip)
            EventBus.getDefault().post(CarProtocolNewTripEvent(vin, tripDao.getLastTrip(vin)))
            isSaved = true
        } catch (e: ObjectAlreadyExistsException) {
            Logger.get().e(this@CeaController.javaClass, "CAR_PROTOCOL_SMARTAPPS_CEA", "saveTrip", "ObjectAlreadyExistsException:", e)
        }

        return isSaved
    }

    /**
     * Pass-through: the caller's callback gets the discard result directly.
     */
    fun discard(callback: SimpleCallback) {
        Logger.get().v(this.javaClass, "CAR_PROTOCOL_SMARTAPPS_CEA", "discard", "")
        action.discardDevice(callback)
    }

    /**
     * The first number acknowledged as invalid is the last saved trip's idTrip + 1, or 1 when no
     * trip is stored. Example: idTrip 41 starts at 42, and setAckInvalidTrip may go up to 45 on
     * failures.
     */
    private fun removeInvalidTrip(vin: String, uin: String) {
        Logger.get().d(this@CeaController.javaClass, "CAR_PROTOCOL_SMARTAPPS_CEA", "removeInvalidTrip", "vin: $vin, uin: $uin")
        var nb = 0
        val trip = tripDao.getLastTrip(vin)
        if (trip != null)
            nb = trip.idTrip.toInt()
        withDelay {
            setAckInvalidTrip(vin, uin, nb + 1)
        }
    }

    /**
     * Maps the codes in Constants.Error to localized strings for the typed error events. Any other
     * code gives the non-localized text "Unknown error : " followed by the code. The raw code and
     * message travel separately in CeaErrorEvent.
     */
    private fun handleError(error: Int): String {
        val errorMessage: String
        when (error) {
            Constants.Error.BAD_REQUEST_ERROR_CODE -> errorMessage = context.resources.getString(R.string.bad_request_error_code)
            Constants.Error.UNAUTH_ERROR_CODE -> errorMessage = context.resources.getString(R.string.unauth_error_code)
            Constants.Error.INTEGRITY_ERROR_CODE -> errorMessage = context.resources.getString(R.string.integrity_error_code)
            Constants.Error.FORBIDDEN_ERROR_CODE -> errorMessage = context.resources.getString(R.string.forbidden_error_code)
            Constants.Error.NOT_FOUND_ERROR_CODE -> errorMessage = context.resources.getString(R.string.not_found_error_code)
            Constants.Error.EXPIRED_ERROR_CODE -> errorMessage = context.resources.getString(R.string.expired_error_code)
            Constants.Error.INVALID_TOKEN_ERROR_CODE -> errorMessage = context.resources.getString(R.string.invalid_token_error_code)
            Constants.Error.TIME_OUT_ERROR_CODE -> errorMessage = context.resources.getString(R.string.time_out_error_code)
            Constants.Error.CONFLICT_ERROR_CODE -> errorMessage = context.resources.getString(R.string.conflict_error_code)
            Constants.Error.DISMISSED_USER_ERROR_CODE -> errorMessage = context.resources.getString(R.string.dismissed_user_error_code)
            else -> errorMessage = "Unknown error : $error"

        }
        return errorMessage
    }

}
