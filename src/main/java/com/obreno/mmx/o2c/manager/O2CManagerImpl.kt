/*
 * Runs the O2C service. A caller starts it with a VIN or with the saved one; the manager checks
 * Bluetooth, location and permission, then asks an ITordafen to listen for the dongle by the VIN's
 * vis. Each packet from the TordaFenListener moves the Session from SCAN to ADVERTISING and saves
 * the VIN on the first packet. Unless its data repeats the last packet, it is parsed on a
 * background coroutine into the shared O2CVehicleInformation, and the callbacks then fire on the
 * main thread. Two timers share one coroutine scope: a scan timer stops listening if no packet
 * arrives in time, and a loose-connection timer, restarted by every packet, drops back to SCAN
 * when packets stop.
 */
package com.obreno.mmx.o2c.manager

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.Context
import com.Tordafen.TordafenKit.BleFacadeLayerCallback
import com.obreno.mmx.o2c.callbacks.O2CManagerCallback
import com.obreno.mmx.o2c.tordafen.TordaFenListener
import com.obreno.mmx.o2c.tordafen.TordafenImpl
import com.obreno.mmx.o2c.tordafen.ITordafen
import com.obreno.mmx.o2c.enums.O2CLogLevel
import com.obreno.mmx.o2c.enums.ServiceState
import com.obreno.mmx.o2c.enums.StartServiceMode
import com.obreno.mmx.o2c.model.JsonParsingError
import com.obreno.mmx.o2c.model.O2CAlertObject
import com.obreno.mmx.o2c.model.O2CDataObject
import com.obreno.mmx.o2c.model.O2CError
import com.obreno.mmx.o2c.model.O2CVehicleInformation
import com.obreno.mmx.o2c.model.Response
import com.obreno.mmx.o2c.model.Session
import com.obreno.mmx.o2c.utils.O2CSharedPreferencesUtils
import com.obreno.mmx.o2c.utils.VINHelper
import com.obreno.mmx.o2c.utils.debug
import com.obreno.mmx.o2c.utils.error
import com.obreno.mmx.o2c.utils.info
import com.obreno.mmx.o2c.utils.isBleEnabled
import com.obreno.mmx.o2c.utils.isLocationEnabled
import com.obreno.mmx.o2c.utils.isPermissionGranted
import com.obreno.mmx.o2c.utils.verbose
import com.obreno.mmx.o2c.utils.warning
import com.peldeto.mmx.utility.logger.util.Logger
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlinx.coroutines.withContext

const val STATE_BLE_OFF = 10
const val DEFAULT_ADVERTISING_TIMER = 5000L
const val DEFAULT_SCAN_TIMER = 60000L
const val DEFAULT_CHANGE_STATUS_DELAY = 2100L

/**
 * The fields below are changed from listener callbacks and from timer coroutines on
 * Dispatchers.Default without locking.
 */
internal class O2CManagerImpl(
    private val context: Context,
    private var bluetoothAdapter: BluetoothAdapter,
    private var o2CSharedPreferencesUtils: O2CSharedPreferencesUtils,
    private var session: Session,
    private var callback: O2CManagerCallback?
) : O2CManager {

    /**
     * Restarted on each handled packet; when it fires, no packet has arrived for
     * advertisingTimeout milliseconds.
     */
    private var looseConnectionTimer: Job? = null
    /**
     * Set only in NORMAL mode; cancelled by the first packet or by stopScan.
     */
    private var scanTimer: Job? = null
    internal var tordafen: ITordafen? = null
    /**
     * These timing values are in milliseconds and feed the timers below; the setters reject zero
     * or negative values and keep the previous value.
     */
    var advertisingTimeout = 5000L
    var updateStatusDelay = 2100L
    var scanningTimeout = 60000L
    var logLevel = O2CLogLevel.DEFAULT
    /**
     * Starts from the saved VIN, which may be null, and is rebuilt the same way whenever the
     * service stops or the connection is lost.
     */
    private var vehicleInformation = O2CVehicleInformation(o2CSharedPreferencesUtils.getSavedVin())
    /**
     * Set to false by stopService so that packets the listener still delivers after a stop are
     * ignored; set back to true on each start and after a lost connection.
     */
    private var shouldHandleResponse = true
    /**
     * Holds the text of the last parsed packet data, which handleResponse uses to skip repeats;
     * emptied on stop and on lost connection so the next packet is always parsed.
     */
    private var lastData: String = ""

    /**
     * Because this is a SupervisorJob, a failing timer or parse coroutine in scope does not cancel
     * its siblings.
     */
    private var job: CompletableJob = SupervisorJob()

    private val loggingExceptionHandler =
        object : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
            // Logs any exception thrown in a scope coroutine, naming the method from the top stack
            // frame, or "unknown method" when the trace is empty.
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                Logger.get()
                    .e(
                        this@O2CManagerImpl.javaClass,
                        "loggingExceptionHandler",
                        exception.stackTrace.firstOrNull()?.methodName ?: "unknown method",
                        exception.localizedMessage,
                        exception
                    )
            }
        }

    /**
     * Defaults to Dispatchers.IO, although every launch in this class picks Dispatchers.Default or
     * Main explicitly.
     */
    private val scope = CoroutineScope(Dispatchers.IO) + job + loggingExceptionHandler

    /**
     * Checks if the service is started
     */
    override fun isServiceStarted() = (session.serviceState != ServiceState.OFF).also {
        // Any state other than OFF counts as started, so a session that is still scanning (SCAN)
        // returns true.
        Logger.get().verbose(javaClass, "O2C-isServiceStarted", "Is Service Started= $it")
    }

    /**
     * Allow to configure the level of log to debug it or not
     * @param level {@link O2CLogLevel}
     */
    override fun configureLogLevel(level: O2CLogLevel) {
        Logger.get().verbose(javaClass, "O2C-configureLogLevel", "Log level= $level")
        logLevel = level
    }

    /**
     * Get the saved VIN.
     * @return null if no vin is saved, the vin otherwise
     */
    override fun getSavedVIN(): String? {
        return o2CSharedPreferencesUtils.getSavedVin().also {
            Logger.get().verbose(javaClass, "O2C-getSavedVIN", "VIN= $it")
        }
    }

    /**
     * Sets a callback which will receive O2C data.
     *
     * @param o2cCallback {@link O2CManagerCallback}
     */
    override fun setO2CManagerCallback(o2cCallback: O2CManagerCallback?) {
        callback = o2cCallback
    }

    /**
     * Starts O2C service optimized API
     *
     * @param vin String
     */
    @Throws(IllegalArgumentException::class)
    override fun startService(vin: String) {
        Logger.get().verbose(javaClass, "O2C-startService with vin", "Parameter: vin =  $vin")
        // The checks run in order and only the first failure is reported: a blank vin gives
        // MissingVinError, a vin that VINHelper rejects gives InvalidParameter("vin"), and a
        // running session gives ServiceAlreadyStartedError. Otherwise scanning starts in NORMAL
        // mode, which also arms the scan timer.
        when {
            vin.isBlank() ->
                O2CError.MissingVinError()
                    .also { error ->
                        Logger.get().warning(javaClass, "O2C-startService with vin", error)
                        callback?.onReceiveError(error)
                    }
            !VINHelper.isValidVin(vin) ->
                O2CError.InvalidParameter("vin")
                    .also { error ->
                        Logger.get().warning(javaClass, "O2C-startService with vin", error)
                        callback?.onReceiveError(error)
                    }
            session.hasService() ->
                Logger.get().warning(
                    javaClass,
                    "O2C-startService with vin",
                    O2CError.ServiceAlreadyStartedError()
                )
                    .also {
                        callback?.onReceiveError(O2CError.ServiceAlreadyStartedError())
                    }
            else -> startScan(vin, StartServiceMode.NORMAL)
        }
    }

    /**
     * This will enable scanning for the dongle of the last saved vin to start receiving data.
     */
    @Throws(IllegalArgumentException::class)
    override fun startService() {
        when {
            // With no saved VIN there is nothing to scan for, so MissingVinError is reported just
            // as for a blank VIN.
            !hasDongle() -> {
                Logger.get().warning(javaClass, "O2C-startService", O2CError.MissingVinError())
                callback?.onReceiveError(O2CError.MissingVinError())
            }
            session.hasService() -> {
                Logger.get().warning(
                    javaClass,
                    "O2C-startService",
                    O2CError.ServiceAlreadyStartedError()
                )
                callback?.onReceiveError(O2CError.ServiceAlreadyStartedError())
            }
            else -> {
                val vin = o2CSharedPreferencesUtils.getSavedVin().also {
                    Logger.get().verbose(
                        javaClass,
                        "O2C-startService",
                        "Parameter: saved vin =  $it"
                    )
                }
                // AUTO mode starts no scan timer, so scanning for a saved dongle runs until a
                // packet arrives or stopService is called.
                vin?.let { startScan(it, StartServiceMode.AUTO) }
            }
        }
    }

    /**
     * Stops any BLE interaction without clearing local user data.
     */
    @Throws(IllegalArgumentException::class)
    override fun stopService() {
        Logger.get().verbose(javaClass, "O2C-stopService", "service is stopped")
        // Cleared before the listener is stopped, because TordafenImpl.stopListen runs
        // asynchronously and packets may still arrive.
        shouldHandleResponse = false
        looseConnectionTimer?.cancel()
        scanTimer?.cancel()
        // The saved VIN is kept and only live data is discarded, so startService() without
        // arguments can resume later.
        vehicleInformation = O2CVehicleInformation(o2CSharedPreferencesUtils.getSavedVin())
        lastData = ""
        stopScan()
    }

    override fun clearData() {
        // stopService declares IllegalArgumentException; catching it here lets the stored data be
        // cleared even if stopping fails.
        try {
            stopService()
        } catch (error: IllegalArgumentException) {
            Logger.get().error(javaClass, "clearData", error.stackTraceToString())
        }

        Logger.get().info(javaClass, "O2C-clearData", "saved vin and last saved vehicle information are removed")
        vehicleInformation = O2CVehicleInformation(o2CSharedPreferencesUtils.getSavedVin())
        o2CSharedPreferencesUtils.clearData()
    }

    /**
     * Clears the saved data if the given vin is the saved one
     */
    override fun clearData(vin: String) {
        // Compares against the stored VIN. With nothing saved, getSavedVIN() returns null, so for
        // example clearData("X") clears nothing.
        if (vin == getSavedVIN()) {
            clearData()
        }
    }

    /**
     * Check if a dongle vin is saved
     *
     * @return true if a vin is saved
     */
    override fun hasDongle(): Boolean {
        val hasSavedVin = o2CSharedPreferencesUtils.hasSavedVin()
        if (hasSavedVin) {
            val savedVin = o2CSharedPreferencesUtils.getSavedVin()
            Logger.get().info(javaClass, "O2C-hasDongle", "the saved vin is : $savedVin")
        } else {
            Logger.get().info(javaClass, "O2C-hasDongle", "no vin saved")
        }
        return hasSavedVin
    }

    /**
     * Sets a scan timer to search the vehicle's dongle.
     * The scanning timer will be trigger for the "startService(String VIN)"
     *
     * @param timeout Time out
     */
    override fun setScanTimeout(timeout: Long) {
        Logger.get().verbose(javaClass, "O2C-setScanTimeout", "Parameter: timeout =  $timeout")
        when {
            // A zero or negative value, as in setScanTimeout(0), reports
            // InvalidParameter("timeout") and leaves scanningTimeout at its previous value, 60000
            // at first.
            timeout <= 0 -> O2CError.InvalidParameter("timeout")
                .also { error ->
                    Logger.get().warning(javaClass, "O2C-setScanTimeout", error)
                    callback?.onReceiveError(error)
                }
            else -> scanningTimeout = timeout
        }
    }

    /**
     * sets the advertising timeout.
     * The advertising timeout will trigger the "onLooseO2CDongleConnection()" callback to notify SDK users that callbacks are not relevant anymore
     *
     * @param timeout
     */
    override fun setLooseConnectionTimeout(timeout: Long) {
        Logger.get().verbose(javaClass, "O2C-setLooseConnectionTimeout", "Parameter: timeout =  $timeout")
        when {
            // The value becomes advertisingTimeout, the period of silence after which
            // scheduleLooseConnectionTimer reports a lost dongle.
            timeout <= 0 -> O2CError.InvalidParameter("timeout")
                .also { error ->
                    Logger.get().warning(javaClass, "O2C-setLooseConnectionTimeout", error)
                    callback?.onReceiveError(error)
                }
            else -> advertisingTimeout = timeout
        }
    }

    /**
     * sets the update delay for status changed callback
     * @param delay
     */
    override fun setChangeStatusDelay(delay: Long) {
        Logger.get().verbose(javaClass, "O2C-setChangeStatusDelay", "Parameter: delay =  $delay")
        when {
            // The value becomes updateStatusDelay, the wait before handleResponse saves and
            // reports a status change.
            delay <= 0 -> O2CError.InvalidParameter("delay")
                .also { error ->
                    Logger.get().warning(javaClass, "O2C-setChangeStatusDelay", error)
                    callback?.onReceiveError(error)
                }
            else -> updateStatusDelay = delay
        }
    }

    /**
     * allow to get last value saved
     * @return last saved vehicle's information
     */
    override fun getLastVehicleInformation(): O2CVehicleInformation? {
        // Returns what saveVehicleInfo last stored, which happens only after a status change and
        // its delay, so it can lag behind the live data.
        val lastSavedVehicleInformation = o2CSharedPreferencesUtils.getLastSavedVehicleInformation()
        if (lastSavedVehicleInformation == null) {
            Logger.get().warning(javaClass, "O2C-getLastVehicleInformation", "no vehicle information saved")
        } else {
            Logger.get().info(
                javaClass,
                "O2C-getLastVehicleInformation",
                "last vehicle information saved: $lastSavedVehicleInformation"
            )
        }
        return lastSavedVehicleInformation
    }

    // region private start service
    @Throws(IllegalArgumentException::class)
    private fun startScan(vin: String, mode: StartServiceMode) {
        Logger.get().debug(javaClass, "O2C-startService(startScan)", "vin $vin")
        when {
            // Bluetooth and location are checked before the permission, so with both wrong only
            // BluetoothOrGPSDisabledError is sent. Each error returns from startScan before any
            // session state changes.
            !bluetoothAdapter.isBleEnabled() || !context.isLocationEnabled() -> O2CError.BluetoothOrGPSDisabledError().also { error ->
                Logger.get().warning(javaClass, "O2C-startService(startScan)", error)
                callback?.onReceiveError(O2CError.BluetoothOrGPSDisabledError())
                return
            }
            !context.isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION) -> O2CError.PermissionLocationError().also { error ->
                Logger.get().warning(javaClass, "O2C-startService(startScan)", error)
                callback?.onReceiveError(O2CError.PermissionLocationError())
                return
            }
        }

        // stopScan sets the instance to null, so every new start after a stop listens with a fresh
        // TordafenImpl.
        if (tordafen == null) {
            // TordafenImpl creates and stops its AdvertisementManager on this Main-dispatched
            // scope.
            tordafen = TordafenImpl(context.applicationContext, CoroutineScope(Dispatchers.Main))
        }

        when (tordafen) {
            null -> O2CError.InvalidParameter("Activity").also { error ->
                Logger.get().error(javaClass, "O2C-startService(activity)", error)
                callback?.onReceiveError(error)
            }
            else -> {
                Logger.get().verbose(javaClass, "O2C-startService", "start listening to dongle")
                // Session state is set before listen is called, so the first packet finds the
                // session in SCAN.
                session.vin = vin
                session.serviceState = ServiceState.SCAN
                shouldHandleResponse = true
                if (mode == StartServiceMode.NORMAL) {
                    scheduleScanTimer()
                }

                // The dongle is looked up by the value VINHelper.getVis derives from the VIN, not
                // by the full VIN.
                val vis = VINHelper.getVis(vin)
                (tordafen ?: throw IllegalArgumentException("iTordafen should be initialized")).let {
                    it.listen(vis, object : TordaFenListener {
                        override fun onBLEStateChange(bluetoothState: Int) {
                            // Reported only once a packet has marked the session started; turning
                            // Bluetooth off while still scanning gives no callback here, and the
                            // service state is left unchanged.
                            if (bluetoothState == BluetoothAdapter.STATE_OFF && session.isStarted) {
                                vehicleInformation = O2CVehicleInformation(vin)
                                looseConnectionTimer?.cancel()
                                Logger.get()
                                    .warning(
                                        javaClass,
                                        "O2C-onBLEStateChange",
                                        O2CError.BluetoothPoweredOffError()
                                    )
                                callback?.onReceiveError(O2CError.BluetoothPoweredOffError())
                            }
                        }

                        override fun onReceiveData(response: Response) {
                            if (shouldHandleResponse) {
                                // The first packet, or the first one after a lost connection has
                                // reset the state to SCAN, switches the session to ADVERTISING.
                                // Later packets instead cancel the pending loose-connection timer,
                                // which handleResponse restarts.
                                when (session.serviceState) {
                                    ServiceState.SCAN, ServiceState.OFF -> {
                                        session.isStarted = true
                                        session.serviceState = ServiceState.ADVERTISING
                                    }
                                    else -> {
                                        looseConnectionTimer?.cancel()
                                    }
                                }

                                // On a session's first packet, the scan timeout is cancelled and
                                // the VIN is stored. A dongle that never answers is therefore
                                // never saved, and hasDongle does not become true for it.
                                if (!session.isFirstPacketReceived) {
                                    session.isFirstPacketReceived = true
                                    scanTimer?.cancel()
                                    o2CSharedPreferencesUtils.saveVin(session.vin)
                                }

                                // In any state other than SCAN, OFF or ADVERTISING, the packet is
                                // left unhandled.
                                if (session.serviceState == ServiceState.ADVERTISING) {
                                    handleResponse(response)
                                }
                            }
                        }
                    })
                }
            }
        }
    }
    // endregion

    // region data parser

    /**
     * Parses a response from the dongle into the vehicle information
     * @param response
     */
    private fun parse(response: Response) {
        try {
            // Periodic packets update data through O2CDataObject and event packets update alerts
            // through O2CAlertObject; any other packet type is ignored.
            when (response.packetType) {
                BleFacadeLayerCallback.PacketType.periodic -> {
                    if (logLevel == O2CLogLevel.FULL) {
                        Logger.get().debug(javaClass, "O2C-New event received", "Event type = data Event json = $response.data")
                    }
                    vehicleInformation.update(response.data, O2CDataObject::class.java)
                }
                BleFacadeLayerCallback.PacketType.event -> {
                    if (logLevel == O2CLogLevel.FULL) {
                        Logger.get().debug(javaClass, "O2C-New event received", "Event type = alert Event json = $response.data")
                    }
                    vehicleInformation.update(response.data, O2CAlertObject::class.java)
                }
                else -> {
                }
            }
        } catch (error: JsonParsingError) {
            // A malformed packet is reported as ParsingError; handleResponse still sends the
            // update callback with the unchanged information.
            Logger.get().error(javaClass, "O2C-New data received", O2CError.ParsingError())
            callback?.onReceiveError(O2CError.ParsingError())
        }
    }

    // endregion

    // region private
    /**
     * Schedule the callback to add delay before updating the status if needed
     */
    private fun handleResponse(response: Response) {
        // The status is captured before parsing, so the comparison below sees any change this
        // packet makes.
        val lastO2CVehicleStatus = vehicleInformation.status
        val responseTmpData = response.data.toString()
        // Identical consecutive data, for example two periodic packets with the same JSON text, is
        // parsed once; the second packet only restarts the loose-connection timer below.
        if (!lastData.contentEquals(responseTmpData)) {
            lastData = responseTmpData
            Logger.get().debug(javaClass, "O2C-handleResponse", "parsing")
            // Parsing runs on Dispatchers.Default and the callbacks switch to Main, so users
            // receive them on the main thread.
            scope.launch(Dispatchers.Default) {
                parse(response)
                withContext(Dispatchers.Main) {
                    callback?.onUpdateO2CVehicleInformation(vehicleInformation)
                    // A status change, or verifyChargeDelay() returning true, is saved and
                    // reported only after updateStatusDelay (2100 ms by default). If the service
                    // has stopped in the meantime, the information is saved but not reported.
                    if (lastO2CVehicleStatus != vehicleInformation.status || vehicleInformation.verifyChargeDelay()) {
                        Logger.get().debug(javaClass, "O2C-onChangeO2CVehicleStatus", vehicleInformation.toString())
                        startCoroutineTimer(updateStatusDelay) {
                            saveVehicleInfo()
                            if (isServiceStarted()) {
                                callback?.onChangeO2CVehicleStatus(vehicleInformation)
                            }
                        }
                    }

                    if (vehicleInformation.canCharge()) {
                        callback?.onO2CVehicleCannotCharge()
                    }
                }
            }
        }
        // Called for every handled packet, repeated or not, so the connection counts as alive as
        // long as packets keep arriving.
        scheduleLooseConnectionTimer()
    }

    private fun saveVehicleInfo() {
        Logger.get().debug(javaClass, "saveVehicleInformation", "vehicle: $vehicleInformation")
        o2CSharedPreferencesUtils.saveLastVehicleInformation(vehicleInformation)
    }

    /**
     * Shared by stopService and the scan timeout; whichever path calls it, it ends the Session and
     * cancels both timers.
     */
    private fun stopScan() {
        Logger.get().debug(javaClass, "O2C-stopService(stopScan)", "")
        tordafen?.stopListen()
        session.stopSession()
        scanTimer?.cancel()
        looseConnectionTimer?.cancel()
        tordafen = null
    }

    // region Timers
    /**
     * Schedule a timer to call the scan time out
     */
    @Throws(IllegalArgumentException::class)
    private fun scheduleScanTimer() {
        // Fires once after scanningTimeout (60000 ms by default) unless the first packet cancels
        // it first; it then stops listening and reports TimeOutError.
        scanTimer = startCoroutineTimer(scanningTimeout) {
            scope.launch(Dispatchers.Default) {
                stopScan()
                Logger.get().warning(javaClass, "O2C-scanTimeout", O2CError.TimeOutError())
                callback?.onReceiveError(O2CError.TimeOutError())
            }
        }.apply { start() }
    }

    /**
     * This timer is launched to check the connection between the application and the dongle.
     * If no new data is handled before the advertising timeout, the connection with the dongle is considered lost.
     */
    private fun scheduleLooseConnectionTimer() {
        job = SupervisorJob()
        // Each call replaces the previous timer reference. With the default of 5000 ms, a dongle
        // that sends nothing for 5 s after its last packet triggers the reset below.
        looseConnectionTimer = startCoroutineTimer(advertisingTimeout) {
            scope.launch(Dispatchers.Default) {
                // Skips the reset if this timer was cancelled, for example by stopScan, before
                // this coroutine ran.
                if (looseConnectionTimer?.isCancelled == false) {
                    Logger.get().warning(javaClass, "O2C-scheduleLooseConnectionTimer", "connection with dongle is loosed")
                    // clear vehicle information
                    vehicleInformation = O2CVehicleInformation(o2CSharedPreferencesUtils.getSavedVin())
                    lastData = ""
                    // Going back to SCAN lets the next packet re-enter ADVERTISING through
                    // onReceiveData without restarting the listener.
                    session.serviceState = ServiceState.SCAN
                    looseConnectionTimer?.cancel()
                    shouldHandleResponse = true

                    // notify user that this callback is not relevant
                    callback?.onLooseO2CDongleConnection()
                }
            }
        }.apply { start() }
    }

    /**
     * Returns the launched Job so callers can cancel the wait before the block runs.
     */
    private fun startCoroutineTimer(delayMillis: Long, block: () -> Unit) =
        scope.launch(Dispatchers.Default) {
            delay(delayMillis)
            block()
        }

    // endregion
    // endregion
}
