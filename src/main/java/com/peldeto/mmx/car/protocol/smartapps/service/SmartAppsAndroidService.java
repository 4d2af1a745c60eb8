/*
 * Runs as a foreground Android service that owns the Bluetooth protocol link to a vehicle head
 * unit, answers the protocol's listener callbacks and publishes the results on the EventBus. Start
 * intents carry a VIN, and onStartCommand uses it to decide whether to build the protocol or
 * re-initialize the connection; START_STICKY restarts fall back to the VIN kept in default
 * preferences. After authentication, onAuthenticationAckSent updates a retry counter stored as
 * JSON in a private preference file, may clear trips on the head unit, and schedules a delayed
 * activation request. Received trips are stored, acknowledged to the vehicle and posted one by
 * one, then gathered into batches by a background task guarded by a one-permit semaphore. The
 * connection flags and connectedVin are shared state that all these callbacks read and reset.
 */
package com.peldeto.mmx.car.protocol.smartapps.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO;
import com.peldeto.mmx.car.protocol.icarprotocol.enums.ProtocolEnum;
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolCarConnectedEvent;
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolCarConnectionFailedEvent;
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolCarDisconnectedEvent;
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolNewTripEvent;
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolNewTripsEvent;
import com.peldeto.mmx.car.protocol.smartapps.R;
import com.peldeto.mmx.car.protocol.smartapps.bluetooth.ActivationRequestMessage;
import com.peldeto.mmx.car.protocol.smartapps.bluetooth.ErrorResult;
import com.peldeto.mmx.car.protocol.smartapps.bluetooth.Protocol;
import com.peldeto.mmx.car.protocol.smartapps.bluetooth.ProtocolActivator;
import com.peldeto.mmx.car.protocol.smartapps.bluetooth.ProtocolListenerInterface;
import com.peldeto.mmx.car.protocol.smartapps.bluetooth.TripMessage;
import com.peldeto.mmx.car.protocol.smartapps.bluetooth.TripProcessingResult;
import com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.Message;
import com.peldeto.mmx.car.protocol.smartapps.bo.VehicleConfigBO;
import com.peldeto.mmx.car.protocol.smartapps.dao.AlertDAO;
import com.peldeto.mmx.car.protocol.smartapps.dao.TripDAO;
import com.peldeto.mmx.car.protocol.smartapps.dao.VehicleConfigDAO;
import com.peldeto.mmx.car.protocol.smartapps.event.InvalidTripDeletedEvent;
import com.peldeto.mmx.car.protocol.smartapps.event.InvalidTripToDeleteEvent;
import com.peldeto.mmx.car.protocol.smartapps.exception.ObjectAlreadyExistsException;
import com.peldeto.mmx.car.protocol.smartapps.exception.ObjectNotFoundException;
import com.peldeto.mmx.car.protocol.smartapps.model.DataControl;
import com.peldeto.mmx.car.protocol.smartapps.util.LoggerExtensionsKt;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Semaphore;

/**
 * Manages the connection with the SMARTAPPS device. Callback functions called by the SMARTAPPS API
 * are handled here and the results are posted on the EventBus.
 */
public class SmartAppsAndroidService extends Service implements ProtocolListenerInterface {

    public static final String LOG_COMPONENT_NAME = "CAR-PROTOCOL-SMARTAPPS-ALTRAN";

    /**
     * Boolean extra: when true and the intent's VIN equals the current one, onStartCommand runs
     * initialization again instead of leaving the running protocol alone.
     */
    public static final String EXTRA_FORCE_PROTOCOL_INITIALIZATION = "EXTRA_FORCE_PROTOCOL_INITIALIZATION";

    /**
     * Required extra; a start intent without it stops the service, and a changed value triggers
     * protocol initialization.
     */
    public static final String EXTRA_VIN = "EXTRA_VIN";
    public static final String EXTRA_DEVICE_CONNECTED = "EXTRA_DEVICE_CONNECTED";
    /**
     * Default-preferences key read by getVin and used as the VIN fallback in
     * doProtocolInitialization and initializeProtocol.
     */
    public static final String PREF_VIN_SELECTED = "PREF_VIN_SELECTED";
    /**
     * Either this value or SMARTAPPS_V1 stored under PREF_PROTOCOL_SELECTED makes isALTRANActive
     * return true, compared ignoring case.
     */
    public static final String SMARTAPPS_ALTRAN = "SMARTAPPS_ALTRAN";
    /**
     * Preference key whose value is passed as the brand to ProtocolActivator.startProtocol.
     */
    public static final String CEA_BRAND = "CEA_BRAND";
    public static final String SMARTAPPS_V1 = "SMARTAPPS_V1";
    /**
     * VIN the protocol is set up for; null until a start intent or a preference fallback supplies
     * one.
     */
    private String currentVin = null;


    // Binder given to clients
    private final IBinder mBinder = new SmartAppsServiceBinder();
    /**
     * Name of the private preference file holding the DataControl JSON, kept apart from the
     * default preferences used everywhere else.
     */
    private static final String PREFS_NAME = "PrefsFile";
    private static final String DATA_CONTROL = "dataControl";
    /**
     * Format of the dates stored in DataControl and sent in the invalid-trip events;
     * SimpleDateFormat built from a pattern alone uses the default locale for the month
     * abbreviation.
     */
    private static final String DATA_FORMAT_PATTERN = "dd-MMM-yyyy HH:mm:ss";
    /**
     * Number of authentications without a received trip that onAuthenticationAckSent tolerates
     * before taking the limit branch; setRetryValue changes it.
     */
    private int retryValue = 3;
    /**
     * Preference keys for the notification text; a missing title falls back to a string resource
     * and a missing subtitle to an empty string.
     */
    private static final String NOTIFICATION_TITLE = "PREF_NOTIFICATION_TITLE";
    private static final String NOTIFICATION_SUBTITLE = "PREF_NOTIFICATION_CONTENT";
    /**
     * Written by setServiceRunning together with PREF_PROTOCOL_SERVICE_RUNNING.
     */
    private static final String PREF_PROTOCOL_SERVICE_VIN = "PROTOCOL_SERVICE_VIN";
    private static final String PREF_PROTOCOL_SERVICE_RUNNING = "PROTOCOL_SERVICE_RUNNING";
    /**
     * Holds the connected VIN; written in the retry-limit branch when no trips are on the head
     * unit and removed on disconnection.
     */
    private static final String PREF_PROTOCOL_SERVICE_CONNECTED_VIN = "PROTOCOL_SERVICE_CONNECTED_VIN";
    // Notification ID is fixed to single SMARTAPPS foreground link.
    public static final int NOTIFICATION_ID = 8450;

    /**
     * Created once by initializeProtocol; later start requests reuse it and only ask
     * ProtocolActivator to reinitialize the connection.
     */
    private Protocol protocolInstance;
    /**
     * Set true only in onAuthenticationAckSent, so it means authenticated rather than merely
     * linked; cleared on disconnection or a connection-failed event.
     */
    private boolean isVehicleConnected = false;
    /**
     * Tells onConnectionStatusChanged whether a lost link happened before the head unit asked for
     * authentication.
     */
    private boolean isAuthenticationRequestReceived = false;
    /**
     * Chooses, once the retry limit is reached, between only restarting DataControl and clearing
     * trips on the head unit.
     */
    private boolean isTripsPresentInHU = false;
    /**
     * VIN captured at authentication and used as the key for trip storage and activation
     * acknowledgements; null after disconnection.
     */
    private String connectedVin;

    private static final String PREF_PROTOCOL_SELECTED = "PREF_PROTOCOL_SELECTED";
    /**
     * Delay in milliseconds between authentication and sending an activation request.
     */
    private static final int PENDING_ACTIVATION_DELAY = 5000;

    /**
     * Created in onCreate; stores incoming trips and extracts their alerts.
     */
    private TripMessageProcessService tripProcessService;

    /**
     * Created in onCreate; reads and updates the per-VIN vehicle configuration used for
     * activation.
     */
    private VehicleConfigService vehicleService;
    /**
     * Set when a trip arrives and reset when a new link is established.
     */
    private boolean isTripReceived;

    // batch sending trips
    private final List<Long> tripNotNotified = new CopyOnWriteArrayList<>();
    /**
     * A batch task sleeps this long once, then again each time the queue of ids has grown since
     * its last check.
     */
    private static final int BATCH_TRIPS_BROADCAST_WAITING_PERIOD = 3000; // 3 seconds
    /**
     * Channel id of the foreground notification, created on Android O and later.
     */
    private static final String NOTIFICATION_CHANNEL = "altran_channel";
    private static final String PROTOCOL_NAME = "ALTRAN";
    /**
     * One permit, so at most one BatchTripBroadcastTask runs at a time; it is taken with
     * tryAcquire when a trip id is queued and released in onPostExecute. The queued ids sit in the
     * copy-on-write tripNotNotified list, which the background task reads while callbacks may
     * append to it.
     */
    private Semaphore semaphoreBatchTripsBroadcast = new Semaphore(1);

    /**
     * Returns true if the service was marked as running in the preferences.
     *
     * @return true if the service was running, false otherwise
     */
    public static boolean isServiceRunningBeforeShutdown(Context context) {
        // Reads the flag written by setServiceRunning; false when it was never written.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(PREF_PROTOCOL_SERVICE_RUNNING, false);
    }

    /**
     * get the current VIN coming from the preferences
     */
    public static String getVinToRestartService(Context context) {
        // Same lookup as getVin, so an unset VIN comes back as an empty string.
        return SmartAppsAndroidService.getVin(context);
    }

    public static String getVin(Context context) {
        // Returns an empty string when no VIN was selected; onStartCommand treats that as no VIN
        // and stops.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(PREF_VIN_SELECTED, "");
    }

    private static String getActiveProtocol(Context context) {
        String selectedProtocol;
        try {
            // A NullPointerException, for example from a null context, becomes an empty selection,
            // which isALTRANActive reports as inactive.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            selectedProtocol = prefs.getString(PREF_PROTOCOL_SELECTED, "");
        } catch (NullPointerException nullPointerEx) {
            selectedProtocol = "";
        }
        return selectedProtocol;
    }

    public static boolean isALTRANActive(Context context) {
        String selectedProtocol = getActiveProtocol(context);
        // Case-insensitive match against either protocol name; an empty selection matches neither.
        return selectedProtocol.equalsIgnoreCase(SMARTAPPS_ALTRAN)
                || selectedProtocol.equalsIgnoreCase(SMARTAPPS_V1);
    }

    public static void setServiceRunning(Context context, boolean isRunning, String vin) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Both values go into one editor commit; apply() persists asynchronously.
        prefs.edit().putBoolean(PREF_PROTOCOL_SERVICE_RUNNING, isRunning)
                .putString(PREF_PROTOCOL_SERVICE_VIN, vin).apply();
    }


    @Override
    public final void onCreate() {
        super.onCreate();

        LoggerExtensionsKt.verbose(this, "onCreate", "Creating SmartApps Service");

        // The helper services are built before any start command, and the activation and trip
        // callbacks use them later.
        this.vehicleService = new VehicleConfigService(this);
        this.tripProcessService = new TripMessageProcessService(this);
        // Register to EventBus to listen for connection failures
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        LoggerExtensionsKt.verbose(this, "onStartCommand", "startId " + startId + ": " + intent);

        // Runs on every start, including restarts, so the service is in the foreground before any
        // protocol work or stop.
        startForeground();

        if (intent != null) {
            if (intent.hasExtra(EXTRA_VIN)) {
                // equalsIgnoreCase with a null currentVin returns false, so the first intent after
                // creation always takes the VIN-changed branch and initializes the protocol.
                if (intent.getStringExtra(EXTRA_VIN).equalsIgnoreCase(currentVin)) {
                    // Same VIN: only an explicit true force flag re-runs initialization; a missing
                    // or false flag leaves the protocol running.
                    if (intent.hasExtra(EXTRA_FORCE_PROTOCOL_INITIALIZATION)) {
                        if (intent.getBooleanExtra(EXTRA_FORCE_PROTOCOL_INITIALIZATION, false)) {
                            LoggerExtensionsKt.warning(this, "onStartCommand", "vin: " + currentVin + "EXTRA_FORCE_PROTOCOL_INITIALIZATION = true ");
                            doProtocolInitialization();
                        } else {
                            LoggerExtensionsKt.debug(this, "onStartCommand", "vin: " + currentVin + " not changed, protocol continue running");
                        }
                    }
                } else {
                    LoggerExtensionsKt.info(this, "onStartCommand", "vin changed from " + currentVin + " to " + intent.getStringExtra(EXTRA_VIN));
                    // The new VIN is stored before initialization so the protocol instance
                    // receives it through setVin.
                    currentVin = intent.getStringExtra(EXTRA_VIN);
                    doProtocolInitialization();
                }
            } else {
                LoggerExtensionsKt.warning(this, "onStartCommand", "No VIN found. Stopping service");
                stop();
            }
        } else {
            // service restarted automatically after being killed
            currentVin = getVinToRestartService(this);
            // getVin returns "" rather than null when no VIN is stored, so an empty VIN also
            // cancels the restart.
            if (currentVin != null && !currentVin.isEmpty()) { // cancel restart if no valid VIN
                LoggerExtensionsKt.debug(this, "onStartCommand", "Restarting after killed");
                doProtocolInitialization();
            } else {
                LoggerExtensionsKt.debug(this, "onStartCommand", "No VIN found for service automatically restarted. Stopping service");
                stop();
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed, delivering the
        // null intent handled above.
        return START_STICKY;
    }

    @Override
    public final IBinder onBind(Intent intent) {
        // The binder gives same-process clients direct access to methods such as stopService and
        // isVehicleConnected.
        return mBinder;
    }

    @Override
    public final void onDestroy() {

        LoggerExtensionsKt.verbose(this, "onDestroy", "");

        // Closes the protocol connection and unsubscribes from the bus; protocolInstance itself is
        // not cleared here.
        ProtocolActivator.stopConnection();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Stops the service, unless {@code ifNoActiveConnexion} is set and the vehicle is still
     * connected.
     */
    public void stopService(boolean ifNoActiveConnexion) {

        LoggerExtensionsKt.verbose(this, "stopService", "ifNoActiveConnexion: " + ifNoActiveConnexion);

        // This method is used from the activity to stop the service
        // since the service is running in the foreground, it must execute the stopForeground() first
        // before stopSelf()
        if (!(ifNoActiveConnexion && isVehicleConnected)) {
            stop();
        }
    }

    /**
     * call stopForeground to stop the service
     */
    private void stop() {

        LoggerExtensionsKt.debug(this, "stop", "");

        // stopForeground(true) also removes the notification; below Android O only stopSelf is
        // called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
        }
        stopSelf();
    }

    /**
     * isVehicleConnected
     *
     * @return !true only if authentication successful!
     */
    public boolean isVehicleConnected() {
        // True between onAuthenticationAckSent and the next disconnection or connection-failed
        // event.
        return isVehicleConnected;
    }

    private void doProtocolInitialization() {

        LoggerExtensionsKt.debug(this, "doProtocolInitialization", "");

        // The first call builds the protocol; later calls reuse the instance and only refresh its
        // VIN.
        if (protocolInstance == null) {
            initializeProtocol();
        } else {
            // Falls back to the stored VIN; the result can still be null, in which case setVin is
            // skipped.
            if (currentVin == null) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
                currentVin = prefs.getString(PREF_VIN_SELECTED, null);
            }
            if (currentVin != null) {
                protocolInstance.setVin(currentVin);
            }
            // Only an unauthenticated link is reinitialized; an authenticated vehicle keeps its
            // current connection.
            if (isVehicleConnected) {
                LoggerExtensionsKt.debug(this, "doProtocolInitialization", "isVehicleConnected: true");
            } else {
                LoggerExtensionsKt.debug(this, "doProtocolInitialization", "reInitializeConnection for vin: " + currentVin);
                ProtocolActivator.reInitializeConnection();
            }
        }
    }


    /**
     * Starting Bluetooth link to SMARTAPPS device.
     * The resulting instance is saved as 'protocolInstance' and this service is registered as
     * its listener.
     */
    private void initializeProtocol() {

        LoggerExtensionsKt.debug(this, "initializeProtocol", "");

        // Only logs which related packages are installed; it has no effect on the protocol.
        debugCheckBTApps(); // DEBUG: Check for apps using the SMARTAPPS API

        // When startProtocol returns null nothing is registered and protocolInstance stays null,
        // so the next doProtocolInitialization tries again.
        protocolInstance = ProtocolActivator.startProtocol(false, getBrand());

        // TODO proper init sequence with try/catch
        if (protocolInstance != null) {
            // The listener is registered before the VIN and security settings, so every later
            // callback reaches this service.
            protocolInstance.registerListener(this);
            if (currentVin == null) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
                currentVin = prefs.getString(PREF_VIN_SELECTED, null);
            }
            LoggerExtensionsKt.debug(this, "initializeProtocol", "currentVin: " + currentVin);
            if (currentVin != null) {
                protocolInstance.setVin(currentVin);
            }
            // Every new instance gets encryption and authentication enabled; authentication is
            // what leads to onAuthenticationRequestReceived and onAuthenticationAckSent.
            protocolInstance.enableEncryption(true);
            protocolInstance.enableAuthentication(true);
        }
    }


    /**
     * Called when a direct SPP link has been established or lost
     *
     * @param isConnected true when connection is done, or false when connection is lost
     */
    @Override
    public void onConnectionStatusChanged(boolean isConnected) {

        LoggerExtensionsKt.verbose(this, "onConnectionStatusChanged", "isConnected: " + isConnected);

        if (!isConnected) {

            // The disconnect event takes the VIN from preferences rather than connectedVin, which
            // is cleared on the next lines.
            EventBus.getDefault().post(new CarProtocolCarDisconnectedEvent(ProtocolEnum.ALTRAN, getVin(this)));
            isVehicleConnected = false;
            connectedVin = null;

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            // Removes the connected-VIN marker written in the retry-limit branch of
            // onAuthenticationAckSent.
            prefs.edit().remove(PREF_PROTOCOL_SERVICE_CONNECTED_VIN).apply();

            // Fix for low authentication occurrence, CarProtocolCarConnectionFailedEvent is sent from onConnectionStatusChanged
            // But we need onAuthenticationAckSent to be called because retry system is in that method
            // So we only broadcast the onCarConnectionFailedEvent in onConnectionStatusChanged
            // when we don't know yet if authentication request was sent by the HU
            if (isAuthenticationRequestReceived == false) {
                // The failure event is posted only while Bluetooth is enabled, so switching
                // Bluetooth off is not reported as an authentication failure.
                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) { // BT is ON
                    LoggerExtensionsKt.warning(this, "onConnectionStatusChanged", "isAuthenticationRequestReceived: " + isAuthenticationRequestReceived);
                    EventBus.getDefault().post(new CarProtocolCarConnectionFailedEvent(ProtocolEnum.ALTRAN, currentVin, "ERROR AUTHENTICATION"));
                }
            }

            // If connection lost, stop the foreground notifications
            stopForeground(true);
        } else {
            // A fresh link resets both flags so authentication and trips are tracked per session.
            isTripReceived = false;
            isAuthenticationRequestReceived = false;
            LoggerExtensionsKt.warning(this, "onConnectionStatusChanged", "now connected (not authenticated)");
        }
    }


    /**
     * Event called when the authentication request was received and validated by APP.
     */
    @Override
    public void onAuthenticationRequestReceived(boolean isActiveOnSMEG, short serviceStatus) {

        // set a flag here to indicate that the authentication request was received
        isAuthenticationRequestReceived = true;
        // Marks trips as present on the head unit, which makes the retry-limit branch clear them
        // instead of only restarting the counter.
        isTripsPresentInHU = true;
        LoggerExtensionsKt.verbose(this, "onAuthenticationRequestReceived", "isActiveOnSMEG: " + isActiveOnSMEG
                + ", serviceStatus:" + serviceStatus);
    }

    @Override
    public final String getVinForAuthenticationValidation() {
        // Lazily falls back to the stored VIN; the returned value may be an empty string when none
        // was ever selected.
        if (currentVin == null) {
            currentVin = getVinToRestartService(this);
        }
        LoggerExtensionsKt.debug(this, "getVinForAuthenticationValidation", "currentVin: " + currentVin);
        return currentVin;
    }

    @Override
    public final void onAuthenticationAckSent() {

        LoggerExtensionsKt.verbose(this, "onAuthenticationAckSent", "currentVin: " + currentVin);

        // Launch the foreground Service
        startForeground();

        // broadcast for the B&G layer to know that we are good to go
        EventBus.getDefault().postSticky(new CarProtocolCarConnectedEvent(ProtocolEnum.ALTRAN, currentVin, true));

        // Falls back to the stored VIN before marking the vehicle connected so connectedVin gets a
        // value.
        if (currentVin == null) {
            currentVin = getVin(this);
        }
        // From here the vehicle counts as connected, and connectedVin becomes the key for trips,
        // data control and activation acknowledgements.
        isVehicleConnected = true;
        connectedVin = currentVin;

        // DataControl counts authentications since the last stored trip; onTripMessageReceived
        // resets it to 0.
        DataControl dataC = getDataControl();
        // no data control stored yet: initialize it with a retry value of zero
        if (dataC == null) {
            // First run: a record with today's date and 0 is saved, then read back; apply()
            // updates the in-memory preferences at once, so the read returns it.
            Calendar today = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat(DATA_FORMAT_PATTERN);
            DataControl firstDataControl = new DataControl(connectedVin, sdf.format(today.getTime()), 0);

            saveDataControl(firstDataControl);

            dataC = getDataControl();
        }

        LoggerExtensionsKt.debug(this, "onAuthenticationAckSent", "currentVin: " + currentVin + "retry value: " + dataC.getRetryValue());

        // check if the retry number is smaller if yes increase it
        if (dataC.getRetryValue() < retryValue) {
            // Example with retryValue 3: the first authentication creates the record at 0 and
            // raises it to 1; two more without trips raise it to 2 and 3; the fourth finds 3, not
            // below 3, and takes the limit branch.
            DataControl dataC2 = new DataControl(connectedVin, dataC.getLastTripDate(), dataC.getRetryValue() + 1);
            saveDataControl(dataC2);
        } else {
            // case when the retry number were reached
            if (dataC.getRetryValue() >= retryValue) {
                // When there is no trip on HU, nothing is cleared
                if (!isTripsPresentInHU) {
                    // just reinitialize data control
                    LoggerExtensionsKt.debug(this, "onAuthenticationAckSent", "no trip in HU, reinitialize data control");

                    // Limit reached with no trips flagged: the connected VIN is recorded and the
                    // counter restarts at 0 with today's date.
                    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
                    settings.edit().putString(PREF_PROTOCOL_SERVICE_CONNECTED_VIN, connectedVin).apply();

                    Calendar today = Calendar.getInstance();
                    SimpleDateFormat sdf = new SimpleDateFormat(DATA_FORMAT_PATTERN);
                    DataControl firstDataControl = new DataControl(connectedVin, sdf.format(today.getTime()), 0);
                    saveDataControl(firstDataControl);
                } else {

                    // Limit reached with trips flagged: the event carries the stored last-trip
                    // date, clearTrip schedules the activation request, then the counter restarts
                    // and a second event reports the old and new dates.
                    LoggerExtensionsKt.debug(this, "onAuthenticationAckSent", "will clear invalidTrip");

                    // send the invalidTripToDelete event before clearTrip() method
                    EventBus.getDefault().post(new InvalidTripToDeleteEvent(connectedVin, getDataControl().getLastTripDate(), PROTOCOL_NAME));

                    // clear trip on HU
                    clearTrip();

                    // Reinitialize dataControl
                    Calendar today = Calendar.getInstance();
                    // This date becomes both the stored last date and the after-date of
                    // InvalidTripDeletedEvent.
                    SimpleDateFormat sdf = new SimpleDateFormat(DATA_FORMAT_PATTERN);
                    String afterDateString = sdf.format(today.getTime());
                    DataControl firstDataControl = new DataControl(connectedVin, afterDateString, 0);
                    saveDataControl(firstDataControl);

                    // Send the InvalidTripDeletedEvent event with text before and after dates
                    EventBus.getDefault().post(new InvalidTripDeletedEvent(connectedVin, dataC.getLastTripDate(), afterDateString, PROTOCOL_NAME));
                }
            }
        }

        // Runs after every authentication, whichever retry branch was taken.
        handleActivationRequest();
    }

    /**
     * Method used when the retries number is reached
     */
    private void clearTrip() {

        LoggerExtensionsKt.debug(this, "clearTrip", "");

        try {
            // The vehicle config is looked up by currentVin; when it is missing the exception is
            // logged and nothing is scheduled.
            final VehicleConfigBO vehicle = vehicleService.getVehicleConfig(currentVin);


            // A main-looper handler delays the send by PENDING_ACTIVATION_DELAY; the message from
            // createActivationRequestMessage never keeps existing data.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                public void run() {
                    sendActivation(createActivationRequestMessage(vehicle.isDataRecordingActivatedOnApp()));
                }
            }, PENDING_ACTIVATION_DELAY);

        } catch (ObjectNotFoundException objectNotFoundEx) {

            LoggerExtensionsKt.error(this, "clearTrip", objectNotFoundEx);
        }
    }

    /**
     * Send an ActicationRequestMessage to the connected HU after 5 seconds to be sure that the
     * connection is still OK
     */
    private void handleActivationRequest() {
        LoggerExtensionsKt.verbose(this, "handleActivationRequest", "");

        try {
            // A missing vehicle config ends the method through the catch below, with no activation
            // scheduled.
            final VehicleConfigBO vehicle = vehicleService.getVehicleConfig(currentVin);

            if (protocolInstance != null) {
                // Only a positive type reported by the protocol that differs from the stored one
                // is saved, so 0 or negative values never overwrite it.
                if (protocolInstance.getBtelType() > 0 && vehicle.getBtelType() != protocolInstance.getBtelType()) {
                    vehicle.setBtelType(protocolInstance.getBtelType());
                    vehicleService.updateVehicleConfig(vehicle);
                }
            }

            // An activation is scheduled while the config marks it pending or the GDPR_KEY default
            // preference is true; onActivationAckReceived clears the pending flag.
            if (vehicle.isActivationPending() || isGDPRActive(getBaseContext())) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    public void run() {
                        sendActivation(createActivationRequestMessage(vehicle.isDataRecordingActivatedOnApp()));
                    }
                }, PENDING_ACTIVATION_DELAY);

            } else {
                LoggerExtensionsKt.debug(this, "handleActivationRequest", "activation request was already sent for this vehicle");
            }
        } catch (ObjectNotFoundException objectNotFoundEx) {
            LoggerExtensionsKt.error(this, "handleActivationRequest", objectNotFoundEx);
        }
    }

    /**
     * Check if GDPR was activated or not.
     */
    private boolean isGDPRActive(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing key reads as false.
        String GDPR_KEY = "GDPR_KEY";
        return sharedPref.getBoolean(GDPR_KEY, false);
    }

    /**
     * Creates an ActivationRequestMessage activating service and data recording on HU
     */
    private ActivationRequestMessage createActivationRequestMessage(boolean isDataRecordingActive) {

        LoggerExtensionsKt.debug(this, "createActivationRequestMessage", "isActivated: " + isDataRecordingActive);

        ActivationRequestMessage activationRequest = new ActivationRequestMessage();
        // Existing data is never kept and position recording is never deactivated; only the
        // service switch follows the input. Example: recording active gives deactivate false,
        // inactive gives true.
        activationRequest.setKeepExistingData(false);
        activationRequest.setDeactivatePositionRecording(false);
        activationRequest.setDeactivateServiceonHU(!isDataRecordingActive);

        return activationRequest;
    }

    private boolean sendActivation(ActivationRequestMessage activationRequest) {

        LoggerExtensionsKt.debug(this, "sendActivation", "activationRequest: " + activationRequest);
        LoggerExtensionsKt.debug(this, "sendActivation", "activationRequest.status: " + activationRequest.getActivationStatus());
        // Fails when there is no protocol instance or its send returns false; the config stays
        // pending, so handleActivationRequest schedules it again after the next authentication.
        if (protocolInstance != null && protocolInstance.sendActivation(activationRequest)) {
            LoggerExtensionsKt.debug(this, "sendActivation", "Successfully sent to the SMEG, waiting for its response...");
            return true;
        } else {
            LoggerExtensionsKt.debug(this, "sendActivation", "Activation message was no correctly sent to the SMEG. Activation is still pending. Will retry later...");
        }
        return false;
    }

    /**
     * Called to indicate that a previous {@link ActivationRequestMessage} was answered.
     */
    @Override
    public void onActivationAckReceived(short tripCount, boolean isActive) {

        LoggerExtensionsKt.verbose(this, "onActivationAckReceived", "tripCount: " + tripCount + ", isActive: " + isActive);

        try {
            // Looked up by connectedVin, the VIN set at authentication.
            VehicleConfigBO vehicle = vehicleService.getVehicleConfig(connectedVin);

            // Only a positive acknowledgement for a pending vehicle is saved; an inactive answer
            // leaves it pending so the request is repeated after the next authentication.
            if (isActive && vehicle.isActivationPending()) {

                if (protocolInstance != null) {
                    // Same type refresh as in handleActivationRequest, saved together with the
                    // cleared pending flag.
                    if (protocolInstance.getBtelType() > 0 && vehicle.getBtelType() != protocolInstance.getBtelType()) {
                        vehicle.setBtelType(protocolInstance.getBtelType());
                    }
                }
                vehicle.setActivationPending(false);
                vehicleService.updateVehicleConfig(vehicle);

                LoggerExtensionsKt.debug(this, "onActivationAckReceived", "now marked as sent (not pending) in the database");
            }
        } catch (ObjectNotFoundException objectNotFoundEx) {

            LoggerExtensionsKt.error(this, "onActivationAckReceived", objectNotFoundEx);
        }
    }

    /**
     * If an {@link ActivationRequestMessage} didn't reach the SMEG, this method will be called.
     */
    @Override
    public final void onActivationAckTimeout(Message message) {
        // Only logs; the config stays pending, so the next authentication sends the request again.
        LoggerExtensionsKt.warning(this, "onActivationAckTimeout", "no response from SMEG after the activation request was sent. Activation Request is still pending");
    }

    @Override
    public TripProcessingResult onTripMessageReceived(TripMessage trip) {

        LoggerExtensionsKt.debug(this, "onTripMessageReceived", "trip: " + trip.toString());

        // -1 means no trip was stored; it stays -1 whenever insertion throws.
        long tripId = -1;
        boolean isDuplicate = false;

        // Set for any incoming trip, even one that later fails to store.
        isTripReceived = true;
        TripProcessingResult result = TripProcessingResult.SUCCESS;

        try {
            // insert the resulting read data into the database
            tripId = tripProcessService.insertTrip(connectedVin, trip);

        } catch (ObjectAlreadyExistsException objectAlreadyExistsEx) {
            // the trip has already been saved in the past probably due to a 'retry'
            // return a success to ACK the duplicate and allow the vehicle delete
            LoggerExtensionsKt.error(this, "onTripMessageReceived.insertTrip", objectAlreadyExistsEx);
            // The duplicate still returns SUCCESS, but tripId stays -1, so no events are posted
            // and DataControl is left unchanged.
            isDuplicate = true;
            result = TripProcessingResult.SUCCESS;

        } catch (Exception ex) {

            // Any other exception leaves tripId at -1, which becomes APPLICATION_FAILURE below.
            LoggerExtensionsKt.error(this, "onTripMessageReceived.insertTrip", ex);
        }

        // Outcomes: new id gives SUCCESS with events; duplicate gives SUCCESS without events; any
        // other failure gives APPLICATION_FAILURE.
        if (tripId == -1) {
            if (!isDuplicate) {
                // if it was not a duplicate and the trip was not saved, returns a failure to avoid a deletion of the data from the vehicle
                LoggerExtensionsKt.warning(this, "onTripMessageReceived", "Failed to insertTrip, Unknown cause");
                result = TripProcessingResult.APPLICATION_FAILURE;
            }
        } else {
            LoggerExtensionsKt.info(this, "onTripMessageReceived", "trip inserted id: " + tripId);

            // The stored trip is read back for an immediate single-trip event; the batched event
            // follows later from the task.
            TripDAO tripDAO = new TripDAO(getApplicationContext());
            TripBO tripBO = tripDAO.getTripById(connectedVin, tripId);
            EventBus.getDefault().post(new CarProtocolNewTripEvent(connectedVin, tripBO));

            // The id is queued before tryAcquire so a task already waiting sees the list grow and
            // keeps waiting; a new task starts only when no task holds the permit.
            tripNotNotified.add(tripId);
            if (semaphoreBatchTripsBroadcast.tryAcquire()) {
                new BatchTripBroadcastTask(connectedVin).execute();
            }

            // Get todays date
            Calendar today = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat(DATA_FORMAT_PATTERN);
            // A stored trip resets the retry counter to 0 with today's date, which keeps
            // onAuthenticationAckSent from reaching the limit.
            String newData = sdf.format(today.getTime());
            //save newData into the dataControl the connectedVin
            DataControl dataC = new DataControl(connectedVin, newData, 0);
            saveDataControl(dataC);

            try {
                // Alert extraction errors are only logged and do not change the result, because
                // the trip is already stored.
                int nbAlerts = tripProcessService.extractAlerts(connectedVin, trip);
                LoggerExtensionsKt.debug(this, "onTripMessageReceived", "number of alerts created for this trip: " + nbAlerts);

            } catch (Exception ex) {

                LoggerExtensionsKt.error(this, "onTripMessageReceived.extractAlerts", ex);
            }
        }

        LoggerExtensionsKt.info(this, "onTripMessageReceived", "finished. result: " + result.name());

        return result;
    }

    /**
     * Response Listener for the SMEG error messages.
     */
    @Override
    public void onError(ErrorResult pErrorResult) {

        // Only logs; no state is changed.
        LoggerExtensionsKt.warning(this, "onError", "errorResult: " + pErrorResult.name());
    }

    /**
     * Response listener for internal error messages of SDK.
     */
    @Override
    public void onInternalError(com.peldeto.mmx.car.protocol.smartapps.bluetooth.InternalError pInternalError) {

        // Only logs; no state is changed.
        LoggerExtensionsKt.warning(this, "onInternalError", "internalError: " + pInternalError.name());
    }

    /**
     * Add the Bluetooth foreground icon.
     */
    private void startForeground() {

        LoggerExtensionsKt.debug(this, "startForeground", "");

        // Title and subtitle can be overridden through default preferences.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String title = prefs.getString(NOTIFICATION_TITLE, getString(R.string.smartapps_foreground_notification_title));
        NotificationCompat.Builder notificationBuilder
                = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL)
                .setContentTitle(title)
                .setSmallIcon(R.drawable.smartapps_foreground_notification_icon)
                .setColor(ContextCompat.getColor(this, R.color.smartapps_foreground_notification_color))
                .setWhen(System.currentTimeMillis());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is created on every call with IMPORTANCE_NONE; creating an existing id
            // again only updates its name.
            NotificationChannel notificationChannel = new NotificationChannel(
                    NOTIFICATION_CHANNEL,
                    title,
                    NotificationManager.IMPORTANCE_NONE
            );
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);
            notificationBuilder.setChannelId(NOTIFICATION_CHANNEL);
        }

        String subTitle = prefs.getString(NOTIFICATION_SUBTITLE, "");
        notificationBuilder.setContentText(subTitle);
        // Launch intent of the host app; when there is none, the notification has no tap action.
        Intent landingIntent = getPackageManager()
                .getLaunchIntentForPackage(getApplication().getPackageName());
        if (landingIntent != null) {
            landingIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls.
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, landingIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationBuilder.setContentIntent(pendingIntent);
        }
        Notification notification = notificationBuilder.build();

        // The fixed NOTIFICATION_ID makes repeated calls replace the same notification.
        startForeground(NOTIFICATION_ID, notification);
    }

    /**
     * Event posted when connection was not made properly
     */
    public void onEventMainThread(CarProtocolCarConnectionFailedEvent event) {

        // EventBus delivers this on the main thread, including the failure events this service
        // posts itself from onConnectionStatusChanged.
        LoggerExtensionsKt.debug(this, "CarProtocolCarConnectionFailedEvent", "");

        isVehicleConnected = false;
    }


    private void debugCheckBTApps() {

        LoggerExtensionsKt.debug(this, "debugCheckBTApps", "");
        if (isApplicationInstalled(this, "com.peldeto.sa")) {
            LoggerExtensionsKt.debug(this, "debugCheckBTApps", "LinkMyPeugeot installed");
        }
        if (isApplicationInstalled(this, "com.peldeto.citroen")) {
            LoggerExtensionsKt.debug(this, "debugCheckBTApps", "LinkMyCitroen installed");
        }
        if (isApplicationInstalled(this, "com.peldeto.ds.connect")) {
            LoggerExtensionsKt.debug(this, "debugCheckBTApps", "MyDS v1 installed");
        }
        // This check and the next one leave out the package when it is the running app itself.
        if (isApplicationInstalled(this, "com.peldeto.mym.mycitroen")
                && !"com.peldeto.mym.mycitroen".equalsIgnoreCase(getApplicationContext().getPackageName())) {
            LoggerExtensionsKt.debug(this, "debugCheckBTApps", "MyCitroen installed");
        }
        if (isApplicationInstalled(this, "com.peldeto.mym.mypeugeot")
                && !"com.peldeto.mym.mypeugeot".equalsIgnoreCase(getApplicationContext().getPackageName())) {
            LoggerExtensionsKt.debug(this, "debugCheckBTApps", "MyPeugeot installed");
        }
        if (isApplicationInstalled(this, "com.peldeto.mym.myds")
                && !"com.peldeto.mym.ds".equalsIgnoreCase(getApplicationContext().getPackageName())) {
            LoggerExtensionsKt.debug(this, "debugCheckBTApps", "MyDS v2 installed");
        }
    }

    /**
     * Check if the given apk is installed.
     *
     * @param pName   package name
     */
    private static boolean isApplicationInstalled(Context context, String pName) {


        // getPackageInfo throws NameNotFoundException for an absent package, which maps to false.
        PackageManager pm = context.getPackageManager();
        boolean installed;
        try {
            pm.getPackageInfo(pName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;

    }


    /**
     * Save the Data Control object into the shared preferences
     */
    private void saveDataControl(DataControl dataC) {

        LoggerExtensionsKt.debug(this, "saveDataControl", "dataControl: " + dataC.toString());

        // One record for all VINs: each save replaces the previous JSON.
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        Gson gson = new Gson();
        String json = gson.toJson(dataC);
        editor.putString(DATA_CONTROL, json);
        editor.apply();
    }

    /**
     * get the Data Control object from the shared preferences
     *
     * @return DataControl
     */
    private DataControl getDataControl() {

        LoggerExtensionsKt.debug(this, "getDataControl", "");

        SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        // Without a stored record Gson returns null for a null string, which
        // onAuthenticationAckSent handles by creating a record.
        String json = settings.getString(DATA_CONTROL, null);
        return gson.fromJson(json, DataControl.class);
    }

    /**
     * the CeA Brand stored in the default shared preferences
     *
     * @return String Brand
     */
    private String getBrand() {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Empty string when no brand was stored.
        return prefs.getString(CEA_BRAND, "");
    }

    /**
     * reset the retry value, keeping the last trip date, for the connected vin
     */
    private void resetRetryValue() {

        LoggerExtensionsKt.debug(this, "resetRetryValue", "");

        // Keeps the stored last-trip date but sets the VIN to connectedVin and the counter to 0.
        DataControl dataC = getDataControl();

        DataControl dataC2 = new DataControl(connectedVin, dataC.getLastTripDate(), 0);
        saveDataControl(dataC2);
    }


    /**
     * method to set the retry value
     */
    public void setRetryValue(int retryValue) {
        // Takes effect at the next onAuthenticationAckSent. Example: with 1, the first
        // authentication raises the counter to 1 and the second, without a trip in between, takes
        // the limit branch.
        this.retryValue = retryValue;
    }

    // Inner classes

    /**
     * Binder of the Service created for being injected into each activity/fragment wishing to be
     * tied to this service.
     */
    public class SmartAppsServiceBinder extends Binder {
        /**
         * Returns the running service itself for clients bound in the same process.
         */
        public SmartAppsAndroidService getService() {
            return SmartAppsAndroidService.this;
        }
    }

    /**
     * Asynchronous Task that waits for batching trip received by the vehicle and send it in a
     * batch to the B&G.
     */
    private class BatchTripBroadcastTask extends AsyncTask<Void, Void, Void> {

        /**
         * VIN captured when the task is created; alerts and trips are read for it.
         */
        private String vin;
        /**
         * Starts at 1 because the id that started the task is already in the queue.
         */
        private int currentNumOfTripNotNotified = 1; // 1 is the min number that is already added to the list

        public BatchTripBroadcastTask(String vin) {
            this.vin = vin;
        }

        @Override
        protected Void doInBackground(Void... params) {
            LoggerExtensionsKt.debug(this, "doInBackground", "");

            try {
                // Example: a trip at 0 s starts the task; trips at 1 s and 2 s make the size 3 at
                // the 3 s check, so it waits until 6 s; with no more arrivals the loop ends and
                // all three ids are sent together.
                Thread.sleep(BATCH_TRIPS_BROADCAST_WAITING_PERIOD);
                // Exits once a full waiting period passes without the queue growing.
                while (tripNotNotified.size() > currentNumOfTripNotNotified) {
                    currentNumOfTripNotNotified = tripNotNotified.size();
                    Thread.sleep(BATCH_TRIPS_BROADCAST_WAITING_PERIOD);
                }
            } catch (InterruptedException e) {
                // An interruption ends the wait early; onPostExecute still posts the batch.
                LoggerExtensionsKt.error(this, "doInBackground", e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            // Runs on the main thread after the background wait finishes.
            LoggerExtensionsKt.info(this, "onPostExecute", "Broadcast batch new trips received within 2 seconds, ids: "
                    + tripNotNotified.toString());

            AlertDAO alertDAO = new AlertDAO(getApplicationContext());
            // Active alert codes are left-padded to three digits and joined by commas.
            List<AlertBO> alerts = alertDAO.getAllActiveAlerts(vin);
            StringBuffer alertCodes = new StringBuffer();
            for (AlertBO alert : alerts) {
                String codename = String.valueOf(alert.getCode());
                // Example: codes 7, 42 and 123 become "007,042,123".
                if (codename.length() < 2) {
                    codename = "00" + codename;
                } else if (codename.length() < 3) {
                    codename = "0" + codename;
                }

                if (alertCodes.length() > 0) {
                    alertCodes.append(",");
                }
                alertCodes.append(codename);
            }

            // Each trip gets the same alert string and the registered vehicle's type; a failed
            // lookup leaves the type unset but the trip is still added.
            List<TripBO> trips = new CopyOnWriteArrayList<>();
            TripDAO tripDAO = new TripDAO(getApplicationContext());
            VehicleConfigDAO vehicleConfigDAO = new VehicleConfigDAO(getApplicationContext());
            // Snapshot of the queued ids at this moment; ids added later are not in this batch.
            List<Long> tripIds = new ArrayList<>(tripNotNotified);
            for (long tripId : tripIds) {
                TripBO tripBO = tripDAO.getTripById(vin, tripId);
                tripBO.setConcat_al(alertCodes.toString());
                try {
                    VehicleConfigBO vehicleConfig = vehicleConfigDAO.getRegisteredVehicle(vin);
                    tripBO.setBtelType(vehicleConfig.getBtelType());
                } catch (ObjectNotFoundException e) {
                    LoggerExtensionsKt.error(this, "onPostExecute", e);
                }
                trips.add(tripBO);
            }

            // The id list is copied because the posted ids are removed from tripNotNotified right after posting.
            EventBus.getDefault().post(new CarProtocolNewTripsEvent(vin, tripIds, trips));
            // The posted ids are removed before the permit is released; trips added meanwhile
            // start a fresh batch with a new task.
            tripNotNotified.removeAll(tripIds);
            // Releases the permit, then starts another task only if ids arrived while this one was
            // running.
            semaphoreBatchTripsBroadcast.release();
            if (!tripNotNotified.isEmpty() && semaphoreBatchTripsBroadcast.tryAcquire()) {
                new BatchTripBroadcastTask(vin).execute();
            }
        }
    }
}
