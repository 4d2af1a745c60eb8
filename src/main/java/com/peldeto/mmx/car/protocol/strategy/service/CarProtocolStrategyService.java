/*
 * Routes car-data requests to one of the registered protocol services (BTA2, SMARTAPPS_V1,
 * SMARTAPPS_V2, CYCLING), chosen from the protocol list that CarProtocolDAO stores per vehicle,
 * and merges a SmartApps protocol's trips with BTA2 trips through TripMergingService. It is a
 * singleton registered on the default EventBus: protocol services answer asynchronously with their
 * own events, and the onEvent handlers re-post them as CarProtocolStrategy* events for the app.
 * Bluetooth connection events drive startService and stopService, which pick the protocol to run
 * for currentCarID and record the choice under PREF_PROTOCOL_SELECTED. When the SMARTAPPS_V1
 * service does not connect within a tick budget, it is stopped and SMARTAPPS_V2 is tried; if V2
 * connects, V1 data is copied into it, and if V2 also times out, V1 is restarted. Default
 * SharedPreferences hold the selected VIN, the selected protocol and the trip filter list.
 */
package com.peldeto.mmx.car.protocol.strategy.service;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.obreno.mmx.internethandler.IInternetConnectivityListener;
import com.obreno.mmx.internethandler.InternetAvailabilityChecker;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.CarInfoBO;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripPositionBO;
import com.peldeto.mmx.car.protocol.icarprotocol.enums.ProtocolEnum;
import com.peldeto.mmx.car.protocol.icarprotocol.event.BOApiIncompatible;
import com.peldeto.mmx.car.protocol.icarprotocol.event.BOTokenInvalidEvent;
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarMultiProtocolTimeoutEvent;
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolCarConnectedEvent;
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolCarInfoErrorEvent;
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolCarInfoSuccessEvent;
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolNewAlertsErrorEvent;
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolNewAlertsSuccessEvent;
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolNewTripsErrorEvent;
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolNewTripsEvent;
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolRenewEvent;
import com.peldeto.mmx.car.protocol.icarprotocol.event.DataReceivedEvent;
import com.peldeto.mmx.car.protocol.icarprotocol.event.ProtocolCarTripPositionErrorEvent;
import com.peldeto.mmx.car.protocol.icarprotocol.event.ProtocolCarTripPositionSuccessEvent;
import com.peldeto.mmx.car.protocol.icarprotocol.service.CarProtocolInterfaceService;
import com.peldeto.mmx.car.protocol.strategy.bo.EnumProtocol;
import com.peldeto.mmx.car.protocol.strategy.dao.CarProtocolDAO;
import com.peldeto.mmx.car.protocol.strategy.event.BluetoothStateOffEvent;
import com.peldeto.mmx.car.protocol.strategy.event.BluetoothStateOnEvent;
import com.peldeto.mmx.car.protocol.strategy.event.CarProtocolStrategyApiIncompatibleEvent;
import com.peldeto.mmx.car.protocol.strategy.event.CarProtocolStrategyGetAlertsErrorEvent;
import com.peldeto.mmx.car.protocol.strategy.event.CarProtocolStrategyGetAlertsSuccessEvent;
import com.peldeto.mmx.car.protocol.strategy.event.CarProtocolStrategyGetCarInfoErrorEvent;
import com.peldeto.mmx.car.protocol.strategy.event.CarProtocolStrategyGetCarInfoSuccessEvent;
import com.peldeto.mmx.car.protocol.strategy.event.CarProtocolStrategyGetTripPositionsErrorEvent;
import com.peldeto.mmx.car.protocol.strategy.event.CarProtocolStrategyGetTripPositionsSuccessEvent;
import com.peldeto.mmx.car.protocol.strategy.event.CarProtocolStrategyGetTripsErrorEvent;
import com.peldeto.mmx.car.protocol.strategy.event.CarProtocolStrategyGetTripsSuccessEvent;
import com.peldeto.mmx.car.protocol.strategy.event.CarProtocolStrategyMultiprocolUpgraded;
import com.peldeto.mmx.car.protocol.strategy.event.CarProtocolStrategyTokenInvalidEvent;
import com.peldeto.mmx.car.protocol.strategy.event.DeviceBluetoothEvent;
import com.peldeto.mmx.car.protocol.strategy.event.DeviceUpdateEvent;
import com.peldeto.mmx.car.protocol.strategy.event.RenewTokensFinishEvent;
import com.peldeto.mmx.car.protocol.strategy.exception.UnknownCarException;
import com.peldeto.mmx.car.protocol.strategy.receiver.BluetoothStateReceiver;
import com.peldeto.mmx.car.protocol.strategy.util.Constant;
import com.peldeto.mmx.utility.logger.util.Logger;

import de.greenrobot.event.EventBus;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Car protocol Selector Service
 */
public final class CarProtocolStrategyService {
    /**
     * Holds the application context, so the long-lived singleton keeps no shorter-lived context;
     * all SharedPreferences reads in this class go through it.
     */
    private final Context context;
    /**
     * Used by the SMARTAPPS_V1 timeout handler to decide whether SMARTAPPS_V2 can start now or
     * must wait for a connectivity change.
     */
    private final InternetAvailabilityChecker connectivityChecker;
    /**
     * Key of the selected VIN in default SharedPreferences. This class only reads it: initialize,
     * getSavedVin, the timeout handler, restartAltran and migrateAltranDB all take the VIN from
     * here.
     */
    public static final String PREF_VIN_SELECTED = "PREF_VIN_SELECTED";
    /**
     * Created once by getInstance(context, list); the no-argument getInstance throws until then.
     */
    private static CarProtocolStrategyService sInstance;
    private EventBus bus;
    private CarProtocolDAO protocolDAO;
    /**
     * Starts empty. startService replaces an empty value with the saved VIN, and the car-info
     * success handler drops events whose car ID doesn't match it.
     */
    private String currentCarID = "";
    /**
     * Not read or written anywhere in this class.
     */
    private EnumProtocol currentProtocol;
    /**
     * Supplied once at creation. Looking up a protocol with no registered service returns null, so
     * callers check the result and log or fall back.
     */
    private HashMap<EnumProtocol, CarProtocolInterfaceService> carProtocolList;
    /**
     * While true, getProtocolsByCarID reports CYCLING for every vehicle without reading the DAO.
     * Only setCyclingMode changes it, and only when a CYCLING service is registered.
     */
    private boolean cyclingMode;

    private BluetoothStateReceiver stateReceiver;
    private BluetoothAdapter bluetoothAdapter;

    /**
     * Milliseconds between timer ticks. With MULTIPROTOCOL_TIMEOUT at 30, a timer runs about 30 ×
     * 10 s = 300 s after its first delay (100 ms for SMARTAPPS_V1, 1000 ms for SMARTAPPS_V2)
     * before it gives up.
     */
    private static final int TICK_DELAY = 10000;
    private static final int MULTIPROTOCOL_TIMEOUT = 30;
    /**
     * Values written under PREF_PROTOCOL_SELECTED by startService; getInvalidTripIdForVin reads
     * them back to pick a service.
     */
    private static final String SMARTAPPS_ALTRAN = "SMARTAPPS_ALTRAN";
    private static final String SMARTAPPS_CEA = "SMARTAPPS_CEA";
    private static final String BTA = "BTA";
    private static final String EMPTY = "EMPTY";
    /**
     * Key under which startService records which protocol it started, or EMPTY when it started
     * none.
     */
    private static final String PREF_PROTOCOL_SELECTED = "PREF_PROTOCOL_SELECTED";

    private TripMergingService tripMergingService;

    private static final String ERROR_UNKNOWN_CAR_PROTOCOL = "Unknown car";
    /**
     * Counts the services whose renewTokens call reported an implementation; the renew-event
     * handler posts the finish event once it has received this many events.
     */
    private int nbrCarProtocolImplementingRenewTokenMethod = 0;
    /**
     * Incremented by each CarProtocolRenewEvent; renewTokens resets it to zero.
     */
    private int nbrEventReceivedFromRenewTokenMethod = 0;
    /**
     * Collects the cars needing a connection or a token from every renew event. renewTokens
     * creates a new one, and it is posted once all expected events are in.
     */
    private RenewTokensFinishEvent renewTokensFinishEvent;

    /**
     * Private; reached only through getInstance, so the bus registration, the receiver
     * registration and the filter seeding happen at most once per process.
     */
    private CarProtocolStrategyService(final Context context, final HashMap<EnumProtocol, CarProtocolInterfaceService> carProtocolList) {
        this.carProtocolList = carProtocolList;
        bus = EventBus.getDefault();
        // Registers before the services are used, so protocol events posted during start-up
        // already reach the onEvent handlers.
        bus.register(this);
        protocolDAO = new CarProtocolDAO(context);
        // The raw context is still used for the DAO, TripMergingService and the checker init. Only
        // the stored field is narrowed to the application context.
        this.context = context.getApplicationContext();
        final CarProtocolInterfaceService carProtocolAltran = this.carProtocolList.get(EnumProtocol.SMARTAPPS_V1);
        final CarProtocolInterfaceService carProtocolCea = this.carProtocolList.get(EnumProtocol.SMARTAPPS_V2);
        final CarProtocolInterfaceService carProtocolBTA = this.carProtocolList.get(EnumProtocol.BTA2);
        // Any of the three services may be null when it isn't in the map; TripMergingService
        // receives them as they are.
        tripMergingService = new TripMergingService(context, carProtocolAltran, carProtocolCea, carProtocolBTA);
        // The checker must be initialised before getInstance is called on it.
        InternetAvailabilityChecker.Companion.init(context);
        connectivityChecker = InternetAvailabilityChecker.Companion.getInstance();

        // Listens for adapter state changes and for ACL connections. The receiver is registered on
        // the application context, and nothing in this class unregisters it.
        stateReceiver = new BluetoothStateReceiver();
        final IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        context.getApplicationContext().registerReceiver(stateReceiver, filter);
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        Logger.get().d(getClass(), Constant.LOGGER_LIB_NAME, "CarProtocolStrategyService", "Register Receiver");
        // store the default filter list once
        final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        // The default filter list is seeded only when no list is stored yet, so later edits made
        // through addFilterName and removeFilterName survive restarts.
        final Set<String> filterSet = sharedPref.getStringSet(Constant.FILTER_LIST, null);
        if (filterSet == null) {
            final List inList = Arrays.asList(Constant.DEFAULT_FILTER);
            final Set<String> defaultFilterSet = new HashSet<String>(inList);
            // The brand comes from Constant.CEA_BRAND, with an empty default.
            final String ceaBrand = sharedPref.getString(Constant.CEA_BRAND, "");
            // A null brand skips the write, so seeding is tried again the next time the service is
            // constructed.
            if (ceaBrand == null) {
                return;
            }
            // The CITROEN case has no break and falls through to default. That brand therefore
            // adds both the accented spelling and the raw brand value, while any other brand adds
            // only itself.
            switch (ceaBrand) {
                case "CITROEN":
                    defaultFilterSet.add("Citroën");
                default:
                    defaultFilterSet.add(ceaBrand);
            }
            sharedPref.edit().putStringSet(Constant.FILTER_LIST, defaultFilterSet).apply();
        }
    }

    /**
     * Shared tick counter for both timers, so only one of them should run at a time. Stopping
     * either timer resets it to zero.
     */
    private int tick = 0;
    /**
     * Null whenever the SMARTAPPS_V1 timer is not running. stopAltranTimer sets it to null, and
     * the runnable uses that to stop rescheduling.
     */
    private Handler altranHandler = null;
    /**
     * Each run adds one tick and reposts itself after TICK_DELAY. On the run after the 30th tick
     * it stops the timer and posts CarMultiProtocolTimeoutEvent with source ALTRAN, which the
     * timeout handler turns into a switch to SMARTAPPS_V2.
     */
    private Runnable altranRunnable = new Runnable() {
        @Override
        public void run() {
            if (tick < MULTIPROTOCOL_TIMEOUT) {
                tick++;
                Logger.get().d(getClass(), Constant.LOGGER_LIB_NAME, "run", "tick -> " + tick + "/" + MULTIPROTOCOL_TIMEOUT);
                // Guards against a run that is already executing when stopAltranTimer has cleared
                // the handler, so it cannot reschedule itself afterwards.
                if (altranHandler == null) {
                    return;
                }
                altranHandler.postDelayed(this, TICK_DELAY);
            } else {
                Logger.get().d(getClass(), Constant.LOGGER_LIB_NAME, "run", "timeout is reached");
                stopAltranTimer();
                EventBus.getDefault().post(new CarMultiProtocolTimeoutEvent(ProtocolEnum.ALTRAN));
            }
        }
    };

    /**
     * Non-null only while the SMARTAPPS_V2 fallback timer runs. The connected and device-update
     * handlers test it to tell whether a fallback attempt is in progress.
     */
    private Handler ceaHandler = null;
    /**
     * Counts ticks the same way as the SMARTAPPS_V1 runnable. On timeout it gives up on
     * SMARTAPPS_V2 and returns to SMARTAPPS_V1 through restartAltran.
     */
    private Runnable ceaRunnable = new Runnable() {
        @Override
        public void run() {
            if (tick < MULTIPROTOCOL_TIMEOUT) {
                tick++;
                Logger.get().d(getClass(), Constant.LOGGER_LIB_NAME, "run", "tick -> " + tick + "/" + MULTIPROTOCOL_TIMEOUT);
                ceaHandler.postDelayed(this, TICK_DELAY);
            } else {
                Logger.get().d(getClass(), Constant.LOGGER_LIB_NAME, "run", "timeout is reached");
                stopCeaTimer();
                restartAltran();
            }
        }
    };

    /**
     * Starts the connection timeout only for a registered SMARTAPPS_V1 service that is not yet
     * connected; a connected service never needs the fallback.
     */
    private void startAltranTimer() {
        Logger.get().d(getClass(), Constant.LOGGER_LIB_NAME, "startAltranTimer", "");
        final CarProtocolInterfaceService carProtocolService = getCarProtocolService(EnumProtocol.SMARTAPPS_V1);
        if (carProtocolService == null) {
            return;
        }
        if (carProtocolService.isConnected()) {
            return;
        }
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one.
        altranHandler = new Handler();
        altranHandler.postDelayed(altranRunnable, 100);
    }

    private void stopAltranTimer() {
        Logger.get().d(getClass(), Constant.LOGGER_LIB_NAME, "stopAltranTimer", "");
        if (altranHandler == null) {
            return;
        }
        // Resets the shared counter, so the next timer of either kind starts again from zero.
        tick = 0;
        altranHandler.removeCallbacks(altranRunnable);
        altranHandler = null;
    }

    private void startCeaTimer() {
        Logger.get().d(getClass(), Constant.LOGGER_LIB_NAME, "startCeaTimer", "");
        // A new handler replaces any earlier one without removing that handler's callbacks.
        ceaHandler = new Handler();
        ceaHandler.postDelayed(ceaRunnable, 1000);
    }

    private void stopCeaTimer() {
        Logger.get().d(getClass(), Constant.LOGGER_LIB_NAME, "stopCeaTimer", "");
        if (ceaHandler == null) {
            return;
        }
        tick = 0;
        ceaHandler.removeCallbacks(ceaRunnable);
        ceaHandler = null;
    }

    /**
     * @return Single instance of the CarProtocolStrategyService
     */
    public static CarProtocolStrategyService getInstance() {
        // Fails fast instead of building an instance without a protocol map.
        if (sInstance == null) {
            throw new IllegalStateException(
                    "Module must be initialized once with getInstance(context, list of CarProtocol implementation) before");
        }
        return sInstance;
    }

    /**
     * @param context context
     * @param carProtocolList car protocol list
     * @return Single instance of the CarProtocolStrategyService
     */
    public static CarProtocolStrategyService getInstance(final Context context,
            final HashMap<EnumProtocol, CarProtocolInterfaceService> carProtocolList)
            throws InvalidParameterException {
        // Only the first call uses its arguments; later calls return the existing instance and
        // ignore the context and map they pass.
        if (sInstance == null) {
            // An empty map is rejected, so the singleton always has at least one registered
            // protocol service.
            if (carProtocolList.size() == 0) {
                throw new InvalidParameterException(
                        "carProtocolList parameter must contains 1 element at least.");
            }
            sInstance = new CarProtocolStrategyService(context, carProtocolList);
        }
        return sInstance;
    }

    private CarProtocolInterfaceService getCarProtocolService(final EnumProtocol enumProtocol) {
        return carProtocolList.get(enumProtocol);
    }

    /**
     * insert car Protocol to DB
     *
     * @param idVehicle Vehicle ID
     * @param protocoles Protocole car respectively ALTRAN and CEA
     */
    public void addCar(final String idVehicle, final List<EnumProtocol> protocoles) {
        // Stores the vehicle's protocol list. Every later lookup through getProtocolsByCarID
        // depends on this entry, and a vehicle without one raises UnknownCarException.
        protocolDAO.insertProtocolForVehicle(idVehicle, protocoles);
    }

    /**
     * initialize current car
     *
     * @param vin Vehicle ID
     * @throws UnknownCarException Car does not exist into DB
     */
    public void initialize(final String vin) throws UnknownCarException {

        // Only sets which car later calls use; it starts no protocol service. A null or empty VIN
        // falls back to the saved selection, which can itself be empty.
        final String usedVin;
        if (vin == null) {
            final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            final String sharedPreferencevin = sharedPreferences.getString(PREF_VIN_SELECTED, "");
            usedVin = sharedPreferencevin;
        } else if (vin.isEmpty()) {
            final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            final String sharedPreferencevin = sharedPreferences.getString(PREF_VIN_SELECTED, "");
            usedVin = sharedPreferencevin;
        } else {
            usedVin = vin;
        }
        this.currentCarID = usedVin;
    }

    /**
     * Stops a single protocol: SMARTAPPS_V1 when the car lists it, otherwise SMARTAPPS_V2. The
     * protocol lookup throws UnknownCarException for an unknown car, which the Bluetooth handler
     * catches and logs.
     */
    private void stopService() throws UnknownCarException {
        final CarProtocolInterfaceService carProtocolAltran = getCarProtocolService(EnumProtocol.SMARTAPPS_V1);
        final CarProtocolInterfaceService carProtocolCea = getCarProtocolService(EnumProtocol.SMARTAPPS_V2);
        final List<EnumProtocol> protocolEnums = getProtocolsByCarID(currentCarID);

        if (protocolEnums.contains(EnumProtocol.SMARTAPPS_V1)) {
            carProtocolAltran.stopService();
            stopAltranTimer();
        } else if (protocolEnums.contains(EnumProtocol.SMARTAPPS_V2)) {
            carProtocolCea.stopService();
            stopCeaTimer();
        }
    }

    /**
     * Chooses which protocol runs for the current car. SMARTAPPS_V1 runs only when the car lacks
     * BTA2, then SMARTAPPS_V2 under the same rule, and otherwise BTA2 is configured. For example,
     * [SMARTAPPS_V2] stops V1, starts V2 and records SMARTAPPS_CEA. [SMARTAPPS_V1, BTA2] stops
     * both SmartApps services, calls setVehicle on BTA2, resets V1 activation and records BTA.
     */
    private void startService() throws UnknownCarException {
        // An empty current car is replaced by the saved VIN. If that is also empty, nothing is
        // started and the stored protocol selection is left unchanged.
        if (currentCarID == null || currentCarID.isEmpty()) {
            final String vin = getSavedVin(context);
            if (vin == null) {
                Logger.get().w(getClass(), Constant.LOGGER_LIB_NAME, "startService",
                        "version:2.1.23, No VIN found even in sharedPreference.");
                return;
            }
            if (vin.isEmpty()) {
                Logger.get().w(getClass(), Constant.LOGGER_LIB_NAME, "startService",
                        "version:2.1.23, No VIN found even in sharedPreference.");
                return;
            }
            currentCarID = vin;
        }

        final CarProtocolInterfaceService carProtocolAltran = getCarProtocolService(EnumProtocol.SMARTAPPS_V1);
        final CarProtocolInterfaceService carProtocolCea = getCarProtocolService(EnumProtocol.SMARTAPPS_V2);
        final CarProtocolInterfaceService carProtocolBTA = getCarProtocolService(EnumProtocol.BTA2);
        final List<EnumProtocol> protocolEnums = getProtocolsByCarID(currentCarID);
        if (protocolEnums != null && !protocolEnums.isEmpty()) {
            // A car that also lists BTA2 never starts a SmartApps service here; it takes the BTA2
            // branch further down.
            if (protocolEnums.contains(EnumProtocol.SMARTAPPS_V1) && !protocolEnums.contains(EnumProtocol.BTA2)) {
                if (carProtocolAltran == null) {
                    Logger.get().w(getClass(), Constant.LOGGER_LIB_NAME, "startService",
                            "version:2.1.23, No SmartApps V1 car protocol set.");
                    return;
                }
                // SMARTAPPS_V2 is stopped first, so the two SmartApps services never run together.
                if (carProtocolCea != null) {
                    stopCeaService();
                }
                // Only a service that is not yet connected is stopped, together with its timer,
                // before the restart. A connected session is not torn down before setVehicle and
                // startService are called again.
                if (!carProtocolAltran.isConnected()) {
                    carProtocolAltran.stopService();
                    stopAltranTimer();
                }
                carProtocolAltran.setVehicle(currentCarID);
                carProtocolAltran.startService();
                // Arms the connection timeout; startAltranTimer itself does nothing when the
                // service is already connected.
                startAltranTimer();
                final SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
                edit.putString(PREF_PROTOCOL_SELECTED, SMARTAPPS_ALTRAN).apply();
                return;
            } else {
                // For any other protocol list, a registered SMARTAPPS_V1 service and its timer are
                // stopped, and the selection is cleared to EMPTY until a later branch records
                // another protocol.
                if (carProtocolAltran != null) {
                    carProtocolAltran.stopService();
                    stopAltranTimer();
                    final SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(
                            context).edit();
                    edit.putString(PREF_PROTOCOL_SELECTED, EMPTY).apply();
                }
            }
            if (protocolEnums.contains(EnumProtocol.SMARTAPPS_V2) && !protocolEnums.contains(EnumProtocol.BTA2)) {
                if (carProtocolCea == null) {
                    Logger.get().w(getClass(), Constant.LOGGER_LIB_NAME, "startService",
                            "v: 2.1.23 No SmartApps V2 car protocol set.");
                    return;
                }
                // Stops any earlier SMARTAPPS_V2 session and its fallback timer before restarting.
                // No timer is started on this path, so a timeout here never leads back to
                // SMARTAPPS_V1.
                stopCeaService();
                carProtocolCea.setVehicle(currentCarID);
                carProtocolCea.startService();
                final SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
                edit.putString(PREF_PROTOCOL_SELECTED, SMARTAPPS_CEA).apply();
                return;
            } else {
                if (carProtocolCea == null) {
                    // nothing to stop
                } else {
                    stopCeaService();
                    final SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
                    edit.putString(PREF_PROTOCOL_SELECTED, EMPTY).apply();
                }
            }
            // BTA2 gets only setVehicle here; this method makes no startService call on it. Each
            // SmartApps service the car also lists has its activation reset for this car.
            if (protocolEnums.contains(EnumProtocol.BTA2)) {
                if (carProtocolBTA == null) {
                    // Logged at info level, not as an error, and the selection becomes EMPTY.
                    Logger.get().i(getClass(), Constant.LOGGER_LIB_NAME, "startService",
                            "v: 2.1.23 No BTA car protocol set.");
                    final SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
                    edit.putString(PREF_PROTOCOL_SELECTED, EMPTY).apply();
                } else {
                    carProtocolBTA.setVehicle(currentCarID);
                    if (carProtocolCea != null && protocolEnums.contains(EnumProtocol.SMARTAPPS_V2)) {
                        carProtocolCea.resetActivation(currentCarID);
                    }
                    if (carProtocolAltran != null && protocolEnums.contains(EnumProtocol.SMARTAPPS_V1)) {
                        carProtocolAltran.resetActivation(currentCarID);
                    }
                    final SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
                    edit.putString(PREF_PROTOCOL_SELECTED, BTA).apply();
                }
            } else {
                final SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
                edit.putString(PREF_PROTOCOL_SELECTED, EMPTY).apply();
            }
        } else {
            // check which protocol was previously running.
            final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            final String savedProtocol = sharedPreferences.getString(PREF_PROTOCOL_SELECTED, "");
            if (savedProtocol == null) {
                Logger.get().w(getClass(), Constant.LOGGER_LIB_NAME, "startService", "startService",
                        "version:2.1.23, No selected protocol found in sharedPreference.");
            } else if (savedProtocol.isEmpty()) {
                Logger.get().w(getClass(), Constant.LOGGER_LIB_NAME, "startService", "startService",
                        "version:2.1.23, No selected protocol found in sharedPreference.");
            } else {
                final List<EnumProtocol> restartProtocols = new ArrayList<EnumProtocol>();
                switch (savedProtocol) {
                    case SMARTAPPS_ALTRAN:
                        restartProtocols.add(EnumProtocol.SMARTAPPS_V1);
                        break;
                    case SMARTAPPS_CEA:
                        restartProtocols.add(EnumProtocol.SMARTAPPS_V2);
                        break;
                    default:
                }
            }
        }
    }

    /**
     * Returns the empty string when no VIN was saved, so callers test for emptiness.
     */
    private String getSavedVin(final Context context) {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getString(PREF_VIN_SELECTED, "");
    }

    /**
     * get specific car trip
     *
     * @param idVehicle Vehicle ID
     * @param idTrip Car trip ID
     * @return TripBO
     * @throws UnknownCarException Car does not exist into DB
     */
    public TripBO getTripData(final String idVehicle, final long idTrip) throws UnknownCarException {
        // Picks one service by priority BTA2, SMARTAPPS_V1, SMARTAPPS_V2, CYCLING. The first
        // protocol the car lists decides the service even when that service isn't registered, in
        // which case null is returned and the protocol is named in the log.
        final List<EnumProtocol> protocolEnums = getProtocolsByCarID(idVehicle);
        CarProtocolInterfaceService carProtocolService = null;
        String protocolName = "UNKNOWN";
        if (protocolEnums.contains(EnumProtocol.BTA2)) {
            carProtocolService = getCarProtocolService(EnumProtocol.BTA2);
            protocolName = getProtocolName(EnumProtocol.BTA2);
        } else if (protocolEnums.contains(EnumProtocol.SMARTAPPS_V1)) {
            carProtocolService = getCarProtocolService(EnumProtocol.SMARTAPPS_V1);
            protocolName = getProtocolName(EnumProtocol.SMARTAPPS_V1);
        } else if (protocolEnums.contains(EnumProtocol.SMARTAPPS_V2)) {
            carProtocolService = getCarProtocolService(EnumProtocol.SMARTAPPS_V2);
            protocolName = getProtocolName(EnumProtocol.SMARTAPPS_V2);
        } else if (protocolEnums.contains(EnumProtocol.CYCLING)) {
            carProtocolService = getCarProtocolService(EnumProtocol.CYCLING);
            protocolName = getProtocolName(EnumProtocol.CYCLING);
        }

        TripBO result;
        if (null == carProtocolService) {
            final String errMsg = "v: 2.1.23 No " + protocolName + " car protocol set.";
            Logger.get().e(getClass(), Constant.LOGGER_LIB_NAME, "getTripData", errMsg);
            result = null;
        } else {
            result = carProtocolService.getTripData(idVehicle, idTrip);
        }
        return result;
    }

    /**
     * Produces log labels only. An enum constant without a branch here yields the fallback text
     * rather than an exception.
     */
    private String getProtocolName(final EnumProtocol protocol) {
        if (protocol.equals(EnumProtocol.BTA2)) {
            return "BTA2";
        } else if (protocol.equals(EnumProtocol.SMARTAPPS_V1)) {
            return "SMARTAPPS_V1";
        } else if (protocol.equals(EnumProtocol.SMARTAPPS_V2)) {
            return "SMARTAPPS_V2";
        } else if (protocol.equals(EnumProtocol.CYCLING)) {
            return "CYCLING";
        } else if (protocol.equals(EnumProtocol.NONE)) {
            return "NONE";
        } else {
            return "MISSING in getProtocolName";
        }
    }

    /**
     * @param idVehicle Vehicle ID
     * @return List of {@link TripBO}
     * @throws UnknownCarException Car does not exist into DB
     */
    public List<TripBO> listTrips(final String idVehicle) throws UnknownCarException {
        // All three per-protocol lists are fetched before choosing, and each is empty unless the
        // car lists that protocol and its service is registered. For example, [SMARTAPPS_V1, BTA2]
        // merges the V1 and BTA2 lists and sorts them with TripDateComparator, while [BTA2]
        // returns the BTA2 list in service order without sorting.
        final List<EnumProtocol> protocolEnums = getProtocolsByCarID(idVehicle);
        final List<TripBO> btaTrips = listTrips(idVehicle, EnumProtocol.BTA2);
        final List<TripBO> altranTrips = listTrips(idVehicle, EnumProtocol.SMARTAPPS_V1);
        final List<TripBO> ceaTrips = listTrips(idVehicle, EnumProtocol.SMARTAPPS_V2);
        if (protocolEnums.contains(EnumProtocol.CYCLING)) {
            return listTrips(idVehicle, EnumProtocol.CYCLING);
        } else if (protocolEnums.contains(EnumProtocol.SMARTAPPS_V1)) {
            final List<TripBO> tripBOs = tripMergingService.getMergedTrips(idVehicle, altranTrips, btaTrips);
            Collections.sort(tripBOs, new TripDateComparator());
            return tripBOs;
        } else if (protocolEnums.contains(EnumProtocol.SMARTAPPS_V2)) {
            final List<TripBO> tripBOs = tripMergingService.getMergedTrips(idVehicle, ceaTrips, btaTrips);
            Collections.sort(tripBOs, new TripDateComparator());
            return tripBOs;
        } else {
            return btaTrips;
        }
    }

    /**
     * Returns Collections.emptyList(), which is immutable, when the car doesn't list the protocol
     * or no service is registered for it.
     */
    private List<TripBO> listTrips(final String idVehicle, final EnumProtocol protocol)
            throws UnknownCarException {
        final List<EnumProtocol> protocolEnums = getProtocolsByCarID(idVehicle);
        List<TripBO> result = Collections.emptyList();
        if (!protocolEnums.contains(protocol)) {
            return result;
        }
        final CarProtocolInterfaceService carProtocolService = getCarProtocolService(protocol);
        if (carProtocolService == null) {
            String errMsg = "v: 2.1.23 No " + getProtocolName(protocol)
                    + " car protocol set.";
            Logger.get().i(getClass(), Constant.LOGGER_LIB_NAME, "listTrips", errMsg);
        } else {
            result = carProtocolService.listTrips(idVehicle);
        }
        return result;
    }

    /**
     * reload car trips based on interval date
     *
     * @param idVehicle Vehicle ID
     * @param startDate Start date
     * @param endDate End date
     * @throws UnknownCarException Car does not exist into DB
     */
    @SuppressWarnings("unchecked")
    public void reloadTrips(final String idVehicle, final Date startDate, final Date endDate) throws UnknownCarException {
        // Only BTA2 triggers a real reload, which answers asynchronously through the trips events.
        // A car with only CYCLING, as in cycling mode, gets no event at all.
        final List<EnumProtocol> protocolEnums = getProtocolsByCarID(idVehicle);

        if (protocolEnums.contains(EnumProtocol.BTA2)) {
            final CarProtocolInterfaceService carProtocolService = getCarProtocolService(EnumProtocol.BTA2);
            if (carProtocolService == null) {
                String errMsg = "v: 2.1.23 No " + getProtocolName(EnumProtocol.BTA2)
                        + " car protocol set.";
                Logger.get().i(getClass(), Constant.LOGGER_LIB_NAME, "reloadTrips", errMsg);
            } else {
                carProtocolService.reloadTrips(idVehicle, startDate, endDate);
            }
        } else if (protocolEnums.contains(EnumProtocol.SMARTAPPS_V1) || protocolEnums.contains(EnumProtocol.SMARTAPPS_V2)) {
            // Fake service call.
            bus.post(new CarProtocolStrategyGetTripsSuccessEvent(idVehicle, new ArrayList<TripBO>()));
        }
    }

    /**
     * Handling list of trip.
     *
     * @param event CarProtocolNewTripsEvent
     */
    @SuppressWarnings("unused")
    public void onEvent(final CarProtocolNewTripsEvent event) {
        // Translates the protocol-level result into the strategy event that subscribers listen
        // for.
        final String idVehicule = event.getCarID();
        final List<TripBO> tripBOs = event.getTripBOs();
        final boolean hasMore = event.isHasMore();
        final CarProtocolStrategyGetTripsSuccessEvent result = new CarProtocolStrategyGetTripsSuccessEvent(idVehicule, tripBOs,
                hasMore);
        // Trip IDs are copied only for a non-empty list; null or empty results leave the event's
        // ID list unset.
        if (event.getTripBOs() == null) {
            // OK
        } else if (event.getTripBOs().isEmpty()) {
            // OK
        } else {
            result.setTripsIds(event.getTripsIds());
        }
        // Posted sticky, so a subscriber that registers later still gets the most recent result of
        // this type.
        bus.postSticky(result);
    }

    /**
     * Handling list of trip
     *
     * @param event CarProtocolNewTripsErrorEvent
     */
    @SuppressWarnings("unused")
    public void onEvent(final CarProtocolNewTripsErrorEvent event) {
        // Also sticky, so it replaces nothing posted for the success type; each event type keeps
        // its own last sticky value.
        final String idVehicule = event.getCarID();
        final CarProtocolStrategyGetTripsErrorEvent result = new CarProtocolStrategyGetTripsErrorEvent(idVehicule);
        result.setErrorCode(event.getErrorCode());
        bus.postSticky(result);
    }

    /**
     * handler manage Bluetooth status.
     *
     * @param event DeviceBluetoothEvent
     */
    @SuppressWarnings("unused")
    public void onEvent(final DeviceBluetoothEvent event) {
        // Connection starts the protocol chosen for the current car and disconnection stops it.
        Logger.get().d(getClass(), Constant.LOGGER_LIB_NAME, "onEvent", event.toString());
        try {
            if (event.isConnected()) {
                startService();
            } else {
                stopService();
            }
        } catch (Exception e) {
            Logger.get().e(getClass(), Constant.LOGGER_LIB_NAME, "onEvent", "Handling DeviceBluetoothEvent failed", e);
        }
    }

    /**
     * handler manage Altran timeout.
     *
     * @param event CarMultiProtocolTimeoutEvent
     */
    @SuppressWarnings("unused")
    public void onEvent(final CarMultiProtocolTimeoutEvent event) {
        // Reacts only to the SMARTAPPS_V1 timeout posted by the timer runnable, and only when that
        // service is registered.
        if (event.getSource() != ProtocolEnum.ALTRAN) {
            return;
        }

        if (!this.carProtocolList.containsKey(EnumProtocol.SMARTAPPS_V1)) {
            return;
        }

        final CarProtocolInterfaceService carProtocolService = getCarProtocolService(EnumProtocol.SMARTAPPS_V1);
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The fallback uses the saved VIN, not currentCarID, so the two can differ when initialize
        // was given an explicit VIN.
        final String vin = sharedPreferences.getString(PREF_VIN_SELECTED, "");
        carProtocolService.stopService();
        // The timer runnable has already stopped the timer; the second call returns early because
        // the handler is null.
        stopAltranTimer();

        // SMARTAPPS_V2 needs the network, so it starts at once only when connected and otherwise
        // waits for the listener below.
        if (connectivityChecker.isNetworkConnected()) {
            Logger.get().d(getClass(), "", "isInternetAvailable", "onInternetSuccess");
            startCEAService(vin);
        } else {
            // The listener removes itself once a connected notification arrives. A disconnected
            // notification leaves it waiting for the next change.
            connectivityChecker.addInternetConnectivityListener(new IInternetConnectivityListener() {
                @Override public void onInternetConnectivityChanged(final boolean isConnected) {
                    if (isConnected) {
                        connectivityChecker.removeInternetConnectivityChangeListener(this);
                        startCEAService(vin);
                    }
                }
            });
        }
    }

    /**
     * Starts SMARTAPPS_V2 for the given VIN and arms its fallback timer. If V2 connects first, the
     * connected handler migrates data; if the timer wins, restartAltran returns to SMARTAPPS_V1.
     */
    private void startCEAService(final String vin) {
        if (this.carProtocolList.containsKey(EnumProtocol.SMARTAPPS_V2)) {
            final CarProtocolInterfaceService carProtocolService = getCarProtocolService(EnumProtocol.SMARTAPPS_V2);
            carProtocolService.setVehicle(vin);
            carProtocolService.startService();
            startCeaTimer();
        } else {
            Logger.get().w(getClass(), Constant.LOGGER_LIB_NAME, "startCEAService",
                    "CarProtocolInterfaceService CEA is not available");
        }
    }

    /**
     * Stopping the service and its timer together keeps a stale timer from calling restartAltran
     * later.
     */
    private void stopCeaService() {
        final CarProtocolInterfaceService carProtocolService = getCarProtocolService(EnumProtocol.SMARTAPPS_V2);
        if (carProtocolService == null) {
            return;
        }
        carProtocolService.stopService();
        stopCeaTimer();
    }

    /**
     * Stops SMARTAPPS_V2 and starts SMARTAPPS_V1 for the saved VIN. It starts no SMARTAPPS_V1
     * timer, so this restart never triggers another fallback cycle.
     */
    private void restartAltran() {
        stopCeaService();
        if (this.carProtocolList.containsKey(EnumProtocol.SMARTAPPS_V1)) {
            final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            final String vin = sharedPreferences.getString(PREF_VIN_SELECTED, "");
            final CarProtocolInterfaceService carProtocolService = getCarProtocolService(EnumProtocol.SMARTAPPS_V1);
            carProtocolService.setVehicle(vin);
            carProtocolService.startService();
        } else {
            Logger.get().w(getClass(), Constant.LOGGER_LIB_NAME, "restartAltran",
                    "CarProtocolInterfaceService ALTRAN is not available");
        }
    }

    /**
     * list trip days or month (between 2 dates)
     *
     * @param idVehicle Vehicle ID
     * @param startDate Start date
     * @param endDate End date
     * @return trip list of {@link TripBO}
     * @throws UnknownCarException
     *             Car does not exist into DB
     */
    public List<TripBO> listTripsByDates(final String idVehicle, final Date startDate, final Date endDate)
            throws UnknownCarException {
        // Same selection and merge rules as listTrips, restricted to the date range, which is also
        // passed to the merging service.
        final List<EnumProtocol> protocolEnums = getProtocolsByCarID(idVehicle);
        final List<TripBO> btaTrips = listTripsByDates(idVehicle, startDate, endDate, EnumProtocol.BTA2);
        final List<TripBO> altranTrips = listTripsByDates(idVehicle, startDate, endDate, EnumProtocol.SMARTAPPS_V1);
        final List<TripBO> ceaTrips = listTripsByDates(idVehicle, startDate, endDate, EnumProtocol.SMARTAPPS_V2);
        if (protocolEnums.contains(EnumProtocol.CYCLING)) {
            return listTripsByDates(idVehicle, startDate, endDate, EnumProtocol.CYCLING);
        } else if (protocolEnums.contains(EnumProtocol.SMARTAPPS_V1)) {
            final List<TripBO> tripBOs =
                    tripMergingService.getMergedTripsByDate(idVehicle, altranTrips, btaTrips, startDate,
                            endDate);
            Collections.sort(tripBOs, new TripDateComparator());
            return tripBOs;
        } else if (protocolEnums.contains(EnumProtocol.SMARTAPPS_V2)) {
            final List<TripBO> tripBOs =
                    tripMergingService.getMergedTripsByDate(idVehicle, ceaTrips, btaTrips, startDate, endDate);
            Collections.sort(tripBOs, new TripDateComparator());
            return tripBOs;
        } else {
            return btaTrips;
        }
    }

    /**
     * Like the undated helper, it returns the immutable empty list when the car lacks the protocol
     * or no service is registered. The log tag stays "listTrips".
     */
    private List<TripBO> listTripsByDates(final String idVehicle, final Date startDate, final Date endDate,
            final EnumProtocol protocol)
            throws UnknownCarException {
        final List<EnumProtocol> protocolEnums = getProtocolsByCarID(idVehicle);
        List<TripBO> result = Collections.emptyList();
        if (!protocolEnums.contains(protocol)) {
            return result;
        }
        final CarProtocolInterfaceService carProtocolService = getCarProtocolService(protocol);
        if (carProtocolService == null) {
            String errMsg = "v: 2.1.23 No " + getProtocolName(protocol) + " car protocol set.";
            Logger.get().i(getClass(), Constant.LOGGER_LIB_NAME, "listTrips", errMsg);
        } else {
            result = carProtocolService.listTripsByDates(idVehicle, startDate, endDate);
        }
        return result;
    }

    /**
     * list trip days or month (between 2 dates) base on category
     *
     * @param idVehicle Vehicle ID
     * @param startDate Start date
     * @param endDate End date
     * @param categories String for categories/
     * @return trip list of {@link TripBO}
     * @throws UnknownCarException
     *             Car does not exist into DB
     */
    public List<TripBO> listTripsByDatesAndCategories(final String idVehicle, final Date startDate,
            final Date endDate, final List<Integer> categories) throws UnknownCarException {
        // Same selection and merge rules as listTripsByDates, with the category list passed both
        // to each service and to the merging service.
        final List<EnumProtocol> protocolEnums = getProtocolsByCarID(idVehicle);
        final List<TripBO> btaTrips = listTripsByDatesAndCategories(idVehicle, startDate, endDate, categories,
                EnumProtocol.BTA2);
        final List<TripBO> altranTrips = listTripsByDatesAndCategories(idVehicle, startDate, endDate, categories,
                EnumProtocol.SMARTAPPS_V1);
        final List<TripBO> ceaTrips = listTripsByDatesAndCategories(idVehicle, startDate, endDate, categories,
                EnumProtocol.SMARTAPPS_V2);

        if (protocolEnums.contains(EnumProtocol.CYCLING)) {
            return listTripsByDatesAndCategories(idVehicle, startDate, endDate, categories, EnumProtocol.CYCLING);
        } else if (protocolEnums.contains(EnumProtocol.SMARTAPPS_V1)) {
            final List<TripBO> tripBOs =
                    tripMergingService
                            .getMergedTripsByDateAndCategories(idVehicle, altranTrips, btaTrips, startDate, endDate,
                                    categories);
            Collections.sort(tripBOs, new TripDateComparator());
            return tripBOs;
        } else if (protocolEnums.contains(EnumProtocol.SMARTAPPS_V2)) {
            final List<TripBO> tripBOs =
                    tripMergingService.getMergedTripsByDateAndCategories(idVehicle, ceaTrips, btaTrips, startDate,
                            endDate, categories);
            Collections.sort(tripBOs, new TripDateComparator());
            return tripBOs;
        } else {
            return btaTrips;
        }
    }

    /**
     * Returns the immutable empty list when the car lacks the protocol or its service is missing.
     */
    private List<TripBO> listTripsByDatesAndCategories(
            final String idVehicle, final Date startDate, final Date endDate, final List<Integer> categories, final EnumProtocol protocol)
            throws UnknownCarException {
        final List<EnumProtocol> protocolEnums = getProtocolsByCarID(idVehicle);
        List<TripBO> result = Collections.emptyList();
        if (!protocolEnums.contains(protocol)) {
            return result;
        }
        final CarProtocolInterfaceService carProtocolService = getCarProtocolService(protocol);
        if (carProtocolService == null) {
            String errMsg = "v: 2.1.23 No " + getProtocolName(protocol) + " car protocol set.";
            Logger.get().i(getClass(), Constant.LOGGER_LIB_NAME, "listTrips", errMsg);
        } else {
            result = carProtocolService.listTripsByDatesAndCategories(idVehicle, startDate, endDate, categories);
        }
        return result;
    }

    /**
     * Update trip (parameter and category) after BO save of product
     *
     * @param trip the car trip
     * @throws UnknownCarException
     *             Car does not exist into DB
     */
    public void updateTrip(final TripBO trip) throws UnknownCarException {
        // A merged trip is handled entirely by the merging service. Otherwise the trip's flags are
        // checked in the order BTA, SMARTAPPS_V1, SMARTAPPS_V2, cycling, and a trip with none of
        // them maps to NONE, which is only logged unless a service is registered under NONE.
        if (trip.isMerge()) {
            tripMergingService.updateTrip(trip);
        } else {
            EnumProtocol protocol = EnumProtocol.NONE;
            if (trip.isBTA()) {
                protocol = EnumProtocol.BTA2;
            } else if (trip.isSmartAppsV1()) {
                protocol = EnumProtocol.SMARTAPPS_V1;
            } else if (trip.isSmartAppsV2()) {
                protocol = EnumProtocol.SMARTAPPS_V2;
            } else if (trip.isCycling()) {
                protocol = EnumProtocol.CYCLING;
            }
            final CarProtocolInterfaceService carProtocolService = getCarProtocolService(protocol);
            if (carProtocolService == null) {
                String errMsg = "v: 2.1.23 No " + getProtocolName(protocol) + " car protocol set.";
                Logger.get().e(getClass(), Constant.LOGGER_LIB_NAME, "updateTrip", errMsg);
            } else {
                carProtocolService.updateTrip(trip);
            }
        }
    }

    /**
     * Update trips (parameter and category) after BO save of product
     *
     * @param trips the car trips.
     * @throws UnknownCarException
     *             Car does not exist into DB
     */
    public void updateTrips(final String carID, final List<TripBO> trips) throws UnknownCarException {
        // Groups the trips by protocol so each service gets a single batch call.
        final List<TripBO> btaTrips = new ArrayList<TripBO>();
        final List<TripBO> altranTrips = new ArrayList<TripBO>();
        final List<TripBO> ceaTrips = new ArrayList<TripBO>();
        final List<TripBO> cyclingTrips = new ArrayList<TripBO>();
        final List<TripBO> mergeTrips = new ArrayList<TripBO>();

        // isMerge is checked last, so a trip that also carries a protocol flag lands in that
        // protocol's batch. A trip with no flag at all is skipped.
        for (final TripBO trip : trips) {// $codepro.audit.disable tooManyBranches

            if (trip.isBTA()) {
                btaTrips.add(trip);
            } else if (trip.isSmartAppsV1()) {
                altranTrips.add(trip);
            } else if (trip.isSmartAppsV2()) {
                ceaTrips.add(trip);
            } else if (trip.isCycling()) {
                cyclingTrips.add(trip);
            } else if (trip.isMerge()) {
                mergeTrips.add(trip);
            } else {
                continue;
            }

        }
        // update BTA trips.
        if (btaTrips.size() > 0) {
            updateTrips(EnumProtocol.BTA2, btaTrips);
        }
        // update Altran trips.
        if (altranTrips.size() > 0) {
            updateTrips(EnumProtocol.SMARTAPPS_V1, altranTrips);
        }
        // update CEA trips.
        if (ceaTrips.size() > 0) {
            updateTrips(EnumProtocol.SMARTAPPS_V2, ceaTrips);
        }

        // update Cycling trips.
        if (cyclingTrips.size() > 0) {
            updateTrips(EnumProtocol.CYCLING, cyclingTrips);
        }

        // update merged trips.
        tripMergingService.updateTrips(mergeTrips);
    }

    /**
     * Logs an error and drops the batch when the protocol has no registered service.
     */
    private void updateTrips(final EnumProtocol protocol, final List<TripBO> trips) {
        final CarProtocolInterfaceService carProtocolService = getCarProtocolService(protocol);
        if (carProtocolService == null) {
            String errMsg = "v: 2.1.23 No " + getProtocolName(protocol) + " car protocol set.";
            Logger.get().e(getClass(), Constant.LOGGER_LIB_NAME, "updateTrips", errMsg);
        } else {
            carProtocolService.updateTrips(trips);
        }
    }

    /**
     * Uses the same flag order as updateTrip and returns null for a trip with no protocol flag,
     * unless NONE has a service.
     */
    private CarProtocolInterfaceService getProtocolFromTrip(final TripBO trip) {
        EnumProtocol protocol = EnumProtocol.NONE;
        if (trip.isBTA()) {
            protocol = EnumProtocol.BTA2;
        } else if (trip.isSmartAppsV1()) {
            protocol = EnumProtocol.SMARTAPPS_V1;
        } else if (trip.isSmartAppsV2()) {
            protocol = EnumProtocol.SMARTAPPS_V2;
        } else if (trip.isCycling()) {
            protocol = EnumProtocol.CYCLING;
        }
        return getCarProtocolService(protocol);
    }

    /**
     * delete trip
     *
     * @param idVehicle Vehicle ID
     * @param trip the car trips
     * @return result of the deletion
     * @throws UnknownCarException Car does not exist into DB
     */
    public boolean deleteTrip(final String idVehicle, final TripBO trip) throws UnknownCarException {
        boolean result;
        // The trip's own flags choose the service here; the car's stored protocol list is not
        // consulted.
        if (trip.isMerge()) {
            result = tripMergingService.deleteTrip(idVehicle, trip);
        } else {

            final CarProtocolInterfaceService carProtocolService = getProtocolFromTrip(trip);

            // getProtocolFromTrip can return null; nothing is deleted then.
            if (carProtocolService == null) {
                result = false;
            } else {
                result = carProtocolService.deleteTrip(idVehicle, trip.getIdTrip());
            }
        }

        return result;
    }

    /**
     * delete car
     *
     * @param idVehicle Vehicle ID
     * @return always false
     * @throws UnknownCarException Car does not exist into DB
     */
    @SuppressWarnings("all")
    public boolean deleteCar(final String idVehicle) throws UnknownCarException {
        // Clears data in every protocol the car lists, not just the first. The merging service's
        // deleteCar runs once per listed BTA2, SMARTAPPS_V1 or SMARTAPPS_V2 protocol, so up to
        // three times for one car.
        final List<EnumProtocol> protocolEnums = getProtocolsByCarID(idVehicle);

        if (protocolEnums.contains(EnumProtocol.BTA2)) {
            final CarProtocolInterfaceService carProtocolService = getCarProtocolService(EnumProtocol.BTA2);
            if (carProtocolService == null) {
                String errMsg = "v: 2.1.23 No " + getProtocolName(EnumProtocol.BTA2)
                        + " car protocol set.";
                Logger.get().e(getClass(), Constant.LOGGER_LIB_NAME, "deleteCar", errMsg);
            } else {
                carProtocolService.deleteCar(idVehicle);
            }
            tripMergingService.deleteCar(idVehicle);
        }
        if (protocolEnums.contains(EnumProtocol.SMARTAPPS_V1)) {
            final CarProtocolInterfaceService carProtocolService = getCarProtocolService(EnumProtocol.SMARTAPPS_V1);
            if (carProtocolService == null) {
                String errMsg = "v: 2.1.23 No " + getProtocolName(EnumProtocol.SMARTAPPS_V1)
                        + " car protocol set.";
                Logger.get().e(getClass(), Constant.LOGGER_LIB_NAME, "deleteCar", errMsg);
            } else {
                carProtocolService.deleteCar(idVehicle);
                // The SMARTAPPS_V1 service is stopped without its timer; the SMARTAPPS_V2 branch
                // below uses stopCeaService, which stops its timer too.
                carProtocolService.stopService();
            }
            tripMergingService.deleteCar(idVehicle);
        }
        if (protocolEnums.contains(EnumProtocol.SMARTAPPS_V2)) {
            final CarProtocolInterfaceService carProtocolService = getCarProtocolService(EnumProtocol.SMARTAPPS_V2);
            if (carProtocolService == null) {
                String errMsg = "v: 2.1.23 No " + getProtocolName(EnumProtocol.SMARTAPPS_V2)
                        + " car protocol set.";
                Logger.get().e(getClass(), Constant.LOGGER_LIB_NAME, "deleteCar", errMsg);
            } else {
                carProtocolService.deleteCar(idVehicle);
                stopCeaService();
            }
            tripMergingService.deleteCar(idVehicle);
        }
        if (protocolEnums.contains(EnumProtocol.CYCLING)) {
            final CarProtocolInterfaceService carProtocolService = getCarProtocolService(EnumProtocol.CYCLING);
            if (carProtocolService == null) {
                String errMsg = "v: 2.1.23 No " + getProtocolName(EnumProtocol.CYCLING)
                        + " car protocol set.";
                Logger.get().e(getClass(), Constant.LOGGER_LIB_NAME, "deleteCar", errMsg);
            } else {
                carProtocolService.deleteCar(idVehicle);
            }
        }

        // The protocol mapping is removed last, after every branch has used the list read at the
        // start.
        protocolDAO.delete(idVehicle);
        return false;

    }

    public boolean deleteAlert(final String idVehicle, final long id) throws UnknownCarException {
        // The first listed protocol with a registered service handles the deletion, in the order
        // BTA2, SMARTAPPS_V1, SMARTAPPS_V2. A missing service is logged and the next protocol is
        // tried, and false is returned when none handles it.
        final List<EnumProtocol> protocolEnums = getProtocolsByCarID(idVehicle);

        if (protocolEnums.contains(EnumProtocol.BTA2)) {
            final CarProtocolInterfaceService carProtocolService = getCarProtocolService(EnumProtocol.BTA2);
            if (carProtocolService != null) {
                return carProtocolService.deleteAlert(idVehicle, id);
            } else {
                String errMsg = "v: 2.1.23 No " + getProtocolName(EnumProtocol.BTA2)
                        + " car protocol set.";
                Logger.get().e(getClass(), Constant.LOGGER_LIB_NAME, "deleteAlert", errMsg);
            }
        }
        if (protocolEnums.contains(EnumProtocol.SMARTAPPS_V1)) {
            final CarProtocolInterfaceService carProtocolService = getCarProtocolService(EnumProtocol.SMARTAPPS_V1);
            if (carProtocolService != null) {
                return carProtocolService.deleteAlert(idVehicle, id);
            } else {
                String errMsg = "v: 2.1.23 No " + getProtocolName(EnumProtocol.SMARTAPPS_V1)
                        + " car protocol set.";
                Logger.get().e(getClass(), Constant.LOGGER_LIB_NAME, "deleteAlert", errMsg);
            }
        }
        if (protocolEnums.contains(EnumProtocol.SMARTAPPS_V2)) {
            final CarProtocolInterfaceService carProtocolService = getCarProtocolService(EnumProtocol.SMARTAPPS_V2);
            if (carProtocolService != null) {
                return carProtocolService.deleteAlert(idVehicle, id);
            } else {
                String errMsg = "v: 2.1.23 No " + getProtocolName(EnumProtocol.SMARTAPPS_V2)
                        + " car protocol set.";
                Logger.get().e(getClass(), Constant.LOGGER_LIB_NAME, "deleteAlert", errMsg);
            }
        }
        return false;
    }

    /**
     * list alert of current vehicle
     *
     * @param idVehicle Vehicle ID.
     * @return List of {@link AlertBO}
     * @throws UnknownCarException Car does not exist into DB
     */

    public List<AlertBO> listAlerts(final String idVehicle) throws UnknownCarException {
        // Unlike the single-service getters, alerts are collected from every listed protocol that
        // has a service, then sorted together with AlertDateComparator.
        final List<AlertBO> result = new ArrayList<AlertBO>();

        final List<EnumProtocol> protocolEnums = getProtocolsByCarID(idVehicle);

        for (final EnumProtocol enumProtocol : protocolEnums) {
            final CarProtocolInterfaceService carProtocolService = getCarProtocolService(enumProtocol);
            if (null == carProtocolService) {
                continue;
            }
            result.addAll(carProtocolService.listAlerts(idVehicle));
        }
        Collections.sort(result, new AlertDateComparator());
        return result;
    }

    /**
     * get list of position tracking
     *
     * @param idVehicle Vehicle ID
     * @param idTrip car trip id
     * @return Few position of car {@link TripPositionBO}
     * @throws UnknownCarException Car does not exist into DB
     */
    public List<TripPositionBO> getTripPositions(final String idVehicle, final long idTrip) throws UnknownCarException {

        // Uses priority BTA2, SMARTAPPS_V1, SMARTAPPS_V2. A CYCLING-only car, as in cycling mode,
        // gets the immutable empty list and an error log.
        final List<EnumProtocol> protocolEnums = getProtocolsByCarID(idVehicle);
        CarProtocolInterfaceService carProtocolService = null;
        if (protocolEnums.contains(EnumProtocol.BTA2)) {
            carProtocolService = getCarProtocolService(EnumProtocol.BTA2);
        } else if (protocolEnums.contains(EnumProtocol.SMARTAPPS_V1)) {
            carProtocolService = getCarProtocolService(EnumProtocol.SMARTAPPS_V1);
        } else if (protocolEnums.contains(EnumProtocol.SMARTAPPS_V2)) {
            carProtocolService = getCarProtocolService(EnumProtocol.SMARTAPPS_V2);
        }

        List<TripPositionBO> result;
        if (null == carProtocolService) {
            String errMsg = "v: 2.1.23 No car protocol implemented (BTA2 or SMARTAPPS_V1 or SMARTAPPS_V2).";
            Logger.get().e(getClass(), Constant.LOGGER_LIB_NAME, "getTripPositions", errMsg);
            result = Collections.emptyList();
        } else {
            result = carProtocolService.getTripPositions(idVehicle, idTrip);
        }
        return result;
    }

    @SuppressWarnings("unused")
    public void onEvent(final ProtocolCarTripPositionSuccessEvent event) {
        // Forwards asynchronous position results as the strategy-level event. Unlike the trip
        // events, this one is not sticky.
        final String vehicule = event.getCarID();
        final String idTrip = event.getTripId();
        final List<TripPositionBO> positionBOs = event.getPositionBOs();
        final CarProtocolStrategyGetTripPositionsSuccessEvent notification = new CarProtocolStrategyGetTripPositionsSuccessEvent(
                vehicule, idTrip, positionBOs);
        bus.post(notification);
    }

    @SuppressWarnings("unused")
    public void onEvent(final ProtocolCarTripPositionErrorEvent event) {
        final String vehicule = event.getCarID();
        final CarProtocolStrategyGetTripPositionsErrorEvent notification = new CarProtocolStrategyGetTripPositionsErrorEvent(
                vehicule);
        notification.setErrorCode(event.getErrorCode());
        bus.post(notification);
    }

    /**
     * reload alerts of a vehicle
     *
     * @param idVehicle Vehicle ID
     * @throws UnknownCarException Car does not exist into DB
     */
    public void reloadAlerts(final String idVehicle)
            throws UnknownCarException {
        // BTA2 reloads asynchronously through its own events. SMARTAPPS_V1 and SMARTAPPS_V2 read
        // current alerts synchronously and post the success event at once. Every other path posts
        // a success event with an empty list, so subscribers get an answer in every case except a
        // registered BTA2 reload.
        final List<EnumProtocol> protocolEnums = getProtocolsByCarID(idVehicle);

        if (protocolEnums.contains(EnumProtocol.BTA2)) {
            final CarProtocolInterfaceService carProtocolService = getCarProtocolService(EnumProtocol.BTA2);
            if (carProtocolService == null) {
                Logger.get().e(getClass(), Constant.LOGGER_LIB_NAME, "reloadAlerts",
                        "v: 2.1.23 No BTA2 car protocol implemented.");
                bus.post(new CarProtocolStrategyGetAlertsSuccessEvent(idVehicle, Collections.<AlertBO> emptyList()));
            } else {
                carProtocolService.reloadAlerts(idVehicle);
            }
        } else if (protocolEnums.contains(EnumProtocol.SMARTAPPS_V1)) {
            final CarProtocolInterfaceService carProtocolService = getCarProtocolService(EnumProtocol.SMARTAPPS_V1);
            if (carProtocolService == null) {
                Logger.get().e(getClass(), Constant.LOGGER_LIB_NAME, "reloadAlerts",
                        "v: 2.1.23 No SMARTAPPS_V1 car protocol implemented.");
                bus.post(new CarProtocolStrategyGetAlertsSuccessEvent(idVehicle, Collections.<AlertBO> emptyList()));
            } else {
                final List<AlertBO> bo = carProtocolService.getCurrentAlerts(idVehicle);
                bus.post(new CarProtocolStrategyGetAlertsSuccessEvent(idVehicle, bo));
            }
        } else if (protocolEnums.contains(EnumProtocol.SMARTAPPS_V2)) {
            final CarProtocolInterfaceService carProtocolService = getCarProtocolService(EnumProtocol.SMARTAPPS_V2);
            if (carProtocolService == null) {
                Logger.get().e(getClass(), Constant.LOGGER_LIB_NAME, "reloadAlerts",
                        "v: 2.1.23 No SMARTAPPS_V2 car protocol implemented.");
                bus.post(new CarProtocolStrategyGetAlertsSuccessEvent(idVehicle, Collections.<AlertBO> emptyList()));
            } else {
                final List<AlertBO> bo = carProtocolService.getCurrentAlerts(idVehicle);
                bus.post(new CarProtocolStrategyGetAlertsSuccessEvent(idVehicle, bo));
            }
        } else {
            // Fake service call.
            bus.post(new CarProtocolStrategyGetAlertsSuccessEvent(idVehicle, Collections.<AlertBO> emptyList()));
        }
    }

    /**
     * Handling list of alerts
     *
     * @param event CarProtocolNewAlertsSuccessEvent
     */
    @SuppressWarnings("unused")
    public void onEvent(final CarProtocolNewAlertsSuccessEvent event) {
        // The VIN is taken from the protocol event as is; no filtering on the current car happens
        // here.
        final CarProtocolStrategyGetAlertsSuccessEvent result = new CarProtocolStrategyGetAlertsSuccessEvent(event.getVin(),
                event.getAlerts());
        bus.post(result);
    }

    /**
     * Handling list of list of alerts
     *
     * @param event CarProtocolNewAlertsErrorEvent
     */
    @SuppressWarnings("unused")
    public void onEvent(final CarProtocolNewAlertsErrorEvent event) {
        final String vehicule = event.getCarID();
        final CarProtocolStrategyGetAlertsErrorEvent notification = new CarProtocolStrategyGetAlertsErrorEvent(
                vehicule);
        notification.setErrorCode(event.getErrorCode());
        bus.post(notification);
    }

    /**
     * @param idVehicle Vehicle ID
     * @return List of {@link AlertBO}
     * @throws UnknownCarException Car does not exist into DB
     */
    public List<AlertBO> getCurrentAlerts(final String idVehicle) throws UnknownCarException {
        // Returns the first listed service's current alerts by priority BTA2, SMARTAPPS_V1,
        // SMARTAPPS_V2. Missing or unlisted services yield the immutable empty list.
        final List<EnumProtocol> protocolEnums = getProtocolsByCarID(idVehicle);
        CarProtocolInterfaceService carProtocolService = null;
        if (protocolEnums.contains(EnumProtocol.BTA2)) {
            carProtocolService = getCarProtocolService(EnumProtocol.BTA2);
        } else if (protocolEnums.contains(EnumProtocol.SMARTAPPS_V1)) {
            carProtocolService = getCarProtocolService(EnumProtocol.SMARTAPPS_V1);
        } else if (protocolEnums.contains(EnumProtocol.SMARTAPPS_V2)) {
            carProtocolService = getCarProtocolService(EnumProtocol.SMARTAPPS_V2);
        }
        List<AlertBO> result;
        if (null == carProtocolService) {
            String errMsg = "v: 2.1.23 No car protocol implemented.";
            Logger.get().e(getClass(), Constant.LOGGER_LIB_NAME, "getCurrentAlerts", errMsg);
            result = Collections.emptyList();
        } else {
            result = carProtocolService.getCurrentAlerts(idVehicle);
        }
        return result;
    }

    /**
     * get vehicle info
     *
     * @param idVehicle Vehicle ID
     * @return CarInfoBO
     * @throws UnknownCarException Car does not exist into DB
     */

    public CarInfoBO getCarInfo(final String idVehicle) throws UnknownCarException {
        // When BTA2 is registered and listed, it decides alone: its info, else SMARTAPPS_V1 info
        // if listed and registered, else null. SMARTAPPS_V2 is never asked in that case. For
        // example, [BTA2, SMARTAPPS_V2] with null BTA2 info returns null. Otherwise SMARTAPPS_V2,
        // then SMARTAPPS_V1, then CYCLING is tried.
        final List<EnumProtocol> protocolEnums = getProtocolsByCarID(idVehicle);
        final CarProtocolInterfaceService carProtocolBTA = getCarProtocolService(EnumProtocol.BTA2);
        final CarProtocolInterfaceService carProtocolAltran = getCarProtocolService(EnumProtocol.SMARTAPPS_V1);
        final CarProtocolInterfaceService carProtocolCea = getCarProtocolService(EnumProtocol.SMARTAPPS_V2);
        if (carProtocolBTA != null) {
            if (protocolEnums.contains(EnumProtocol.BTA2)) {
                final CarInfoBO carInfoBTA = carProtocolBTA.getCarInfo(idVehicle);
                if (carInfoBTA != null) {
                    return carInfoBTA;
                } else if (carProtocolAltran != null) {
                    if (protocolEnums.contains(EnumProtocol.SMARTAPPS_V1)) {
                        return carProtocolAltran.getCarInfo(idVehicle);
                    }
                }
                return null;
            }
        }

        if (carProtocolCea != null) {
            if (protocolEnums.contains(EnumProtocol.SMARTAPPS_V2)) {
                return carProtocolCea.getCarInfo(idVehicle);
            }
        }
        if (carProtocolAltran != null) {
            if (protocolEnums.contains(EnumProtocol.SMARTAPPS_V1)) {
                return carProtocolAltran.getCarInfo(idVehicle);
            }
        }
        if (protocolEnums.contains(EnumProtocol.CYCLING)) {
            final CarProtocolInterfaceService carProtocolCycling = getCarProtocolService(EnumProtocol.CYCLING);
            if (carProtocolCycling != null) {
                return carProtocolCycling.getCarInfo(idVehicle);
            }
        }
        return null;
    }

    /**
     * get earliest trip
     *
     * @param idVehicle Vehicle ID
     * @return first trip {@link TripBO}
     * @throws UnknownCarException Car does not exist into DB
     */
    public TripBO getEarliestTrip(final String idVehicle) throws UnknownCarException {
        // Gathers candidate trips from the listed services and the merging service, drops nulls,
        // and returns Collections.max under TripDateComparator; getLatestTrip uses Collections.min
        // with the same comparator, so the comparator's order decides which end counts as
        // earliest.
        final List<EnumProtocol> protocolEnums = getProtocolsByCarID(idVehicle);
        final CarProtocolInterfaceService carProtocolBTA = getCarProtocolService(EnumProtocol.BTA2);
        final CarProtocolInterfaceService carProtocolAltran = getCarProtocolService(EnumProtocol.SMARTAPPS_V1);
        final CarProtocolInterfaceService carProtocolCea = getCarProtocolService(EnumProtocol.SMARTAPPS_V2);
        // The three-way comparison needs both services registered. If either is missing, control
        // falls to the BTA2-only branch, which compares only BTA2 and merged trips.
        if (protocolEnums.contains(EnumProtocol.BTA2)) {
            if (protocolEnums.contains(EnumProtocol.SMARTAPPS_V1)) {
                if (carProtocolBTA != null) {
                    if (carProtocolAltran != null) {
                        final List<TripBO> trips =
                                tripsToList(
                                        carProtocolBTA.getEarliestTrip(idVehicle),
                                        carProtocolAltran.getEarliestTrip(idVehicle),
                                        tripMergingService.getEarliestTrip(idVehicle));
                        final TripBO result;
                        if (trips.isEmpty()) {
                            result = null;
                        } else {
                            result = Collections.max(trips, new TripDateComparator());
                        }
                        return result;
                    }
                }
            }
        }

        if (protocolEnums.contains(EnumProtocol.BTA2)) {
            if (protocolEnums.contains(EnumProtocol.SMARTAPPS_V2)) {
                if (carProtocolBTA != null) {
                    if (carProtocolCea != null) {
                        final List<TripBO> trips =
                                tripsToList(
                                        carProtocolBTA
                                                .getEarliestTrip(idVehicle),
                                        carProtocolCea.getEarliestTrip(idVehicle),
                                        tripMergingService.getEarliestTrip(idVehicle));
                        final TripBO result;
                        if (trips.isEmpty()) {
                            result = null;
                        } else {
                            result = Collections.max(trips, new TripDateComparator());
                        }
                        return result;
                    }
                }
            }
        }

        // Reached for a BTA2 car when no SmartApps pair applied. The else-if chain means a car
        // listing BTA2 never reaches the SmartApps-only branches.
        if (protocolEnums.contains(EnumProtocol.BTA2)) {

            final TripBO result;
            if (carProtocolBTA == null) {
                Logger.get().e(getClass(), Constant.LOGGER_LIB_NAME, "getEarliestTrip",
                        "v: 2.1.23 No BTA2 car protocol implemented.");
                result = null;
            } else {
                final List<TripBO> trips =
                        tripsToList(
                                carProtocolBTA
                                        .getEarliestTrip(idVehicle),
                                tripMergingService.getEarliestTrip(idVehicle));
                if (trips.isEmpty()) {
                    result = null;
                } else {
                    result = Collections.max(trips, new TripDateComparator());
                }

            }
            return result;
        } else if (protocolEnums.contains(EnumProtocol.SMARTAPPS_V1)) {

            final TripBO result;
            if (carProtocolAltran == null) {
                Logger.get().e(getClass(), Constant.LOGGER_LIB_NAME, "getEarliestTrip",
                        "v: 2.1.23 No SMARTAPPS_V1 car protocol implemented.");
                result = null;
            } else {
                final List<TripBO> trips =
                        tripsToList(
                                carProtocolAltran
                                        .getEarliestTrip(idVehicle),
                                tripMergingService.getEarliestTrip(idVehicle));
                if (trips.isEmpty()) {
                    result = null;
                } else {
                    result = Collections.max(trips, new TripDateComparator());
                }
            }
            return result;
        } else if (protocolEnums.contains(EnumProtocol.SMARTAPPS_V2)) {

            final TripBO result;
            if (carProtocolCea == null) {
                Logger.get().e(getClass(), Constant.LOGGER_LIB_NAME, "getEarliestTrip",
                        "v: 2.1.23 No SMARTAPPS_V2 car protocol implemented.");
                result = null;
            } else {
                final List<TripBO> trips =
                        tripsToList(
                                carProtocolCea
                                        .getEarliestTrip(idVehicle),
                                tripMergingService.getEarliestTrip(idVehicle));
                if (trips.isEmpty()) {
                    result = null;
                } else {
                    result = Collections.max(trips, new TripDateComparator());
                }
            }
            return result;
        } else if (protocolEnums.contains(EnumProtocol.CYCLING)) {
            final CarProtocolInterfaceService carProtocolCycling = getCarProtocolService(EnumProtocol.CYCLING);
            if (carProtocolCycling != null) {
                return carProtocolCycling.getEarliestTrip(idVehicle);
            }
        }
        return null;
    }

    /**
     * Nulls are dropped so the comparator never sees them. An all-null call yields an empty list,
     * which callers turn into null because Collections.max and min throw NoSuchElementException on
     * an empty collection.
     */
    private List<TripBO> tripsToList(final TripBO... trips) {
        final List<TripBO> result = new ArrayList<TripBO>(trips.length);
        for (final TripBO trip : trips) {// $codepro.audit.disable nullPointerDereference
            if (trip == null) {
                continue;
            }
            result.add(trip);
        }
        return result;
    }

    /**
     * get latest trip
     *
     * @param idVehicle Vehicle ID
     * @return last trip {@link TripBO}
     * @throws UnknownCarException Car does not exist into DB
     */
    public TripBO getLatestTrip(final String idVehicle) throws UnknownCarException {
        // Mirrors getEarliestTrip branch for branch, taking Collections.min instead of max over
        // the same non-null candidates.
        final List<EnumProtocol> protocolEnums = getProtocolsByCarID(idVehicle);
        final CarProtocolInterfaceService carProtocolBTA = getCarProtocolService(EnumProtocol.BTA2);
        final CarProtocolInterfaceService carProtocolAltran = getCarProtocolService(EnumProtocol.SMARTAPPS_V1);
        final CarProtocolInterfaceService carProtocolCea = getCarProtocolService(EnumProtocol.SMARTAPPS_V2);

        // The combined comparison requires both services registered; otherwise the BTA2-only
        // branch below runs.
        if (protocolEnums.contains(EnumProtocol.BTA2)) {
            if (protocolEnums.contains(EnumProtocol.SMARTAPPS_V1)) {
                if (carProtocolBTA != null) {
                    if (carProtocolAltran != null) {
                        final List<TripBO> trips =
                                tripsToList(
                                        carProtocolBTA.getLatestTrip(idVehicle),
                                        carProtocolAltran.getLatestTrip(idVehicle),
                                        tripMergingService.getLatestTrip(idVehicle));
                        final TripBO result;
                        if (trips.isEmpty()) {
                            result = null;
                        } else {
                            result = Collections.min(trips, new TripDateComparator());
                        }

                        return result;
                    }
                }
            }
        }

        if (protocolEnums.contains(EnumProtocol.BTA2)) {
            if (protocolEnums.contains(EnumProtocol.SMARTAPPS_V2)) {
                if (carProtocolBTA != null) {
                    if (carProtocolCea != null) {
                        final List<TripBO> trips =
                                tripsToList(
                                        carProtocolBTA.getLatestTrip(idVehicle),
                                        carProtocolCea.getLatestTrip(idVehicle),
                                        tripMergingService.getLatestTrip(idVehicle));
                        final TripBO result;
                        if (trips.isEmpty()) {
                            result = null;
                        } else {
                            result = Collections.min(trips, new TripDateComparator());
                        }

                        return result;
                    }
                }
            }
        }

        // A car listing BTA2 stops here whichever SmartApps protocol it also lists.
        if (protocolEnums.contains(EnumProtocol.BTA2)) {
            final TripBO result;
            if (carProtocolBTA == null) {
                Logger.get().e(getClass(), Constant.LOGGER_LIB_NAME, "getLatestTrip",
                        "v: 2.1.23 No BTA2 car protocol implemented.");
                result = null;
            } else {
                final List<TripBO> trips =
                        tripsToList(
                                carProtocolBTA.getLatestTrip(idVehicle), tripMergingService.getLatestTrip(idVehicle));
                if (trips.isEmpty()) {
                    result = null;
                } else {
                    result = Collections.min(trips, new TripDateComparator());
                }

            }
            return result;
        } else if (protocolEnums.contains(EnumProtocol.SMARTAPPS_V1)) {
            final TripBO result;
            if (carProtocolAltran == null) {
                // Altran
                Logger.get().e(getClass(), Constant.LOGGER_LIB_NAME, "getLatestTrip",
                        "v: 2.1.23 No SMARTAPPS_V1 car protocol implemented.");
                result = null;
            } else {
                final List<TripBO> trips =
                        tripsToList(
                                carProtocolAltran
                                        .getLatestTrip(idVehicle),
                                tripMergingService.getLatestTrip(idVehicle));
                if (trips.isEmpty()) {
                    result = null;
                } else {
                    result = Collections.min(trips, new TripDateComparator());
                }

            }
            return result;
        } else if (protocolEnums.contains(EnumProtocol.SMARTAPPS_V2)) {
            final TripBO result;
            if (carProtocolCea == null) {
                // CEA
                Logger.get().e(getClass(), Constant.LOGGER_LIB_NAME, "getLatestTrip",
                        "v: 2.1.23 No SMARTAPPS_V2 car protocol implemented.");
                result = null;
            } else {
                final List<TripBO> trips =
                        tripsToList(
                                carProtocolCea.getLatestTrip(idVehicle),
                                tripMergingService.getLatestTrip(idVehicle));
                if (trips.isEmpty()) {
                    result = null;
                } else {
                    result = Collections.min(trips, new TripDateComparator());
                }

            }
            return result;
        } else if (protocolEnums.contains(EnumProtocol.CYCLING)) {
            final CarProtocolInterfaceService carProtocolCycling = getCarProtocolService(EnumProtocol.CYCLING);
            if (carProtocolCycling != null) {
                return carProtocolCycling.getLatestTrip(idVehicle);
            }
        }
        return null;
    }


    public void reloadCarInfo(final String idVehicle) throws UnknownCarException {
        // BTA2 reloads asynchronously. The SmartApps services are read synchronously and their
        // result is posted at once, even when it is null. Unknown-service and other cases post an
        // empty CarInfoBO, so a success event follows each call except a registered BTA2 reload.
        final List<EnumProtocol> protocolEnums = getProtocolsByCarID(idVehicle);
        if (protocolEnums.contains(EnumProtocol.BTA2)) {
            final CarProtocolInterfaceService carProtocolService = getCarProtocolService(EnumProtocol.BTA2);
            if (carProtocolService == null) {
                Logger.get().e(getClass(), Constant.LOGGER_LIB_NAME, "reloadCarInfo",
                        "v: 2.1.23 No BTA2 car protocol implemented.");

                bus.post(new CarProtocolStrategyGetCarInfoSuccessEvent(idVehicle, new CarInfoBO()));
            } else {
                carProtocolService.reloadCarInfo(idVehicle);
            }
        } else if (protocolEnums.contains(EnumProtocol.SMARTAPPS_V1)) {
            final CarProtocolInterfaceService carProtocolService = getCarProtocolService(EnumProtocol.SMARTAPPS_V1);
            if (carProtocolService == null) {
                Logger.get().e(getClass(), Constant.LOGGER_LIB_NAME, "reloadCarInfo",
                        "v: 2.1.23 No SMARTAPPS_V1 car protocol implemented.");
                bus.post(new CarProtocolStrategyGetCarInfoSuccessEvent(idVehicle, new CarInfoBO()));
            } else {
                final CarInfoBO bo = carProtocolService.getCarInfo(idVehicle);
                bus.post(new CarProtocolStrategyGetCarInfoSuccessEvent(idVehicle, bo));
            }
        } else if (protocolEnums.contains(EnumProtocol.SMARTAPPS_V2)) {
            final CarProtocolInterfaceService carProtocolService = getCarProtocolService(EnumProtocol.SMARTAPPS_V2);
            if (carProtocolService == null) {
                Logger.get().e(getClass(), Constant.LOGGER_LIB_NAME, "reloadCarInfo",
                        "v: 2.1.23 No SMARTAPPS_V2 car protocol implemented.");
                bus.post(new CarProtocolStrategyGetCarInfoSuccessEvent(idVehicle, new CarInfoBO()));
            } else {
                final CarInfoBO bo = carProtocolService.getCarInfo(idVehicle);
                bus.post(new CarProtocolStrategyGetCarInfoSuccessEvent(idVehicle, bo));
            }
        } else {
            bus.post(new CarProtocolStrategyGetCarInfoSuccessEvent(idVehicle, new CarInfoBO()));
        }
    }

    /**
     * Handling car info
     *
     * @param event CarProtocolCarInfoSuccessEvent
     */
    @SuppressWarnings("unused")
    public void onEvent(final CarProtocolCarInfoSuccessEvent event) {
        // Only events for the current car with non-null info are forwarded. While currentCarID is
        // still empty, every event is dropped.
        if (event == null) {
            return;
        }

        if (!currentCarID.equalsIgnoreCase(event.getCarID())) {
            return;
        }
        if (event.getCarInfoBO() == null) {
            return;
        }
        final CarProtocolStrategyGetCarInfoSuccessEvent result = new CarProtocolStrategyGetCarInfoSuccessEvent(event
                .getCarID(), event.getCarInfoBO());
        bus.post(result);
    }

    /**
     * handling car info
     *
     * @param event CarProtocolCarInfoErrorEvent
     */
    @SuppressWarnings("unused")
    public void onEvent(final CarProtocolCarInfoErrorEvent event) {
        // Errors are forwarded for any car, unlike success events, which are filtered by the
        // current car.
        final String vehicule = event.getCarID();
        final CarProtocolStrategyGetCarInfoErrorEvent notification = new CarProtocolStrategyGetCarInfoErrorEvent(
                vehicule);
        notification.setErrorCode(event.getErrorCode());
        bus.post(notification);
    }

    @SuppressWarnings("unused")
    public void onEvent(final CarProtocolCarConnectedEvent event) {
        // A SMARTAPPS_V2 connection counts as the end of a fallback only while its timer runs.
        // Then the timer stops, SMARTAPPS_V1 data is copied over and the upgrade event goes out. A
        // V2 connection made through startService, which starts no timer, does none of this.
        if (event.getSource() == ProtocolEnum.CEA) {
            if (ceaHandler == null) {
                return;
            }
            stopCeaTimer();
            migrateAltranDB();
            bus.post(new CarProtocolStrategyMultiprocolUpgraded(event.getCarID()));
        } else if (event.getSource() == ProtocolEnum.ALTRAN) {
            // A SMARTAPPS_V1 connection stops its timer, so the timeout and fallback never fire.
            stopAltranTimer();
        }
    }

    @SuppressWarnings("unused")
    public void onEvent(final DataReceivedEvent event) {
        // Any SMARTAPPS_V1 data counts as proof of a link and cancels the timeout as well.
        if (!event.isAltran()) {
            return;
        }
        stopAltranTimer();
    }

    /**
     * Copies the SMARTAPPS_V1 trips and alerts for the saved VIN into the SMARTAPPS_V2 store. Both
     * services must be registered, and it runs only from the connected handler during a fallback.
     */
    private void migrateAltranDB() {
        Logger.get().d(getClass(), Constant.LOGGER_LIB_NAME, "migrateAltranDB", "start migration DB");
        final CarProtocolInterfaceService altran = getCarProtocolService(EnumProtocol.SMARTAPPS_V1);
        final CarProtocolInterfaceService cea = getCarProtocolService(EnumProtocol.SMARTAPPS_V2);
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        final String vin = sharedPreferences.getString(PREF_VIN_SELECTED, "");
        final List<TripBO> trips = altran.listTrips(vin);
        final List<AlertBO> alerts = altran.listAlerts(vin);
        Logger.get().d(getClass(), Constant.LOGGER_LIB_NAME, "migrateAltranDB", "start migration DB, %d trips found, %d alerts found",
                trips.size(), alerts.size());
        cea.insertDataBO(vin, alerts, trips);
    }

    @SuppressWarnings("unused")
    public void onEvent(final DeviceUpdateEvent event) {
        // Only a disconnection during an active SMARTAPPS_V2 fallback matters; other updates are
        // ignored.
        if (event.isConnected()) {
            // do none
            return;
        }
        if (ceaHandler == null) {
            return;
        }
        // Removes every connectivity listener, including a pending one from the timeout handler
        // that would otherwise start SMARTAPPS_V2 later, before falling back to SMARTAPPS_V1.
        connectivityChecker.removeAllInternetConnectivityChangeListeners();
        if (ceaHandler == null) {
            return;
        }
        stopCeaTimer();
        // ALTRAN
        restartAltran();
    }

    @SuppressWarnings("unused")
    public void onEvent(final BluetoothStateOnEvent event) {
        // Bluetooth state changes are only logged; connection handling goes through
        // DeviceBluetoothEvent instead.
        Logger.get().d(getClass(), Constant.LOGGER_LIB_NAME, "BluetoothStateOnEvent", "bluetooth enabled");
    }

    @SuppressWarnings("unused")
    public void onEvent(final BluetoothStateOffEvent event) {
        Logger.get().d(getClass(), Constant.LOGGER_LIB_NAME, "BluetoothStateOffEvent", "bluetooth disabled");
    }


    // //////////////////////////////COMPAT////////////////////////////////////

    /**
     * get vehicle info for dashboard n tour code
     *
     * @param idVehicle Vehicle ID
     * @param enumProtocol Car protocol type
     * @return CarInfoBO
     * @throws UnknownCarException Car does not exist into DB
     */
    @Deprecated
    public CarInfoBO getCarInfoCompat(final String idVehicle, final EnumProtocol enumProtocol) throws UnknownCarException {
        // An explicit SMARTAPPS_V1 request fills result early, but the later branches overwrite
        // it. With BTA2 listed and registered, BTA2 info wins, an explicit BTA2 request gets no
        // fallback, and otherwise SMARTAPPS_V1 is the fallback. Without BTA2, SMARTAPPS_V2 is used
        // if listed, else SMARTAPPS_V1.
        final List<EnumProtocol> protocolEnums = getProtocolsByCarID(idVehicle);
        final CarProtocolInterfaceService carProtocolBTA = getCarProtocolService(EnumProtocol.BTA2);
        final CarProtocolInterfaceService carProtocolAltran = getCarProtocolService(EnumProtocol.SMARTAPPS_V1);

        CarInfoBO result = null;

        if (enumProtocol != null) {
            // protocol is known.
            if (EnumProtocol.SMARTAPPS_V1 == enumProtocol) {
                if (carProtocolAltran != null) {
                    result = carProtocolAltran.getCarInfo(idVehicle);
                }
            }
        }

        if (carProtocolBTA != null) {
            if (protocolEnums.contains(EnumProtocol.BTA2)) {
                result = carProtocolBTA.getCarInfo(idVehicle);
                if (result != null) {
                    // car info has been retrieved.
                } else if (EnumProtocol.BTA2 == enumProtocol) {
                    // BTA2 was requested, no fallback
                } else if (carProtocolAltran != null) {
                    // retrieve data from Altran.
                    if (protocolEnums.contains(EnumProtocol.SMARTAPPS_V1)) {
                        result = carProtocolAltran.getCarInfo(idVehicle);
                    }
                }
                return result;
            }
        }

        if (protocolEnums.contains(EnumProtocol.SMARTAPPS_V2)) {
            final CarProtocolInterfaceService carProtocolCea = getCarProtocolService(EnumProtocol.SMARTAPPS_V2);
            // Besides logging, this posts an empty success event and returns whatever result
            // already holds, possibly the early SMARTAPPS_V1 value.
            if (carProtocolCea == null) {
                Logger.get().e(getClass(), Constant.LOGGER_LIB_NAME, "getCarInfoCompat",
                        "v: 2.1.23 No SMARTAPPS_V2 car protocol implemented.");
                bus.post(new CarProtocolStrategyGetCarInfoSuccessEvent(idVehicle, new CarInfoBO()));
            } else {
                result = carProtocolCea.getCarInfo(idVehicle);
            }
        } else if (carProtocolAltran != null) {
            if (protocolEnums.contains(EnumProtocol.SMARTAPPS_V1)) {
                result = carProtocolAltran.getCarInfo(idVehicle);
            }
        }
        return result;
    }

    /**
     * Get alert title, use for tour code
     *
     * @param idVehicle Car ID
     * @param alertBO object
     * @return String
     */
    public String getAlertTitle(final String idVehicle, final AlertBO alertBO) {
        // The first listed protocol by priority BTA2, SMARTAPPS_V1, SMARTAPPS_V2 supplies the
        // title. An unknown car or an unregistered service yields null instead of an exception.
        try {
            final List<EnumProtocol> protocolEnums = getProtocolsByCarID(idVehicle);

            if (protocolEnums.contains(EnumProtocol.BTA2)) {
                final CarProtocolInterfaceService carProtocolService = getCarProtocolService(EnumProtocol.BTA2);
                if (carProtocolService == null) {
                    Logger.get().e(getClass(), Constant.LOGGER_LIB_NAME, "getAlertTitle",
                            "v: 2.1.23 No BTA2 car protocol implemented.");
                    return null;
                }
                return carProtocolService.getAlertTitle(alertBO);
            } else if (protocolEnums.contains(EnumProtocol.SMARTAPPS_V1)) {
                final CarProtocolInterfaceService carProtocolService = getCarProtocolService(
                        EnumProtocol.SMARTAPPS_V1);
                if (carProtocolService == null) {
                    Logger.get().e(getClass(), Constant.LOGGER_LIB_NAME, "getAlertTitle",
                            "v: 2.1.23 No SMARTAPPS_V1 car protocol implemented.");
                    return null;
                }
                return carProtocolService.getAlertTitle(alertBO);
            } else if (protocolEnums.contains(EnumProtocol.SMARTAPPS_V2)) {
                final CarProtocolInterfaceService carProtocolService = getCarProtocolService(EnumProtocol.SMARTAPPS_V2);
                if (carProtocolService == null) {
                    Logger.get().e(getClass(), Constant.LOGGER_LIB_NAME, "getAlertTitle",
                            "v: 2.1.23 No SMARTAPPS_V2 car protocol implemented.");
                    return null;
                }
                return carProtocolService.getAlertTitle(alertBO);

            }
        } catch (UnknownCarException e) {
            Logger.get().e(getClass(), Constant.LOGGER_LIB_NAME, "getAlertTitle", ERROR_UNKNOWN_CAR_PROTOCOL, e);
            return null;
        }
        return null;
    }

    /**
     * Get alert description, use for tour code
     *
     * @param idVehicle Car ID
     * @param alertBO object
     * @return String
     */
    public String getAlertDescription(final String idVehicle, final AlertBO alertBO) {
        // Same priority and null results as getAlertTitle, delegating to the chosen service's
        // description lookup.
        try {
            final List<EnumProtocol> protocolEnums = getProtocolsByCarID(idVehicle);

            if (protocolEnums.contains(EnumProtocol.BTA2)) {
                final CarProtocolInterfaceService carProtocolService = getCarProtocolService(EnumProtocol.BTA2);
                if (carProtocolService == null) {
                    Logger.get().e(getClass(), Constant.LOGGER_LIB_NAME, "getAlertDescription",
                            "v: 2.1.23 No BTA2 car protocol implemented.");
                    return null;
                }
                return carProtocolService.getAlertDescription(alertBO);
            } else if (protocolEnums.contains(EnumProtocol.SMARTAPPS_V1)) {
                final CarProtocolInterfaceService carProtocolService = getCarProtocolService(
                        EnumProtocol.SMARTAPPS_V1);
                if (carProtocolService == null) {
                    Logger.get().e(getClass(), Constant.LOGGER_LIB_NAME, "getAlertDescription",
                            "v: 2.1.23 No SMARTAPPS_V1 car protocol implemented.");
                    return null;
                }
                return carProtocolService.getAlertDescription(alertBO);
            } else if (protocolEnums.contains(EnumProtocol.SMARTAPPS_V2)) {
                final CarProtocolInterfaceService carProtocolService = getCarProtocolService(EnumProtocol.SMARTAPPS_V2);
                if (carProtocolService == null) {
                    Logger.get().e(getClass(), Constant.LOGGER_LIB_NAME, "getAlertDescription",
                            "v: 2.1.23 No SMARTAPPS_V2 car protocol implemented.");
                    return null;
                }
                return carProtocolService.getAlertDescription(alertBO);

            }
        } catch (UnknownCarException e) {
            Logger.get().e(getClass(), Constant.LOGGER_LIB_NAME, "getAlertDescription", ERROR_UNKNOWN_CAR_PROTOCOL, e);
            return null;
        }
        return null;
    }

    /**
     * Get alert level, use for tour code
     *
     * @param idVehicle Car ID
     * @param level String level
     * @return {@link String}
     */
    public String getAlertLevel(final String idVehicle, final String level) {
        // Each comparison calls getProtocolByVinCompat again, so one call can read the DAO up to
        // three times. That method returns a single protocol, so only one branch can match.
        try {
            if (EnumProtocol.SMARTAPPS_V1 == getProtocolByVinCompat(idVehicle)) {
                final CarProtocolInterfaceService carProtocolService = getCarProtocolService(
                        EnumProtocol.SMARTAPPS_V1);
                if (carProtocolService == null) {
                    final String errorMsg = "v: 2.1.23 No SMARTAPPS_V1 car protocol implemented.";
                    Logger.get().e(getClass(), Constant.LOGGER_LIB_NAME, "getAlertLevel",
                            errorMsg);
                    return null;
                } else {
                    return carProtocolService.getAlertLevel(level);
                }
            } else if (EnumProtocol.BTA2 == getProtocolByVinCompat(idVehicle)) {
                final CarProtocolInterfaceService carProtocolService = getCarProtocolService(
                        EnumProtocol.BTA2);
                if (carProtocolService == null) {
                    Logger.get().e(getClass(), Constant.LOGGER_LIB_NAME, "getAlertLevel",
                            "v: 2.1.23 No BTA2 car protocol implemented.");
                    return null;
                } else {
                    return carProtocolService.getAlertLevel(level);
                }
            } else if (EnumProtocol.SMARTAPPS_V2 == getProtocolByVinCompat(idVehicle)) {
                final CarProtocolInterfaceService carProtocolService = getCarProtocolService(EnumProtocol.SMARTAPPS_V2);
                if (carProtocolService == null) {
                    Logger.get().e(getClass(), Constant.LOGGER_LIB_NAME, "getAlertLevel",
                            "v: 2.1.23 No SMARTAPPS_V2 car protocol implemented.");
                    return null;
                } else {
                    return carProtocolService.getAlertLevel(level);
                }
            } else {
                return null;
            }
        } catch (UnknownCarException e) {
            Logger.get().e(getClass(), Constant.LOGGER_LIB_NAME, "getAlertLevel", ERROR_UNKNOWN_CAR_PROTOCOL, e);
            return null;
        }
    }

    /**
     * get Protocol for tour code retrocompatibility and class extensions
     *
     * @param idVehicle Car ID
     * @return EnumProtocol
     * @throws UnknownCarException Car does not exist into DB
     */
    @SuppressWarnings("all")
    @Deprecated
    private EnumProtocol getProtocolByVinCompat(final String idVehicle) throws UnknownCarException {
        // Unlike getProtocolsByCarID, this ignores cyclingMode and always reads the DAO.
        final List<EnumProtocol> list = protocolDAO.getProtocolByVin(idVehicle);
        if (list != null) {
            if (!list.isEmpty()) {
                EnumProtocol protocol = null;
                // A car that also has BTA2 is served by BTA2, as in initialize.
                if (list.contains(EnumProtocol.BTA2)) {
                    protocol = EnumProtocol.BTA2;
                } else if (list.contains(EnumProtocol.SMARTAPPS_V1)) {
                    protocol = EnumProtocol.SMARTAPPS_V1;
                } else if (list.contains(EnumProtocol.SMARTAPPS_V2)) {
                    protocol = EnumProtocol.SMARTAPPS_V2;
                }
                // A list with none of these protocols returns null here, not an exception.
                return protocol;
            }
        }
        throw new UnknownCarException(idVehicle);
    }

    /**
     * Central lookup behind every method that declares UnknownCarException. In cycling mode it
     * returns an immutable one-element list for any ID. Otherwise a null or empty DAO list throws,
     * so callers never see an empty list from here.
     */
    private List<EnumProtocol> getProtocolsByCarID(final String idVehicle) throws UnknownCarException {
        if (cyclingMode) {
            return Collections.singletonList(EnumProtocol.CYCLING);
        } else {
            final List<EnumProtocol> list = protocolDAO.getProtocolByVin(idVehicle);
            if (list != null) {
                if (!list.isEmpty()) {
                    return list;
                }
            }
        }
        throw new UnknownCarException(idVehicle);
    }

    /**
     * Start autocheck, Used for tour code
     *
     * @param idVehicle Car ID
     * @throws UnknownCarException Car does not exist into DB
     * @return boolean
     */
    public boolean autocheck(final String idVehicle) throws UnknownCarException {
        // Returns false when the protocol has no registered service, or when the car's list holds
        // none of the three handled protocols.
        if (EnumProtocol.SMARTAPPS_V1 == getProtocolByVinCompat(idVehicle)) {
            final CarProtocolInterfaceService carProtocolService = getCarProtocolService(EnumProtocol.SMARTAPPS_V1);
            if (carProtocolService == null) {
                Logger.get().e(getClass(), Constant.LOGGER_LIB_NAME, "autocheck",
                        "v: 2.1.23 No SMARTAPPS_V1 car protocol implemented.");
            } else {
                return carProtocolService.autocheck(idVehicle);
            }
        } else if (EnumProtocol.BTA2 == getProtocolByVinCompat(idVehicle)) {
            final CarProtocolInterfaceService carProtocolService = getCarProtocolService(EnumProtocol.BTA2);
            if (carProtocolService == null) {
                Logger.get().e(getClass(), Constant.LOGGER_LIB_NAME, "autocheck",
                        "v: 2.1.23 No BTA2 car protocol implemented.");
            } else {
                return carProtocolService.autocheck(idVehicle);
            }
        } else if (EnumProtocol.SMARTAPPS_V2 == getProtocolByVinCompat(idVehicle)) {
            final CarProtocolInterfaceService carProtocolService = getCarProtocolService(EnumProtocol.SMARTAPPS_V2);
            if (carProtocolService == null) {
                Logger.get().e(getClass(), Constant.LOGGER_LIB_NAME, "autocheck",
                        "v: 2.1.23 No SMARTAPPS_V2 car protocol implemented.");
            } else {
                return carProtocolService.autocheck(idVehicle);
            }
        }
        return false;
    }

    /**
     * Returns false when neither SmartApps service is registered, when the car is unknown, or when
     * the car lists neither SmartApps protocol with a registered service.
     */
    public boolean isDestinationFunctionAvailable(final String idVehicle) {
        final CarProtocolInterfaceService carProtocolAltran = getCarProtocolService(EnumProtocol.SMARTAPPS_V1);
        final CarProtocolInterfaceService carProtocolCea = getCarProtocolService(EnumProtocol.SMARTAPPS_V2);
        if (carProtocolAltran == null && carProtocolCea == null) {
            Logger.get().e(getClass(), Constant.LOGGER_LIB_NAME, "isDestinationFunctionAvailable",
                    "v: 2.1.23 No SmartApps V1 & V2 protocol set.");
            return false;
        }

        try {
            final List<EnumProtocol> protocolEnums = getProtocolsByCarID(idVehicle);

            if (protocolEnums.contains(EnumProtocol.SMARTAPPS_V1) && carProtocolAltran != null) {
                // Each branch checks that its own service is registered.
                return carProtocolAltran.isDestinationFunctionAvailable(idVehicle);
            }

            else if (protocolEnums.contains(EnumProtocol.SMARTAPPS_V2) && carProtocolCea != null) {
                return carProtocolCea.isDestinationFunctionAvailable(idVehicle);
            }
        } catch (UnknownCarException e) {
            Logger.get().e(getClass(), Constant.LOGGER_LIB_NAME, "isDestinationFunctionAvailable", ERROR_UNKNOWN_CAR_PROTOCOL, e);
            return false;
        }
        return false;

    }

    /**
     * Keeps only cars that list a SmartApps protocol with a registered service. Unknown cars are
     * logged and skipped. The export goes through the SMARTAPPS_V1 service, or the SMARTAPPS_V2
     * service when V1 is not registered.
     */
    public Uri exportTripsToEmail(final Context context, final List<String> cars, final String type) {
        if (cars.isEmpty()) {
            return null;
        }
        final CarProtocolInterfaceService carProtocolAltran = getCarProtocolService(EnumProtocol.SMARTAPPS_V1);
        final CarProtocolInterfaceService carProtocolCea = getCarProtocolService(EnumProtocol.SMARTAPPS_V2);
        if (carProtocolAltran == null && carProtocolCea == null) {
            Logger.get().e(getClass(), Constant.LOGGER_LIB_NAME, "exportTripsToEmail",
                    "v: 2.1.23 No SmartApps V1 & V2 protocol set to export trips.");
            return null;
        }
        final List<String> carFiltered = new ArrayList<>();
        // The continue after adding a SMARTAPPS_V1 car keeps a car that lists both SmartApps
        // protocols from being added twice. In cycling mode every car lists only CYCLING and is
        // filtered out.
        for (final String idCar : cars) {
            try {
                if (carProtocolAltran == null) {
                    // Remove this car
                } else if (getProtocolsByCarID(idCar).contains(EnumProtocol.SMARTAPPS_V1)) {
                    carFiltered.add(idCar);
                    continue;
                } else {
                    // Remove this car
                }
                if (carProtocolCea == null) {
                    // Remove this car
                } else if (getProtocolsByCarID(idCar).contains(EnumProtocol.SMARTAPPS_V2)) {
                    carFiltered.add(idCar);
                } else {
                    // Remove this car
                }
            } catch (UnknownCarException e) {
                Logger.get().e(getClass(), Constant.LOGGER_LIB_NAME, "exportTripsToEmail",
                        "v: 2.1.23 Ignoring Unknown car", e);
            }
        }
        // The whole filtered list goes to one service, SMARTAPPS_V1 when registered, even for cars
        // that were kept only because they list SMARTAPPS_V2.
        if (carProtocolAltran == null) {
            return carProtocolCea.exportTrips(context, carFiltered, type);
        }
        return carProtocolAltran.exportTrips(context, carFiltered, type);
    }

    /**
     * Hands the same attachment to every registered SmartApps service, SMARTAPPS_V1 first; the
     * vehicle's protocol list is not checked.
     */
    public void importTrips(final Context context, final String vin, final Uri attachment) {
        final CarProtocolInterfaceService carProtocolAltran = getCarProtocolService(EnumProtocol.SMARTAPPS_V1);
        final CarProtocolInterfaceService carProtocolCea = getCarProtocolService(EnumProtocol.SMARTAPPS_V2);
        if (carProtocolAltran == null && carProtocolCea == null) {
            Logger.get().e(getClass(), Constant.LOGGER_LIB_NAME, "importTrips",
                    "v: 2.1.23 No SmartApps V1 & V2 protocol set to import trips.");
            return;
        }
        if (carProtocolAltran == null) {
            // No ALTRAN
        } else {
            carProtocolAltran.importTrips(context, vin, attachment);
        }
        if (carProtocolCea == null) {
            // No CEA
        } else {
            carProtocolCea.importTrips(context, vin, attachment);
        }
    }

    /**
     * Only SMARTAPPS_V1 supports this import; 0 is returned when it isn't registered.
     */
    public int importTrips(final Context context, final String vin, final Uri fileUri, final boolean overrideAlert) {
        final CarProtocolInterfaceService carProtocolAltran = getCarProtocolService(EnumProtocol.SMARTAPPS_V1);
        if (carProtocolAltran == null) {
            Logger.get().e(getClass(), Constant.LOGGER_LIB_NAME, "importTrips",
                    "v: 2.1.23 No SmartApps V1 protocol set to import trips.");
            return 0;
        } else {
            return carProtocolAltran.importTrips(context, vin, fileUri, overrideAlert);
        }
    }

    /**
     * File-path variant of the SMARTAPPS_V1-only import, also returning 0 when that service is
     * missing.
     */
    public int importTrips(final Context context, final String idVehicule, final String filePath, final boolean overrideAlert) {
        final CarProtocolInterfaceService carProtocolAltran = getCarProtocolService(EnumProtocol.SMARTAPPS_V1);
        if (carProtocolAltran == null) {
            Logger.get().e(getClass(), Constant.LOGGER_LIB_NAME, "importTrips",
                    "v: 2.1.23 No SmartApps V1 protocol set to import trips.");
            return 0;
        } else {
            return carProtocolAltran.importTrips(context, idVehicule, filePath, overrideAlert);
        }
    }

    /**
     * Set user culture. Currently does nothing.
     *
     * @param userCulture The user culture.
     */
    public void setCulture(final String userCulture) {
    }

    /**
     * Set if data have to be reloaded from back end.
     *
     * @param forceReload if data should be reloaded
     */
    public void setForceReload(final boolean forceReload) {
       // Applied to every registered service, whatever protocols the current car uses.
       for(final CarProtocolInterfaceService ciService : carProtocolList.values()){
           ciService.setForceReload(forceReload);
       }
    }

    /**
     * Handling back-end token is invalid
     *
     * @param event BOTokenInvalidEvent
     */
    @SuppressWarnings("unused")
    public void onEvent(final BOTokenInvalidEvent event) {
        // The protocol event carries nothing that is forwarded; a fresh strategy event is posted.
        bus.post(new CarProtocolStrategyTokenInvalidEvent());
    }

    /**
     * Handling back-end API incompatibility
     *
     * @param event BOApiIncompatible
     */
    @SuppressWarnings("unused")
    public void onEvent(final BOApiIncompatible event) {
        bus.post(new CarProtocolStrategyApiIncompatibleEvent());
    }

    /**
     * Set cycling mode (data will come from Smartphone).
     *
     * @param cycling
     * @param bluetoothDevice
     */
    public void setCyclingMode(final boolean cycling, final BluetoothDevice bluetoothDevice) {
        // Cycling mode can only be turned on when a CYCLING service is registered; otherwise it is
        // forced off.
        final CarProtocolInterfaceService carProtocolCycling = getCarProtocolService(EnumProtocol.CYCLING);
        if (carProtocolCycling == null) {
            cyclingMode = false;
            return;
        }
        // The mode flag is set before the device check. Enabling with a null device turns on
        // cycling lookups without starting the service.
        cyclingMode = cycling;
        if (!cycling) {
            carProtocolCycling.stopService();
        } else {
            if (bluetoothDevice == null) {
                return;
            }
            carProtocolCycling.startService();
        }
    }

    /**
     * Merge a list of {@link TripBO} in one.
     *
     * @param idVehicule,list
     * @return {@link TripBO} tripBO
     */
    public TripBO mergeTrips(final String idVehicule, final List<TripBO> list) {
        // Delegates to the merging service, which handles merged trips for the other methods as
        // well.
        return tripMergingService.mergeTrips(idVehicule, list);
    }

    public void unmergeTrips(final String idVehicule, final TripBO trip) {
        tripMergingService.unmergeTrips(idVehicule, trip.getIdTrip());
    }

    /**
     * Must run before any CarProtocolRenewEvent arrives, since it creates the finish event that
     * handler fills. The return value is always true, whether or not any service implements
     * renewal.
     */
    public boolean renewTokens() {
        nbrCarProtocolImplementingRenewTokenMethod = 0;
        nbrEventReceivedFromRenewTokenMethod = 0;
        renewTokensFinishEvent = new RenewTokensFinishEvent();
        for (final CarProtocolInterfaceService ciService : carProtocolList.values()) {
            final boolean methodImplemented = ciService.renewTokens();
            if (!methodImplemented) {
                continue;
            }
            nbrCarProtocolImplementingRenewTokenMethod++;
        }
        return true;
    }

    @SuppressWarnings("unused")
    public void onEvent(final CarProtocolRenewEvent event) {
        renewTokensFinishEvent.addCarNeedConnection(event.getCarNeedConnectionList());
        renewTokensFinishEvent.addCarNeedToken(event.getCarNeedTokenList());
        // Posts once the received count equals the count of implementing services. For example,
        // with two implementing services the first event reaches 1 and returns, and the second
        // reaches 2 and posts. Any extra event moves the counter past the target, and it never
        // matches again until renewTokens resets it.
        if (nbrCarProtocolImplementingRenewTokenMethod != (++nbrEventReceivedFromRenewTokenMethod)) {
            return;
        }
        EventBus.getDefault().post(renewTokensFinishEvent);
    }

    /**
     * get invalid trip id for a given Vin.
     *
     * @param vin
     * @return List of invalid TripId for vin
     */
    public List<Integer> getInvalidTripIdForVin(final String vin) {
        // The service follows the protocol startService last recorded, not the VIN's stored list.
        // null is returned when nothing was recorded, or when the record is BTA or EMPTY.
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        final String protocolName = preferences.getString(PREF_PROTOCOL_SELECTED, null);
        if (protocolName == null) {
            return null;
        }
        if (protocolName.equals(SMARTAPPS_CEA)) {
            final CarProtocolInterfaceService carProtocolService = getCarProtocolService(EnumProtocol.SMARTAPPS_V2);
            return carProtocolService.getInvalidTripIdForVin(vin);
        } else if (protocolName.equals(SMARTAPPS_ALTRAN)) {
            final CarProtocolInterfaceService carProtocolService = getCarProtocolService(EnumProtocol.SMARTAPPS_V1);
            return carProtocolService.getInvalidTripIdForVin(vin);
        }
        return null;
    }

    public static String getVersion() {
        return "2.1.23";
    }

    /**
     * Returns a new list on each call, empty when no filter set is stored. Its order follows the
     * stored set's iteration order.
     */
    public ArrayList<String> getFiltersName() {
        final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        Set<String> filter = sharedPref.getStringSet(Constant.FILTER_LIST, null);
        if (filter == null) {
            filter = new TreeSet<String>();
        }
        return new ArrayList<String>(filter);
    }

    /**
     * Returns false for a duplicate. A fresh HashSet is written because the set from getStringSet
     * must not be modified in place.
     */
    public boolean addFilterName(final String filterName) {
        final List<String> filters = getFiltersName();

        if (filters.contains(filterName)) {
            return false;
        }
        final Set<String> newSet = new HashSet<String>(filters);
        newSet.add(filterName);
        final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPref.edit().putStringSet(Constant.FILTER_LIST, newSet).apply();
        return true;
    }

    /**
     * Returns false when the name is absent, and otherwise writes a new set without it, for the
     * same in-place rule as addFilterName.
     */
    public boolean removeFilterName(final String filterName) {
        final List<String> filters = getFiltersName();

        if (!filters.contains(filterName)) {
            return false;
        }
        final Set<String> newSet = new HashSet<String>(filters);
        newSet.remove(filterName);
        final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPref.edit().putStringSet(Constant.FILTER_LIST, newSet).apply();
        return true;
    }
}
