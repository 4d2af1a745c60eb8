/*
 * Adapts the asynchronous CeaWrapper vehicle-connection API to the SmartApps callback interfaces.
 * Most public methods send one command, session request, discovery call or signal subscription
 * through the shared wrapper, then answer the caller through its callback once the wrapper
 * replies. Command replies arrive as a key-value map. The methods check that the expected key is
 * present and of the expected type, then hand on the value or a Trip built by TripMapper. Missing
 * or ill-typed values are usually reported with code -1 and a message, while wrapper failures pass
 * their MCError code and message through unchanged.
 */
package com.peldeto.mmx.car.protocol.smartapps.cea.service

import com.obreno.cd2.vehicleconnection.callbacks.IMCCallback
import com.obreno.cd2.vehicleconnection.callbacks.IMCCommandCallback
import com.obreno.cd2.vehicleconnection.callbacks.IMCManagerListener
import com.obreno.cd2.vehicleconnection.callbacks.IMCSessionCallback
import com.obreno.cd2.vehicleconnection.callbacks.IMCSubscribeCallback
import com.obreno.cd2.vehicleconnection.models.MCCommand
import com.obreno.cd2.vehicleconnection.models.MCError
import com.obreno.cd2.vehicleconnection.models.MCEvent
import com.obreno.cd2.vehicleconnection.models.commands.Commands
import com.obreno.cd2.vehicleconnection.models.device.MCDevice
import com.obreno.cd2.vehicleconnection.models.settings.DiscoverSettings
import com.obreno.cd2.vehicleconnection.models.signals.Signal
import com.obreno.cd2.vehicleconnection.wrapper.CeaWrapper
import com.peldeto.mmx.car.protocol.smartapps.cea.SmartAppsCommand
import com.peldeto.mmx.car.protocol.smartapps.cea.SmartAppsSignal
import com.peldeto.mmx.car.protocol.smartapps.cea.dao.AlertDAO
import com.peldeto.mmx.car.protocol.smartapps.cea.dao.Trip
import com.peldeto.mmx.car.protocol.smartapps.cea.mapper.TripMapper
import com.peldeto.mmx.car.protocol.smartapps.cea.service.callbacks.GetPrivacyCallback
import com.peldeto.mmx.car.protocol.smartapps.cea.service.callbacks.GetStoredTripsCallback
import com.peldeto.mmx.car.protocol.smartapps.cea.service.callbacks.GetTripCountCallback
import com.peldeto.mmx.car.protocol.smartapps.cea.service.callbacks.GetUinCallback
import com.peldeto.mmx.car.protocol.smartapps.cea.service.callbacks.GetVersionCallback
import com.peldeto.mmx.car.protocol.smartapps.cea.service.callbacks.GetVinCallback
import com.peldeto.mmx.car.protocol.smartapps.cea.service.callbacks.SimpleCallback
import com.peldeto.mmx.car.protocol.smartapps.cea.service.callbacks.SubscribeTrip
import com.peldeto.mmx.car.protocol.smartapps.cea.util.ErrorExtension
import com.peldeto.mmx.utility.logger.util.Logger

/**
 * Holds no state besides the wrapper given at construction. Each anonymous callback object created
 * here captures the caller's callback plus arguments such as vin, uin or alertDAO until the
 * wrapper answers.
 */
class CeaAction(private val wrapper: CeaWrapper) {

    fun getVersion(callback: GetVersionCallback) {
        Logger.get().v(this::class.java, TAG, "getVersion", "")

        // The reply arrives later through this anonymous IMCCommandCallback, so getVersion returns
        // before the caller's callback is invoked.
        wrapper.sendCommands(SmartAppsCommand.GetSupportedVersion, object : IMCCommandCallback {
            override fun onError(error: MCError) {
                Logger.get().w(this@CeaAction::class.java, TAG, "getVersion.onError", "error: $error")
                callback.onError(error.code, error.message)
            }

            override fun onSuccess(commands: Commands, result: Map<String, Any>) {
                Logger.get().d(this::class.java, TAG, "getVersion.onSuccess", "result::$result")

                // Presence is tested with the first key of the command's own key list, while the
                // value below is read by a literal key. A reply without the tested key yields an
                // empty string through onSuccess rather than an error.
                if (!result.containsKey(SmartAppsCommand.GetSupportedVersion.commands[0].key)) {
                    Logger.get().w(this::class.java, TAG, "getVersion.onSuccess", "supported version not found")
                    callback.onSuccess("")
                    return
                }

                // The value is cast with as String, so a non-String value under this key throws
                // inside the callback instead of reaching callback.onError.
                callback.onSuccess(result["CEA.Protocol.SupportedVersions"] as String)
            }
        })
    }

    /**
     * vin and uin are not sent to the device. vin selects the active alerts and is passed to the
     * mapper, and uin is stamped onto the resulting trip.
     */
    fun getStoredTrip(vin: String, uin: String, alertDAO: AlertDAO, customerId: String?, callback: GetStoredTripsCallback) {
        Logger.get().v(this::class.java, TAG, "getStoredTrip", "")

        wrapper.sendCommands(SmartAppsCommand.GetStoredTrip, object : IMCCommandCallback {
            override fun onSuccess(commands: Commands, result: Map<String, Any>) {
                Logger.get().d(this@CeaAction::class.java, TAG, "getStoredTrip.onSuccess", "result: $result")
                // A reply lacking the stored-trip key is reported as code -1, and no trip is built
                // and no alerts are read.
                if (!result.containsKey("CEA.SmartApps.StoredTrip")) {
                    callback.onError(-1, "Key: CEA.SmartApps.StoredTrip does not exist")
                } else {
                    // Active alerts are read from alertDAO only after a reply has arrived, so the
                    // trip is mapped against the alerts present at reply time.
                    val allActiveAlerts = alertDAO.getAllActiveAlerts(vin)
                    // The reply map is cast to HashMap for the mapper. TripMapper may return null,
                    // in which case the uin assignment is skipped and null is passed to onSuccess.
                    val trip: Trip? = TripMapper.mapFromHashMap("CEA.SmartApps.StoredTrip", result as HashMap<String, Any>, vin, allActiveAlerts, customerId)
                    trip?.uin = uin
                    callback.onSuccess(trip)
                }
            }

            override fun onError(error: MCError) {
                Logger.get().w(this@CeaAction::class.java, TAG, "getStoredTrip.onError", "error: $error")
                callback.onError(error.code, error.message)
            }
        })
    }

    /**
     * tripNumber travels inside the AckTrip command. Any successful reply counts as the
     * acknowledgement, and its content is only logged.
     */
    fun setAckTrip(tripNumber: Int, callback: SimpleCallback) {
        Logger.get().v(this::class.java, TAG, "setAckTrip", "tripNumber: $tripNumber")

        wrapper.sendCommands(SmartAppsCommand.AckTrip(tripNumber), object : IMCCommandCallback {
            override fun onSuccess(commands: Commands, result: Map<String, Any>) {
                Logger.get().d(this@CeaAction::class.java, TAG, "setAckTrip.onSuccess", "result: $result")
                callback.onSuccess()
            }

            override fun onError(error: MCError) {
                Logger.get().w(this@CeaAction::class.java, TAG, "setAckTrip.onError", "error: $error")
                callback.onError(error.code, error.message)
            }
        })
    }

    /**
     * vin is used only in log messages, and keepOrClear is passed unchanged as the ClearTrip
     * argument.
     */
    fun clearTrips(vin: String, keepOrClear: Boolean, callback: SimpleCallback) {
        Logger.get().v(this::class.java, TAG, "clearTrips", "vin: $vin, keepOrClear: $keepOrClear")

        wrapper.sendCommands(SmartAppsCommand.ClearTrip(keepOrClear), object : IMCCommandCallback {
            override fun onSuccess(commands: Commands, result: Map<String, Any>) {
                Logger.get().d(this@CeaAction::class.java, TAG, "clearTrips.onSuccess", "vin: $vin, result: $result")
                callback.onSuccess()
            }

            override fun onError(error: MCError) {
                Logger.get().w(this@CeaAction::class.java, TAG, "clearTrips.onError", "error: $error")
                callback.onError(error.code, error.message)
            }
        })
    }

    /**
     * Sends the same AckTrip command as setAckTrip with the given tripNumber. vin appears only in
     * the log lines.
     */
    fun setAckInvalidTrip(vin: String, tripNumber: Int, callback: SimpleCallback) {
        Logger.get().v(this::class.java, TAG, "setAckInvalidTrip", "vin: $vin, tripNumber: $tripNumber")

        wrapper.sendCommands(SmartAppsCommand.AckTrip(tripNumber), object : IMCCommandCallback {
            override fun onSuccess(commands: Commands, result: Map<String, Any>) {
                Logger.get().d(this@CeaAction::class.java, TAG, "setAckInvalidTrip.onSuccess", "vin: $vin, result: $result")
                callback.onSuccess()
            }

            override fun onError(error: MCError) {
                Logger.get().w(this@CeaAction::class.java, TAG, "setAckInvalidTrip.onError", "vin: $vin, error: $error")
                callback.onError(error.code, error.message)
            }
        })
    }

    fun getTripCount(vin: String, callback: GetTripCountCallback) {
        Logger.get().v(this::class.java, TAG, "getTripCount", "vin: $vin")

        wrapper.sendCommands(SmartAppsCommand.GetTripCount, object : IMCCommandCallback {
            override fun onSuccess(commands: Commands, result: Map<String, Any>) {

                Logger.get().d(this@CeaAction::class.java, TAG, "getTripCount.onSuccess", "vin: $vin, result: $result")

                // Absence of the command's first key is an error with code -1, checked before any
                // cast is attempted.
                if (!result.containsKey(SmartAppsCommand.GetTripCount.commands[0].key)) {
                    callback.onError(-1, "Key: CEA.SmartApps.TripCount does not exist")
                    return
                }

                // The as Int? cast lets a null value through to the null check below, which
                // reports it as code -1. A present value of another type throws on the cast
                // instead.
                val tripCount = result["CEA.SmartApps.TripCount"] as Int?
                if (null == tripCount) {
                    Logger.get().w(this@CeaAction::class.java, TAG, "getTripCount", "tripCount is null in result")
                    callback.onError(-1, "Key: CEA.SmartApps.TripCount value is null")
                } else {
                    callback.onSuccess(tripCount)
                }
            }

            override fun onError(error: MCError) {
                Logger.get().w(this@CeaAction::class.java, TAG, "getTripCount.onError", "error: $error")
                callback.onError(error.code, error.message)
            }
        })
    }

    fun getVin(callback: GetVinCallback) {
        Logger.get().d(this::class.java, TAG, "getVin", "")

        wrapper.sendCommands(SmartAppsCommand.GetVin, object : IMCCommandCallback {
            override fun onSuccess(commands: Commands, result: Map<String, Any>) {
                Logger.get().d(this@CeaAction::class.java, TAG, "getVin.onSuccess", "result: $result")

                val vinValue = result["CEA.Configuration.VIN"]

                // The value is dispatched by type. For example, null gives onError(-1, ...),
                // "ABC123" is passed on as is, and a number such as 123 is logged and reported as
                // an error rather than converted.
                when (vinValue) {
                    null -> callback.onError(-1, "SMARTAPPS_GET_VIN value is null")
                    is String -> callback.onSuccess(vinValue.toString())
                    else -> {
                        Logger.get().w(this@CeaAction::class.java, TAG, "getVin.onError", "SMARTAPPS_GET_VIN is not String: $vinValue")
                        callback.onError(-1, "SMARTAPPS_GET_VIN is not String")
                    }
                }
            }

            override fun onError(error: MCError) {
                Logger.get().w(this@CeaAction::class.java, TAG, "getVin.onError", "error: $error")
                callback.onError(error.code, error.message)
            }
        })
    }

    /**
     * uin is only logged and not sent. The command is built directly from the library's
     * MCCommand.GetPrivacy rather than from SmartAppsCommand.
     */
    fun getPrivacy(uin: String, callback: GetPrivacyCallback) {
        Logger.get().d(this::class.java, TAG, "getPrivacy", "uin: $uin")

        wrapper.sendCommands(Commands(MCCommand.GetPrivacy), object : IMCCommandCallback {
            override fun onSuccess(commands: Commands, result: Map<String, Any>) {
                Logger.get().d(this@CeaAction::class.java, TAG, "getPrivacy.onSuccess", "result: $result")
                val privacyObject = result["CEA.Configuration.Privacy"]
                // Only an Int succeeds with its own value, and a missing value goes to onError. A
                // value of any other type still ends in onSuccess with -1, so callers receive -1
                // as a result value, not as an error code.
                when (privacyObject) {
                    null -> callback.onError(-1, "privacy value is null")
                    is Int -> callback.onSuccess(privacyObject)
                    else -> {
                        Logger.get().w(this@CeaAction::class.java, TAG, "getPrivacy.onError", "GET_PRIVACY is not Int: $privacyObject")
                        callback.onSuccess(-1)
                    }
                }
            }

            override fun onError(error: MCError) {
                Logger.get().w(this@CeaAction::class.java, TAG, "getPrivacy.onError", "error: $error")
                callback.onError(error.code, error.message)
            }
        })
    }

    fun getConfigurationUIN(callback: GetUinCallback) {
        Logger.get().v(this::class.java, TAG, "getConfigurationUIN", "")

        wrapper.sendCommands(Commands(MCCommand.GetUIN), object : IMCCommandCallback {
            override fun onSuccess(commands: Commands, result: Map<String, Any>) {
                Logger.get().d(this@CeaAction::class.java, TAG, "getConfigurationUIN.onSuccess", "result: $result")

                // Only presence of the UIN key is checked. The value is then cast with as String,
                // so a present but null or non-String value throws rather than reaching onError.
                if (!result.containsKey("CEA.VehicleData.Configuration.UIN")) {
                    callback.onError(-1, "Key: CEA.VehicleData.Configuration.UIN does not exist")
                } else {
                    callback.onSuccess(result["CEA.VehicleData.Configuration.UIN"] as String)
                }
            }

            override fun onError(error: MCError) {
                Logger.get().w(this@CeaAction::class.java, TAG, "getConfigurationUIN.onError", "error: $error")
                callback.onError(error.code, error.message)
            }
        })
    }

    /**
     * Opens a session with the given token. Unlike the other methods, nothing is logged before
     * calling the wrapper.
     */
    fun openSession(token: String, callback: SimpleCallback) {
        wrapper.openSession(token, object : IMCSessionCallback<MCDevice> {
            override fun onSuccess(device: MCDevice, result: Map<String, Any>) {
                Logger.get().d(this@CeaAction::class.java, TAG, "openSession.onSuccess", "result: $result")
                // A successful session reply may still carry an error in its result map. In that
                // case control is routed into this object's own onError with a CeaError built from
                // that result, so the caller gets callback.onError and never onSuccess.
                if (ErrorExtension.isErrorAvailable(result)) {
                    onError(device, MCError.CeaError(ErrorExtension.getError(result), "CEA.Permission.List", null))
                    return
                }

                callback.onSuccess()
            }

            override fun onError(device: MCDevice, error: MCError) {
                Logger.get().w(this@CeaAction::class.java, TAG, "openSession.onError", "error: $error")
                callback.onError(error.code, error.message)
            }

            // Session events are ignored, and nothing is forwarded to the caller.
            override fun onEvent(device: MCDevice, event: MCEvent) {}
        })
    }

    /**
     * The reply content is neither checked nor logged, so any success completes the callback.
     */
    fun activate(callback: SimpleCallback) {
        Logger.get().v(this::class.java, TAG, "activate", "")

        wrapper.sendCommands(SmartAppsCommand.Activate, object : IMCCommandCallback {
            override fun onSuccess(commands: Commands, result: Map<String, Any>) {
                Logger.get().d(this@CeaAction::class.java, TAG, "activate.onSuccess", "")
                callback.onSuccess()
            }

            override fun onError(error: MCError) {
                Logger.get().w(this::class.java, TAG, "activate.onError", "error: $error")
                callback.onError(error.code, error.message)
            }
        })
    }

    /**
     * Discovery is scoped by DiscoverSettings.CEADevices(). The argument-less IMCCallback reports
     * only whether the wrapper accepted the request, so no found device is passed to the caller
     * here.
     */
    fun startDiscover(callback: SimpleCallback) {
        Logger.get().v(this::class.java, TAG, "startDiscover", "")

        wrapper.startDiscover(DiscoverSettings.CEADevices(), object : IMCCallback {
            override fun onSuccess() {
                Logger.get().d(this@CeaAction::class.java, TAG, "startDiscover.onSuccess", "")
                callback.onSuccess()
            }

            override fun onError(error: MCError) {
                Logger.get().w(this@CeaAction::class.java, TAG, "startDiscover.onError", "error: $error")
                callback.onError(error.code, error.message)
            }
        })
    }

    /**
     * Adapts the wrapper's argument-less IMCCallback to SimpleCallback, forwarding MCError code
     * and message on failure.
     */
    fun stopDiscover(callback: SimpleCallback) {
        Logger.get().v(this::class.java, TAG, "stopDiscover", "")

        wrapper.stopDiscover(object : IMCCallback {
            override fun onSuccess() {
                Logger.get().d(this@CeaAction::class.java, TAG, "stopDiscover.onSuccess", "")
                callback.onSuccess()
            }

            override fun onError(error: MCError) {
                Logger.get().w(this@CeaAction::class.java, TAG, "stopDiscover.onError", "error: $error")
                callback.onError(error.code, error.message)
            }
        })
    }

    /**
     * Takes no device argument, so which device is discarded is decided by the wrapper.
     */
    fun discardDevice(callback: SimpleCallback) {
        Logger.get().v(this::class.java, TAG, "discardDevice", "")

        wrapper.discardDevice(object : IMCCallback {
            override fun onSuccess() {
                Logger.get().d(this@CeaAction::class.java, TAG, "discardDevice.onSuccess", "")
                callback.onSuccess()
            }

            override fun onError(error: MCError) {
                Logger.get().w(this@CeaAction::class.java, TAG, "discardDevice.onError", "error: $error")
                callback.onError(error.code, error.message)
            }
        })
    }

    /**
     * Works in two phases: onSuccess signals that the subscription was set up, and each
     * onUpdateInfo delivery then produces one onNewTrip call. vin, customerId and alertDAO are
     * captured for every later update.
     */
    fun subscribeTrip(vin: String, customerId: String?, alertDAO: AlertDAO, callback: SubscribeTrip) {
        Logger.get().v(this::class.java, TAG, "subscribeTrip", "vin: $vin, customerId: $customerId")

        wrapper.subscribe(SmartAppsSignal.CurrentTripSignal, object : IMCSubscribeCallback<MCDevice> {
            override fun onSuccess(signal: Signal, device: MCDevice) {
                Logger.get().d(this@CeaAction::class.java, TAG, "subscribeTrip.onSuccess", "")
                callback.onSuccess()
            }

            override fun onUpdateInfo(signal: Signal, device: MCDevice, result: Map<*, *>) {
                Logger.get().d(this@CeaAction::class.java, TAG, "subscribeTrip.onUpdateInfo", "result: $result")

                // An update whose entry for the signal name is missing or null yields
                // onNewTrip(null) rather than an error.
                if (!result.containsKey(signal.name) || result[signal.name] === null) {
                    callback.onNewTrip(null)
                    return
                }

                // Likewise, a non-map entry such as a bare number yields onNewTrip(null). Only a
                // nested map reaches the mapper.
                if (result[signal.name] !is Map<*, *>) {
                    callback.onNewTrip(null)
                    return
                }

                // The whole result map is passed, not the nested entry, with signal.name as the
                // key for TripMapper. Active alerts for vin are fetched anew on every update, and
                // unlike getStoredTrip no uin is set on the trip.
                callback.onNewTrip(TripMapper.mapFromHashMap(signal.name, result as Map<String, Any>, vin, alertDAO.getAllActiveAlerts(vin), customerId))
            }

            override fun onError(signal: Signal, device: MCDevice, error: MCError) {
                Logger.get().w(this@CeaAction::class.java, TAG, "subscribeTrip.onError", "error: $error")
                callback.onError(error.code, error.message)
            }
        })
    }

    /**
     * Only delegates to the wrapper. There is no callback and no result to report.
     */
    fun removeListener(listener: IMCManagerListener<MCDevice>) {
        Logger.get().v(this::class.java, TAG, "removeListener", "listener: $listener")
        wrapper.removeManagerListener(listener)
    }

    companion object {
        /**
         * Shared log tag for every message written by this class.
         */
        private const val TAG: String = "CAR_PROTOCOL_SMARTAPPS_CEA"
    }
}
