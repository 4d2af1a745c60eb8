/*
 * Runs a foreground Android service that finds a car head unit through a CEA controller, reads its
 * car data, obtains a signed token for the car's UIN and pushes a permission list to the car.
 * Control enters through onStartCommand, which builds the controller once and starts discovery;
 * head-unit callbacks from IMCManagerListener then lead to startProcessing, which chains
 * getCarData, a local database write, a version query and a token request. A successful token
 * comes back to this same instance as a YesTokenSuccessEvent over the default EventBus, is stored
 * with the car record and is then sent through setPermissionList. The fields uin,
 * configurationUin, isVehicleConnected and internetStatus are state shared by these callbacks, so
 * setPermissionList needs startProcessing to have stored a UIN first. Companion helpers read and
 * write protocol flags in the default shared preferences without needing a running service.
 */
package com.peldeto.mmx.car.protocol.smartapps.cea.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.preference.PreferenceManager
import android.util.ArraySet

import androidx.core.app.NotificationCompat

import com.obreno.cd2.vehicleconnection.MCSingleton
import com.obreno.cd2.vehicleconnection.callbacks.IMCManagerListener
import com.obreno.cd2.vehicleconnection.enums.MCDisconnectCause
import com.obreno.cd2.vehicleconnection.enums.MCEnvironment
import com.obreno.cd2.vehicleconnection.enums.MCSessionEvent
import com.obreno.cd2.vehicleconnection.enums.MCSessionStatus
import com.obreno.cd2.vehicleconnection.models.MCError
import com.obreno.cd2.vehicleconnection.models.device.MCDevice
import com.obreno.cd2.vehicleconnection.wrapper.CeaWrapper
import com.obreno.mmx.authent.AuthentManager
import com.obreno.mmx.authent.IAuthentManager
import com.obreno.mmx.hutokenmanager.callbacks.CEATokenCallback
import com.obreno.mmx.hutokenmanager.manager.HUTokenManager
import com.obreno.mmx.hutokenmanager.manager.models.HUTError
import com.obreno.mmx.hutokenmanager.models.CEAToken
import com.obreno.mmx.internethandler.IInternetConnectivityListener
import com.obreno.mmx.internethandler.InternetAvailabilityChecker
import com.google.gson.Gson
import com.peldeto.mmx.car.protocol.icarprotocol.enums.ProtocolEnum
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolCarConnectedEvent
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolCarDisconnectedEvent
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolNeedTokenEvent
import com.peldeto.mmx.car.protocol.smartapps.cea.R
import com.peldeto.mmx.car.protocol.smartapps.cea.bo.CarInfoConnexionBO
import com.peldeto.mmx.car.protocol.smartapps.cea.dao.CarInfoConnexionDAO
import com.peldeto.mmx.car.protocol.smartapps.cea.event.CeaErrorEvent
import com.peldeto.mmx.car.protocol.smartapps.cea.event.CheckVinFailedEvent
import com.peldeto.mmx.car.protocol.smartapps.cea.event.YesTokenErrorEvent
import com.peldeto.mmx.car.protocol.smartapps.cea.event.YesTokenSuccessEvent
import com.peldeto.mmx.car.protocol.smartapps.cea.model.CarData
import com.peldeto.mmx.car.protocol.smartapps.cea.model.ConfigurationUIN
import com.peldeto.mmx.car.protocol.smartapps.cea.model.ErrorResult
import com.peldeto.mmx.car.protocol.smartapps.cea.model.YesToken
import com.peldeto.mmx.car.protocol.smartapps.cea.service.callbacks.CheckVinCallback
import com.peldeto.mmx.car.protocol.smartapps.cea.service.callbacks.GetCarDataCallback
import com.peldeto.mmx.car.protocol.smartapps.cea.service.callbacks.GetVersionCallback
import com.peldeto.mmx.car.protocol.smartapps.cea.service.callbacks.SetPermissionCallback
import com.peldeto.mmx.car.protocol.smartapps.cea.service.callbacks.SimpleCallback
import com.peldeto.mmx.car.protocol.smartapps.cea.service.provider.CustomerIdProvider
import com.peldeto.mmx.car.protocol.smartapps.cea.util.BrandUtil
import com.peldeto.mmx.car.protocol.smartapps.cea.util.Environment
import com.peldeto.mmx.car.protocol.smartapps.cea.util.ErrorExtension
import com.peldeto.mmx.utility.logger.util.Logger

import de.greenrobot.event.EventBus

import java.util.Date

/**
 * Bound clients reach this instance through SmartAppsCEAServiceBinder, while the
 * vehicle-connection library calls the IMCManagerListener methods below because initWrapperCea
 * passes this service as the wrapper's listener.
 */
class SmartAppsCEAAndroidService : Service(), IMCManagerListener<MCDevice> {

    /**
     * Set only after getCarData returns data whose parsed UIN is non-blank; while it is null,
     * onDeviceAppeared runs the full processing flow instead of the VIN check.
     */
    private var uin: String? = null
    /**
     * Raw car data string from the head unit, kept so insertCarInfo and updateCarInfo can store it
     * and requestYesToken can send it as vehicle data.
     */
    private var configurationUin: String? = null
    private val mBinder = SmartAppsCEAServiceBinder()
    private var eventBus: EventBus? = null
    private var carInfoConnexionDAO: CarInfoConnexionDAO? = null
    /**
     * Built on first use and then cached by lazy, so whatever the first access yields, including
     * null when baseContext is not yet set, is kept. These default preferences hold notification
     * text, environment, selected VIN, GDPR flag and selected UINs, apart from the PREFS_NAME file
     * handed to the controller.
     */
    private val sharePreferences: SharedPreferences? by lazy {
        this.baseContext?.let {
            PreferenceManager.getDefaultSharedPreferences(it)
        }
    }
    internal val hutoken: HUTokenManager by lazy { HUTokenManager(this) }
    /**
     * Set true when a head unit appears with a session or a permission list is accepted, and false
     * in onDisconnected; other classes can read it but only this class writes it.
     */
    var isVehicleConnected: Boolean = false
        private set
    /**
     * Sent with the connected event and with setPermissionList, and read by requestCEAToken to
     * choose between waiting for connectivity and retrying at once.
     */
    internal var internetStatus = false
    internal var controller: CeaController? = null
    internal val connectivityChecker: InternetAvailabilityChecker by lazy { InternetAvailabilityChecker.getInstance()!! }
    /**
     * Allows one recovery pass after a 406 from setPermissionList; being private, it is set back
     * to true nowhere, so later 406 errors on this instance are reported as CeaErrorEvent.
     */
    private var shouldRetryOnce = true
    private var isRenewingYesToken = false

    override fun onBind(intent: Intent): IBinder {
        return mBinder
    }

    override fun onCreate() {
        super.onCreate()
        Logger.get(this).d(javaClass, TAG, "onCreate", EMPTY)
        // Initialised before any use of connectivityChecker, which reads the checker's singleton
        // and asserts it is non-null.
        InternetAvailabilityChecker.init(this)
        this.carInfoConnexionDAO = CarInfoConnexionDAO(this)
        this.eventBus = EventBus.getDefault()
        // The check prevents registering this instance twice; registration is what lets the
        // onEvent methods below receive token events.
        if (this.eventBus?.isRegistered(this) != true) {
            this.eventBus?.register(this)
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Logger.get().d(javaClass, TAG, "onStartCommand", "flags:$flags, intent:$intent, instance: $this")
        // Each start command promotes the service to the foreground and asks the controller to
        // discover, but the controller itself is built only once. START_STICKY lets the system
        // recreate the service after it is killed, then passing a null intent.
        this.startForeground()
        this.discoverBluetoothDevices()
        return START_STICKY
    }

    private fun startForeground() {
        Logger.get(this).d(javaClass, TAG, "startForeground", EMPTY)
        // Notification text comes from preferences when set, with string resources as defaults.
        val title = sharePreferences?.getString(NOTIFICATION_TITLE, getString(R.string.smartapps_foreground_notification_title))
        val subtitle = sharePreferences?.getString(NOTIFICATION_SUBTITLE, getString(R.string.smartapps_foreground_notification_content))
        val builder = NotificationCompat.Builder(this, NOTIFICATION_CHANNEL)
                .setContentTitle(title)
                .setSmallIcon(R.drawable.smartapps_foreground_notification_icon)
                .setWhen(System.currentTimeMillis())
                .setContentText(subtitle)
        // Notification channels exist from Android O; the channel is named after the title and
        // created with the lowest importance level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel =
                    NotificationChannel(NOTIFICATION_CHANNEL, title, NotificationManager.IMPORTANCE_NONE)
            val manager =
                    getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(channel)
            builder.setChannelId(NOTIFICATION_CHANNEL)
        }
        // Create an explicit intent for an Activity in your app
        val intent = packageManager.getLaunchIntentForPackage(this.application.packageName)
        // The launch intent can be null when the package has no launcher activity, and then the
        // notification gets no content intent.
        if (intent != null) {
            intent.addCategory(Intent.CATEGORY_LAUNCHER)
            // Request code 0 with FLAG_UPDATE_CURRENT makes repeated calls reuse one PendingIntent
            // and replace its extras.
            val pendingIntent = PendingIntent.getActivity(applicationContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
            builder.setContentIntent(pendingIntent)
        }
        startForeground(NOTIFICATION_ID, builder.build())
    }

    /**
     * Builds the CeaController on first call from the CEA wrapper, the private PREFS_NAME
     * preferences and a customer id provider over the authentication manager, then starts
     * discovery; devices are reported back through this service's listener methods.
     */
    private fun discoverBluetoothDevices() {
        Logger.get(this)
                .v(javaClass, TAG, "discoverBluetoothDevices", "Start the discovery of available head units")
        if (this.controller == null) {
            Logger.get(this).d(javaClass, TAG, "discoverBluetoothDevices", "controller is null")
            val authentManager = AuthentManager.getInstance()
            val customerIdProvider = CustomerIdProvider(authentManager as IAuthentManager)
            this.controller = CeaController(this.baseContext,
                    CeaAction(initWrapperCea()),
                    this.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE),
                    customerIdProvider)
        }
        this.controller!!.startDiscover()
    }

    /**
     * A found device starts the full car data and token flow whatever its status.
     */
    override fun onDeviceFound(device: MCDevice, status: MCSessionStatus) {
        Logger.get().d(javaClass, TAG, "onDeviceFound", "device: $device, status: $status")
        this.startProcessing()
    }

    override fun onDeviceAppeared(device: MCDevice, status: MCSessionStatus) {
        Logger.get().d(javaClass, TAG, "onDeviceAppeared", "device: $device, status: $status")
        // A device with a session is reported as connected at once; when a UIN is already known
        // from an earlier pass, only the VIN is checked and the trip subscribed, skipping the
        // token flow.
        when (status) {
            MCSessionStatus.WITH_SESSION -> {
                Logger.get().d(javaClass, TAG, "onDeviceAppeared", "with session")
                EventBus.getDefault().post(CarProtocolCarConnectedEvent(ProtocolEnum.CEA, this.vin, this.internetStatus))
                this.isVehicleConnected = true
                if (this.uin == null) {
                    Logger.get().d(javaClass, TAG, "onDeviceAppeared::withSession", "uin is null")
                    this.startProcessing()
                } else {
                    this.controller?.checkVin(this.vin, object : CheckVinCallback {
                        override fun onSuccess() {
                            Logger.get().d(javaClass, TAG, "onDeviceAppeared.checkVin.onSuccess", EMPTY)
                            this@SmartAppsCEAAndroidService.controller?.withDelay {
                                // uin is asserted non-null because it was non-null when this
                                // branch was chosen and only startProcessing writes it.
                                this@SmartAppsCEAAndroidService.controller?.subscribeTrip(this@SmartAppsCEAAndroidService.vin, this@SmartAppsCEAAndroidService.uin!!)
                            }
                        }

                        // A rejected VIN is posted as CheckVinFailedEvent; connection state is
                        // left as it was.
                        override fun onInvalidVin(vin: String) {
                            Logger.get().w(javaClass, TAG, "onDeviceAppeared.checkVin.onInvalidVin", "")
                            EventBus.getDefault().post(CheckVinFailedEvent(vin))
                        }

                        override fun onError(code: Int, message: String) {
                            Logger.get().w(javaClass, TAG, "onDeviceAppeared.checkVin.onError", "code: $code, message: $message")
                        }
                    })
                }
            }
            MCSessionStatus.WITHOUT_SESSION -> {
                Logger.get().d(javaClass, TAG, "onDeviceAppeared", "without session")
                this.startProcessing()
            }
            else -> {
                Logger.get().d(javaClass, TAG, "onDeviceAppeared", "default: without session")
                this.startProcessing() // any other status is handled like one without session
            }
        }
    }

    override fun onCeaSessionChanged(sessionEvent: MCSessionEvent) {
        Logger.get().d(javaClass, TAG, "onCeaSessionChanged", "onCeaSessionChanged: $sessionEvent")
    }

    /**
     * Any disappearance, whatever its cause, goes through onDisconnected.
     */
    override fun onDeviceDisappeared(device: MCDevice, cause: MCDisconnectCause) {
        Logger.get().d(javaClass, TAG, "onDeviceDisappeared", "device: $device, cause: $cause")
        this.onDisconnected()
    }

    override fun onDeviceError(device: MCDevice, error: MCError) {
        Logger.get().d(javaClass, TAG, "onDeviceError", "error:$error")
        // Error codes are mapped by ErrorExtension; the three named results go to handlers that
        // only log, and every other result falls through to onError.
        when (ErrorExtension.toErrorResult(error.code)) {
            is ErrorResult.CertificationExpired -> this.onCertificatesExpiredError()
            is ErrorResult.CertificationMissing -> this.onCertificatesMissingError()
            is ErrorResult.DisconnectError -> this.onDisconnectError()
            else -> this.onError(error)
        }
    }

    override fun onError(error: MCError) {
        Logger.get().d(javaClass, TAG, "onError", "error: $error")
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.get().d(javaClass, TAG, "onDestroy", EMPTY)
        if (this.eventBus?.isRegistered(this) == true) {
            this.eventBus?.unregister(this)
        }
    }

    /**
     * Stops discovery and asks the controller to discard the device; both the success and the
     * error callback end in stop(), so shutdown waits for the controller's answer. With a null
     * controller discard is not called and stop() does not run.
     */
    fun stopService() {
        this.controller?.stopDiscover()
        // Only logs; discard is requested whether or not a vehicle is connected.
        if (!this.isVehicleConnected) {
            Logger.get().d(javaClass, TAG, "stopService", "no device to discard")
        }
        this.controller?.discard(object : SimpleCallback {
            override fun onError(code: Int, message: String) {
                Logger.get().w(javaClass, TAG, "stopService", "Fail to discard device, code:$code, message: $message")
                this@SmartAppsCEAAndroidService.stop()
            }

            override fun onSuccess() {
                Logger.get().d(javaClass, TAG, "stopService", "device is discarded")
                this@SmartAppsCEAAndroidService.stop()
            }
        })
    }

    private fun initWrapperCea(): CeaWrapper {
        Logger.get().d(javaClass, TAG, "initWrapperCea", "init")
        // A missing preference defaults to PROD, and a stored name matching no Environment
        // constant throws IllegalArgumentException, which also yields PROD. Any other valid
        // non-PROD constant selects MCEnvironment.PREPROD.
        val env: Environment = try {
            Environment.valueOf(this.sharePreferences?.getString(CEA_ENV, Environment.PROD.name) ?: Environment.PROD.name)
        } catch (e: IllegalArgumentException) {
            Logger.get().e(javaClass, TAG, "initWrapperCea", "failed to retrieve Environment, return PROD by default")
            Environment.PROD
        }
        val ceaEnv = if (env == Environment.PROD) MCEnvironment.PROD else MCEnvironment.PREPROD
        val brand = BrandUtil.getCeaBrand(this)
        return CeaWrapper.getInstance(MCSingleton.getInstance(this).carEasyApps, ceaEnv, brand, this)
    }

    private fun onDisconnected() {
        Logger.get().d(javaClass, TAG, "onDisconnected", EMPTY)
        // The VIN posted here is the one selected in preferences, not read from the device that
        // left.
        EventBus.getDefault().post(CarProtocolCarDisconnectedEvent(ProtocolEnum.CEA, this.vin))
        this.isVehicleConnected = false
        this.internetStatus = true
    }

    private fun onDisconnectError() {
        Logger.get().d(javaClass, TAG, "onDisconnectError", "DISCONNECT ERROR")
    }

    private fun onCertificatesMissingError() {
        Logger.get().d(javaClass, TAG, "onCertificatesMissingError", EMPTY)
    }

    private fun onCertificatesExpiredError() {
        Logger.get().d(javaClass, TAG, "onCertificatesExpiredError", EMPTY)
    }

    private fun stop() {
        Logger.get().d(javaClass, TAG, "stop", "service stopped")
        // The controller is cleared and the bus unregistered before stopSelf. onDestroy only
        // unregisters the bus, so a stop that skips this path leaves the controller uncleared.
        this.controller?.clear(this)
        this.eventBus?.unregister(this)
        this.stopForeground(true)
        stopSelf()
    }

    /**
     * Entry to the token flow: fetches car data, parses it into a ConfigurationUIN and then
     * CarData, and only when the UIN is non-blank stores the raw string and UIN, saves the car
     * record and requests a token. Invalid data or a controller error ends the flow with a log
     * line, and with no controller nothing is fetched.
     */
    private fun startProcessing() {
        Logger.get().d(javaClass, TAG, "startProcessing", EMPTY)
        this.controller?.getCarData(object : GetCarDataCallback {
            override fun onSuccess(data: String) {
                val carData: CarData? = ConfigurationUIN.generateConfigurationUIN(data)?.parseCarData()
                if (this@SmartAppsCEAAndroidService.isCarDataValid(carData)) {
                    // configurationUin must be set before refreshCarInfoConnexion, because
                    // insertCarInfo and updateCarInfo copy it into the stored record.
                    this@SmartAppsCEAAndroidService.configurationUin = data
                    this@SmartAppsCEAAndroidService.uin = carData!!.uin
                    this@SmartAppsCEAAndroidService.refreshCarInfoConnexion(carData)
                    this@SmartAppsCEAAndroidService.requestYesToken(this@SmartAppsCEAAndroidService.uin, this@SmartAppsCEAAndroidService.configurationUin)
                }
            }

            override fun onError(code: Int, message: String) {
                Logger.get().w(javaClass, TAG, "startSmartAppsFullProcess.onError", "code: $code" + "message: $message")
            }
        })
    }

    private fun isCarDataValid(carData: CarData?): Boolean {
        Logger.get().d(javaClass, TAG, "isCarDataValid", EMPTY)
        // The safe call makes one check cover a null carData and a null, empty or whitespace UIN;
        // a UIN of three spaces, for example, is rejected.
        if (carData?.uin.isNullOrBlank()) {
            Logger.get().w(javaClass, TAG, "isCarDataValid", "carData is invalid")
            return false
        }
        return true
    }

    /**
     * A stored record with a non-blank UIN is updated; a missing record, or one with a blank UIN,
     * leads to inserting a new one.
     */
    private fun refreshCarInfoConnexion(carData: CarData) {
        Logger.get().d(javaClass, TAG, "refreshCarInfoConnexion", EMPTY)
        val car = carInfoConnexionDAO?.getCarInfoConnexion(carData.uin)
        if (car != null && !car.uin.isNullOrBlank()) {
            Logger.get().d(javaClass, TAG, "refreshCarInfoConnexion", "carData found")
            updateCarInfo(carData.uin, car)
        } else {
            Logger.get().d(javaClass, TAG, "refreshCarInfoConnexion", "carData not found")
            insertCarInfo(carData)
        }
    }

    /**
     * The new record carries car data, UIN, selected VIN and the current time but no token;
     * onEvent(YesTokenSuccessEvent) fills the token in later.
     */
    private fun insertCarInfo(data: CarData) {
        val bo = CarInfoConnexionBO()
        bo.carData = this@SmartAppsCEAAndroidService.configurationUin
        bo.uin = data.uin
        bo.vin = this@SmartAppsCEAAndroidService.vin
        bo.carDataDate = Date().time
        this.carInfoConnexionDAO!!.insertCarInfoConnexion(bo)
    }

    /**
     * Refreshes the car data and its timestamp, then drops a stored token whose date is
     * CAR_DATA_LIFE or more in the past. With that life of 604,800,000 ms, a token dated eight
     * days ago is cleared before the record is saved, while one dated six days ago is kept.
     */
    private fun updateCarInfo(uin: String, carInfoConnexion: CarInfoConnexionBO) {
        carInfoConnexion.carData = this.configurationUin
        carInfoConnexion.carDataDate = Date().time
        if (carInfoConnexion.yesToken?.isEmpty() == true) {
            return
        }
        if (carInfoConnexion.yesTokenDate <= Date().time - CAR_DATA_LIFE) {
            Logger.get().d(javaClass, TAG, "updateCarInfo", "token expired")
            carInfoConnexion.yesToken = null
            carInfoConnexion.yesTokenDate = 0
            carInfoConnexion.yesTokenSignature = null
        }
        carInfoConnexionDAO?.updateCarInfoConnexion(carInfoConnexion)
    }

    private fun isAuthorized(uin: String): Boolean {
        val uins: Set<String> = this.sharePreferences?.getStringSet(PREF_UIN_SELECTED, ArraySet()) ?: LinkedHashSet()
        Logger.get().d(javaClass, TAG, "isAuthorized", "uin: $uin, uins: ${uins.joinToString(", ")}")
        return uins.contains(uin)
    }

    /**
     * Asks the head unit which protocol versions it supports, maps the answer to a token version
     * and requests the token; a version error ends the flow with a log line.
     */
    private fun requestYesToken(uin: String?, vehicleData: String?) {
        Logger.get().d(javaClass, TAG, "requestYesToken", "uin: $uin")
        this.controller?.getSupportedVersion(object: GetVersionCallback{
            override fun onSuccess(version: String) {
                Logger.get().d(this@SmartAppsCEAAndroidService.javaClass,
                        TAG,
                        "getCEAToken.getSupportedVersion.onSuccess",
                        "version: $version")
                // Answers starting with [\"1.7 or equal to [\"2.0\"] use token version 2 and all
                // others 1; for example [\"1.7.2\"] and [\"2.0\"] give 2, while [\"1.6\"] and
                // [\"2.1\"] give 1.
                val ceaVersion = if (version.startsWith("[\"1.7") ||
                        version == "[\"2.0\"]") 2 else 1
                this@SmartAppsCEAAndroidService.requestCEAToken(uin, ceaVersion, vehicleData)
            }

            override fun onError(code: Int, message: String) {
                Logger.get().w(this@SmartAppsCEAAndroidService.javaClass,
                        TAG,
                        "getCEAToken.getSupportedVersion.onError",
                        "code: $code, message: $message")
            }
        })
    }

    private fun requestCEAToken(uin: String?, version: Int, vehicleData: String?) {
        Logger.get().d(javaClass, TAG, "requestCEAToken", "version: $version")
        // On success the JSON is parsed with Gson and posted as YesTokenSuccessEvent, which
        // reaches onEvent below because this service is registered on the default bus.
        this.hutoken.getCEAToken(uin, vehicleData, version, object : CEATokenCallback {
            override fun onFailure(error: HUTError) {
                Logger.get().w(this@SmartAppsCEAAndroidService.javaClass, TAG, "getCEAToken::onFailure", "error: $error")
                // Only network failures and timeouts are retried; other HUTError values are just
                // logged. When internetStatus is false the retry waits for a listener that removes
                // itself on the first connected notice; otherwise it retries at once with the same
                // arguments, with no counter in this code.
                if (error == HUTError.NetworkFailed || error == HUTError.Timeout) { /* retry, waiting for connectivity when offline */
                    Logger.get().d(javaClass, TAG, "getCEAToken::onFailure", "retry to fetch YesToken")
                    if (!this@SmartAppsCEAAndroidService.internetStatus) {
                        this@SmartAppsCEAAndroidService.connectivityChecker.addInternetConnectivityListener(object : IInternetConnectivityListener {
                            override fun onInternetConnectivityChanged(isConnected: Boolean) {
                                if (isConnected) {
                                    this@SmartAppsCEAAndroidService.connectivityChecker.removeInternetConnectivityChangeListener(this)
                                    this@SmartAppsCEAAndroidService.requestCEAToken(uin, version, vehicleData)
                                }
                            }
                        })
                    } else {
                        this@SmartAppsCEAAndroidService.requestCEAToken(uin, version, vehicleData)
                    }
                }
            }

            override fun onSuccess(data: String) {
                Logger.get().d(this@SmartAppsCEAAndroidService.javaClass, TAG, "getCEAToken.onSuccess", "token: $data")
                val token = Gson().fromJson(data, CEAToken::class.java)
                EventBus.getDefault().post(YesTokenSuccessEvent(uin, token.getToken(), token.getTokenSignature()))
            }

        })
    }

    /**
     * EventBus 2 delivers posted events to methods named onEvent by parameter type. This one
     * writes the token and signature into the stored record for the event's UIN, then sends them
     * with setPermissionList; without a record holding a non-blank UIN nothing is sent.
     */
    fun onEvent(token: YesTokenSuccessEvent) {
        Logger.get().d(javaClass, TAG, "onYesTokenSuccess", "uin: ${token.uin}")
        val carInfoConnexionBO = this.carInfoConnexionDAO?.getCarInfoConnexion(token.uin)
        if (carInfoConnexionBO == null || carInfoConnexionBO.uin.isNullOrBlank()) {
            Logger.get().w(javaClass,
                    TAG,
                    "onYesTokenSuccess",
                    "carInfoConnexionBO not found")
            return
        }
        carInfoConnexionBO.yesToken = token.token
        // The token date copies the car data date, so the seven-day check in updateCarInfo counts
        // from the last car data read rather than from when the token arrived.
        carInfoConnexionBO.yesTokenDate = carInfoConnexionBO.carDataDate
        carInfoConnexionBO.yesTokenSignature = token.tokenSignature
        Logger.get().d(javaClass, TAG, "onYesTokenSuccess", "infoConnexion: $carInfoConnexionBO")
        this.carInfoConnexionDAO?.updateCarInfoConnexion(carInfoConnexionBO)
        val data = YesToken(token.token, token.tokenSignature).toJsonString()
        this.setPermissionList(data)
    }

    /**
     * Handles a token error by reusing the token stored for the UIN; with none stored, posts
     * CarProtocolNeedTokenEvent for that UIN and the selected VIN.
     */
    fun onEvent(mYesTokenErrorEvent: YesTokenErrorEvent) {
        Logger.get().w(javaClass, TAG, "yesTokenError", "uin: ${mYesTokenErrorEvent.uin}")
        // A flagged renewal only clears the flag and ends here.
        if (this.isRenewingYesToken) {
            this.isRenewingYesToken = false
            return
        }
        val carInfoConnexionBO = this.carInfoConnexionDAO?.getCarInfoConnexion(mYesTokenErrorEvent.uin)
        // One check covers both a missing record and a blank token, so the assertion below only
        // runs on a record that exists.
        if (carInfoConnexionBO?.yesToken.isNullOrBlank()) {
            EventBus.getDefault().post(CarProtocolNeedTokenEvent(mYesTokenErrorEvent.uin, this.vin))
            return
        }
        val yesToken = carInfoConnexionBO!!.yesToken
        val tokenSignature = carInfoConnexionBO.yesTokenSignature
        val data = YesToken(yesToken, tokenSignature).toJsonString()
        this.setPermissionList(data)
    }

    /**
     * Sends the token JSON with VIN, UIN, internet status and GDPR flag. It asserts controller and
     * uin are non-null, so it relies on startProcessing having succeeded first.
     */
    private fun setPermissionList(yesTokenJson: String) {
        Logger.get().d(javaClass, TAG, "setPermissionList", "uin: $uin, yesToken: $yesTokenJson")
        this.controller!!.setPermissionList(this.vin,
                this.uin!!,
                yesTokenJson,
                this.internetStatus,
                this.isGDPRActive(this),
                object : SetPermissionCallback {
                    override fun onSuccess() {
                        this@SmartAppsCEAAndroidService.isVehicleConnected = true
                        Logger.get().d(javaClass, TAG, "setPermissionList::success", "isVehicleConnected: true")
                    }

                    override fun onError(code: Int, message: String) {
                        Logger.get().w(javaClass, TAG, "setPermissionList:failure", "isVehicleConnected: ${this@SmartAppsCEAAndroidService.isVehicleConnected}")
                        // On the first 406 the cached token is removed from HUTokenManager and the
                        // whole flow restarts so a fresh token is fetched; any other code, or a
                        // second 406, is posted as CeaErrorEvent.
                        if (this@SmartAppsCEAAndroidService.shouldRetryOnce && 406 == code) {
                            Logger.get().w(javaClass, TAG, "setPermissionList:failure", "retryOnce")
                            this@SmartAppsCEAAndroidService.shouldRetryOnce = false
                            this@SmartAppsCEAAndroidService.hutoken.removeCEAToken()
                            this@SmartAppsCEAAndroidService.startProcessing()
                        } else {
                            EventBus.getDefault().post(CeaErrorEvent(code, message))
                        }
                    }
                })
    }

    private fun isGDPRActive(context: Context): Boolean {
        // False when the flag is missing or preferences are unavailable.
        return this.sharePreferences?.getBoolean(GDPR_KEY, false) ?: false
    }

    /**
     * Read from preferences on each access, so a newly selected VIN is seen at once; falls back to
     * EMPTY when absent.
     */
    internal val vin: String
        get() = this.sharePreferences?.getString(PREF_VIN_SELECTED, EMPTY)  ?: EMPTY

    /**
     * Lets clients bound through onBind call this service instance directly.
     */
    inner class SmartAppsCEAServiceBinder : Binder() {
        val service: SmartAppsCEAAndroidService
            get() = this@SmartAppsCEAAndroidService
    }

    companion object {
        private const val TAG = "CAR_PROTOCOL_SMARTAPPS_CEA"
        private const val GDPR_KEY = "GDPR_KEY"
        private const val PREF_UIN_SELECTED = "PREF_UIN_SELECTED"
        private const val NOTIFICATION_TITLE = "PREF_NOTIFICATION_TITLE"
        private const val NOTIFICATION_SUBTITLE = "PREF_NOTIFICATION_CONTENT"
        private const val NOTIFICATION_CHANNEL = "cea_channel"
        private const val PREFS_NAME = "PrefsFile"
        private const val PREF_VIN_SELECTED = "PREF_VIN_SELECTED"
        private const val PREF_PROTOCOL_SELECTED = "PREF_PROTOCOL_SELECTED"
        private const val PREF_PROTOCOL_SERVICE_RUNNING = "PROTOCOL_SERVICE_RUNNING"
        const val NOTIFICATION_ID = 8451
        private const val EMPTY = ""
        /**
         * 604,800,000 ms, that is seven days: the lifetime of a stored token measured from its
         * date.
         */
        private const val CAR_DATA_LIFE = 7L * 24 * 60 * 60 * 1000
        private const val CEA_ENV = "prefceaenv"

        const val SMARTAPPS_CEA = "SMARTAPPS_CEA"

        const val SMARTAPPS_V2 = "SMARTAPPS_V2"

        private const val VIN_DATA = "currentVin"

        private const val URL = "url"

        /**
         * True when the stored protocol equals either SmartApps constant ignoring case, so
         * smartapps_v2 counts; a missing value gives false.
         */
        fun isCEAActive(context: Context): Boolean {
            val prefs = PreferenceManager.getDefaultSharedPreferences(context)
            val protocolSelected = prefs.getString(PREF_PROTOCOL_SELECTED, "")
            if (protocolSelected.equals(SMARTAPPS_CEA, ignoreCase = true) || protocolSelected.equals(SMARTAPPS_V2, ignoreCase = true)) {
                return true
            }
            return false
        }

        /**
         * Reads the flag written by setServiceRunning, false if it was never written.
         */
        fun isServiceRunningBeforeShutdown(context: Context): Boolean {
            val prefs = PreferenceManager.getDefaultSharedPreferences(context)
            return prefs.getBoolean(PREF_PROTOCOL_SERVICE_RUNNING, false)
        }

        /**
         * Stores the running flag together with the VIN under VIN_DATA; apply updates the
         * in-memory preferences at once and writes to disk in the background.
         */
        fun setServiceRunning(context: Context, isRunning: Boolean, vin: String) {
            val prefs = PreferenceManager.getDefaultSharedPreferences(context)
            prefs.edit()
                    .putBoolean(PREF_PROTOCOL_SERVICE_RUNNING, isRunning)
                    .putString(VIN_DATA, vin)
                    .apply()
        }
    }

}
