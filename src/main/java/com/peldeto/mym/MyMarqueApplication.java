/*
 * Application subclass that boots the app's services and then listens on the default EventBus for
 * car-protocol, trip, maintenance, dealer and error events. onCreate sets up the user service,
 * logging and Koin, crash and log reporting, and then loads the culture. Once a culture exists,
 * onCultureSaved configures the authentication manager. After a username lookup succeeds,
 * initModules wires the dealer, car-protocol, navigation and location services, and periodic
 * refresh tasks are scheduled. The handlers share two volatile fields, a connected flag and the
 * connected VIN, which the connect, disconnect and failure events set and clear and other handlers
 * compare against. Maintenance and notification state is kept as per-user preferences through the
 * user profile service, with default shared preferences as the fallback for reads.
 */
package com.peldeto.mym;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.webkit.CookieManager;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.multidex.MultiDexApplication;

import com.base.data.datasources.PimsFacadeDataSource;
import com.base.domain.entities.AMError;
import com.base.domain.entities.AuthentManagerCallback;
import com.base.domain.entities.UsernameResponse;
import com.base.domain.repository.CarRepository;
import com.base.domain.repository.TaggingRepository;
import com.base.domain.repository.UserRepository;
import com.base.domain.usecases.pims.PimsUseCase;
import com.base.framework.di.LoadBaseModulesKt;
import com.base.utils.AppUtils;
import com.base.utils.CalendarUtilsKt;
import com.base.utils.CallBackListener;
import com.base.utils.Failure;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.obreno.mmx.authent.enums.AuthentEnv;
import com.obreno.mmx.basicauthcvs.enums.BasicCVSUrl;
import com.obreno.mmx.authent.enums.Brand;
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationEnvironment;
import com.inrista.loggliest.Loggly;
import com.peldeto.bouser.mym.bo.MaintenanceBO;
import com.peldeto.bouser.mym.bo.MaintenanceStepBO;
import com.peldeto.bouser.mym.bo.MymUserCarBOEligibility;
import com.peldeto.bouser.mym.bo.SendingCarData;
import com.peldeto.bouser.mym.bo.UserCarMergeBO;
import com.peldeto.bouser.mym.event.BOGetBrandNewsCountSuccessEvent;
import com.peldeto.bouser.mym.event.BOGetVehicleMaintenanceInfoErrorEvent;
import com.peldeto.bouser.mym.event.BOGetVehicleMaintenanceInfoSuccessEvent;
import com.peldeto.bouser.mym.event.BOReloadUserDealerSuccessEvent;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.carprotocol.bta.service.CarProtocolService;
import com.peldeto.carprotocol.bta.service.LocalisationService;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.dealers.impl.service.DealersService;
import com.peldeto.dealers.interfaces.event.DealerApiIncompatible;
import com.peldeto.mmx.authentication.brandid.manager.token.BIDTokenReceiver;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.CarInfoBO;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO;
import com.peldeto.mmx.car.protocol.icarprotocol.event.BOApiIncompatible;
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolCarConnectedEvent;
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolCarConnectionFailedEvent;
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolCarDisconnectedEvent;
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolNewTripEvent;
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolNewTripsEvent;
import com.peldeto.mmx.car.protocol.icarprotocol.service.CarProtocolInterfaceService;
import com.peldeto.mmx.car.protocol.smartapps.cea.event.CeaErrorEvent;
import com.peldeto.mmx.car.protocol.smartapps.cea.event.UinErrorEvent;
import com.peldeto.mmx.car.protocol.smartapps.cea.event.UinNotListedInLocalListError;
import com.peldeto.mmx.car.protocol.smartapps.cea.event.YesTokenErrorEvent;
import com.peldeto.mmx.car.protocol.smartapps.cea.service.LocationService;
import com.peldeto.mmx.car.protocol.smartapps.cea.util.Environment;
import com.peldeto.mmx.car.protocol.strategy.bo.EnumProtocol;
import com.peldeto.mmx.car.protocol.strategy.event.CarProtocolStrategyGetCarInfoSuccessEvent;
import com.peldeto.mmx.car.protocol.strategy.event.CarProtocolStrategyGetTripsSuccessEvent;
import com.peldeto.mmx.car.protocol.strategy.event.CarProtocolStrategyMultiprocolUpgraded;
import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mmx.dealers.idealers.bo.EnumBusiness;
import com.peldeto.mmx.location.ilocation.service.LocationInterfaceService;
import com.peldeto.mmx.location.strategy.bo.EnumSource;
import com.peldeto.mmx.location.strategy.service.LocationStrategyService;
import com.peldeto.mmx.user.iuser.bo.EnumCarMaker;
import com.peldeto.mmx.user.iuser.bo.UserCarBO;
import com.peldeto.mmx.user.iuser.event.UINFatalError;
import com.peldeto.mmx.user.iuser.event.UINNotFound;
import com.peldeto.mmx.userprofile.implementation.dao.DealerPreferredDAO;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mmx.utility.logger.logfileformatter.LogFileFormatterInterface;
import com.peldeto.mmx.utility.logger.messageformatter.MessageFormatterInterface;
import com.peldeto.mmx.utility.logger.util.LogConfig;
import com.peldeto.mmx.utility.logger.util.LogLevel;
import com.peldeto.mmx.utility.logger.util.Logger;
import com.peldeto.mym.activity.trips.TripsProvider;
import com.peldeto.mym.activity.trottinette.CyclingManager;
import com.peldeto.mym.service.RefreshDataService;
import com.peldeto.mym.utilities.ConnectivityUtils;
import com.peldeto.mym.utilities.LocalNotificationHelper;
import com.peldeto.mym.utilities.MMXCarHelper;
import com.peldeto.mym.utilities.MymGTMHelper;
import com.peldeto.mym.utilities.MymService;
import com.peldeto.mym.utilities.SharedPreferencesHelper;
import com.peldeto.mym.utilities.UIUtils;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kotlin.Lazy;
import kotlin.Unit;

import org.koin.android.java.KoinAndroidApplication;
import org.koin.core.KoinApplication;
import org.koin.core.context.ContextFunctionsKt;
import org.koin.core.context.GlobalContext;
import org.koin.java.KoinJavaComponent;

/**
 * The instance is the process-wide Application, so every field here lives as long as the process
 * and is shared by all screens that reach it through the context.
 */
public class MyMarqueApplication extends MultiDexApplication {

    /**
     * Crashlytics custom key under which onCreate records the build version string.
     */
    private static final String KEY_APP_BUILD_VERSION = "APP_BUILD_VERSION";
    /**
     * Cap passed to Loggly's maxSizeOnDisk in onCreate.
     */
    public static final int LOGGLY_MAX_BUFFER_SIZE_IN_BYTES = 500000;
    /**
     * Passed to Loggly's uploadIntervalLogCount in onCreate; the push interval in seconds comes
     * from the LOGGLY_3G_PUSH or LOGGLY_WIFI_PUSH resource instead.
     */
    public static final int LOGGLY_INTERVAL_UPLOAD_IN_SECONDS = 1000;

    /**
     * Holds one Tracker per TrackerName, created lazily by getTracker; only read and written
     * inside that synchronized method.
     */
    HashMap<TrackerName, Tracker> mTrackers = new HashMap<>();
    private MymService mymService;
    /**
     * Set only by the connected-event handler when the event VIN matches the selected car, and
     * cleared by the disconnect and connection-failure handlers. It is volatile because plain
     * onEvent handlers run on the posting thread while onEventMainThread handlers run on the main
     * thread, and both read it.
     */
    private volatile boolean isCarProtocolConnected;
    /**
     * VIN of the connected car, null while disconnected; the info, trip and maintenance handlers
     * compare event VINs against it.
     */
    private volatile String vinConnected;
    /**
     * Only non-null when LEAK_CANARY_ENABLE is true; leakCanaryWatch checks the same flag before
     * using it.
     */
    private RefWatcher refWatcher;

    /**
     * Created in initModules and also put into the protocol map under BTA2; null until initModules
     * has run.
     */
    private CarProtocolService btaCarProtocolService;
    /**
     * Created the first time initializeLocationStrategyService runs, then reused by later calls of
     * that method.
     */
    private LocalisationService btaLocationService;
    /**
     * Only created when the device reports Bluetooth LE and the brand check passes; otherwise it
     * stays null and getCyclingCarProtocolService returns null.
     */
    private com.peldeto.carprotocol.cycling.service.CarProtocolService cyclingCarProtocolService;

    private CookieManager cookieManager;

    /**
     * Resolved through Koin on the first getValue, so it may only be read after initKoin has
     * started Koin; the first user-service setup in onCreate builds a new AppUtils directly for
     * that reason.
     */
    private final Lazy<AppUtils> appUtils = KoinJavaComponent.inject(AppUtils.class);

    /**
     * Console and server message formatter built in initLog and registered with LogConfig.
     */
    MessageFormatterInterface mMessageFormater;
    LogFileFormatterInterface mfileFormater;

    /**
     * Created in initCulture, or in initializeLocationStrategyService if that runs first; supplies
     * the saved culture and site code that every init method reads.
     */
    private CultureConfigurationService cultureService;

    /**
     * Fetched from Koin in initKoin; later receives the protocol map and navigation setup, and
     * serves car-info reads and trip updates to the handlers.
     */
    private PimsFacadeDataSource pimsFacadeDataSource;
    private PimsUseCase pimsUseCase;

    /**
     * Assigned only in the onCultureSaved success callback, so initModules and every method that
     * reads or writes user preferences through it need that callback to have run first.
     */
    private UserProfileService userProfileService;

    /**
     * Set in initKoin; onCreate looks up its own local UserRepository from Koin instead of using
     * this field.
     */
    private UserRepository userRepository;

    /**
     * Set in initKoin; supplies the selected car and its VIN to the connection, trip and
     * maintenance handlers.
     */
    private CarRepository carRepository;
    /**
     * Assigned twice, in initKoin and again at the end of onCreate, both times from Koin.
     */
    private TaggingRepository taggingRepository;

    @Override
    public void onCreate() {

        super.onCreate();

        // This is the first setup of the shared user service, made before any culture is known.
        // Site code, culture and car maker are null here and are supplied later by onCultureSaved
        // and initModules.
        BOUserService userCommon =  BOUserService.getInstance(this);

        userCommon.initialize(
                null,
                null,
                getMiddlewareHost(),
                getResources().getInteger(R.integer.HOST_MYMARQUE_READ_TIMEOUT),
                null,
                (new AppUtils(this)).getAppVersion(),
                getCertificateFileName());

        // The CVS sign-in server is read from the resources, so a run points it at this machine.
        // It must be set before Koin builds the authent manager.
        for (BasicCVSUrl cvsUrl : BasicCVSUrl.values()) {
            cvsUrl.setEnvUrl(getString(R.string.HOST_CVS));
        }

        // Logging is configured before Koin and the rest of startup, so their log calls go through
        // the formatters and file logging set in initLog.
        initLog();

        // Must run before any KoinJavaComponent.get below and before appUtils.getValue, since both
        // need Koin to be started.
        initKoin();

        try {
            // A private preferences file acts as a one-shot marker. The four deletes run only
            // while it lacks the "fixed" key, so once the flag is written they do not repeat on
            // later starts.
            final SharedPreferences googleBugPrefs = getSharedPreferences("google_bug_154855417", Context.MODE_PRIVATE);
            if (!googleBugPrefs.contains("fixed")) {
                final File corruptedZoomTables = new File(getFilesDir(), "ZoomTables.data");
                final File corruptedSavedClientParameters = new File(getFilesDir(), "SavedClientParameters.data.cs");
                final File corruptedDATA_ServerControlledParameters = new File(getFilesDir(), "DATA_ServerControlledParametersManager.data." + getBaseContext().getPackageName());
                final File corruptedDATA_ServerControlledParametersv1 = new File(getFilesDir(), "DATA_ServerControlledParametersManager.data.v1." + getBaseContext().getPackageName());
                // File.delete returns false for a missing file instead of throwing, so files that
                // are absent are skipped silently; the return values are not checked.
                corruptedZoomTables.delete();
                corruptedSavedClientParameters.delete();
                corruptedDATA_ServerControlledParameters.delete();
                corruptedDATA_ServerControlledParametersv1.delete();
                // apply writes asynchronously, so if the process dies before the write lands the
                // deletes simply run again on the next start.
                googleBugPrefs.edit().putBoolean("fixed", true).apply();
            }
        } catch (Exception e) {
            // Any exception in the cleanup is logged and startup continues.
            Logger.get().e(MyMarqueApplication.class, " ", "onCreate", "The google maps bug may not be fixed!", e);
        }


        // Stored in the crashlytics field for getCrashlytics, and the build version key is set on
        // it right away.
        crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.setCustomKey(KEY_APP_BUILD_VERSION, "1.32.2");

        UserRepository userRepository = KoinJavaComponent.get(UserRepository.class);
        // The Crashlytics user id is only set when user data exists and its account id is non-null
        // and non-empty; getUserData() is called again for each of these checks.
        if(userRepository.getUserData() != null && (userRepository.getUserData().toMMX().getAccountId() != null && !userRepository.getUserData().toMMX().getAccountId().isEmpty())){
            String userID = "encrypted(" + userRepository.getUserData().toMMX().getAccountId() + ")";
            crashlytics.setUserId(userID);
        }

        if (getResources().getBoolean(R.bool.LOGGLY_ACTIVATED)) {
            // The mobile-data interval is the default and is replaced by the Wi-Fi value when
            // Wi-Fi is connected. It is chosen once here and is not changed if connectivity
            // changes later.
            int loggly_push_interval = getResources().getInteger(R.integer.LOGGLY_3G_PUSH);

            if (ConnectivityUtils.isWifiConnected(this)) {
                loggly_push_interval = getResources().getInteger(R.integer.LOGGLY_WIFI_PUSH);
            }

            Loggly.with(this, getResources().getString(R.string.LOGGLY_TOKEN)).appendDefaultInfo(true)
                    .uploadIntervalLogCount(LOGGLY_INTERVAL_UPLOAD_IN_SECONDS)
                    .uploadIntervalSecs(loggly_push_interval)
                    .maxSizeOnDisk(LOGGLY_MAX_BUFFER_SIZE_IN_BYTES)
                    .init();
            Loggly.setStickyInfo("ostype", "android");
        }

        // Registering before initCulture lets events posted while the modules start reach these
        // handlers. Methods named onEvent run on the posting thread, and those named
        // onEventMainThread run on the main thread.
        EventBus.getDefault().register(this);

        // Singleton later read for the selected car by initModules and the multi-trip handler.
        mymService = MymService.getInstance(this);

        // May call onCultureSaved, which starts the asynchronous authentication setup; the rest of
        // the service wiring happens in its callbacks, possibly after onCreate has returned.
        initCulture();

        // CookieManager is only configured when UIUtils.hasLollipop() is true; a failure is logged
        // and cookieManager stays null.
        if (UIUtils.hasLollipop()) {
            try {
                cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);
            } catch (Exception e) {
                Logger.get().e(MyMarqueApplication.class, " ", "onCreate", "Cannot init CookieManager", e);
            }
        }

        // Token broadcasts are received from here on; see initGlobalBroadcastReceivers for the
        // actions and permission.
        initGlobalBroadcastReceivers();

        if (getResources().getBoolean(R.bool.LEAK_CANARY_ENABLE)) {
            // install returns the watcher that leakCanaryWatch uses; without the flag refWatcher
            // stays null.
            refWatcher = LeakCanary.install(this);
        }

        // Replaces the value initKoin already stored with a second Koin lookup of the same type.
        taggingRepository = KoinJavaComponent.get(TaggingRepository.class);
    }

    /**
     * Starts Koin with this application and loads the initial framework module. It then caches
     * five Koin-provided objects in fields; those lookups only work after startKoin and the module
     * load above them.
     */
    private void initKoin() {
        KoinApplication koinApplication = KoinAndroidApplication.create(this);
        ContextFunctionsKt.startKoin(new GlobalContext(), koinApplication);
        // Only the initial framework module is loaded here; loadBaseModules follows in
        // onCultureSaved once the authentication manager is configured.
        LoadBaseModulesKt.loadInitialFrameworkModule();

        pimsFacadeDataSource = KoinJavaComponent.get(PimsFacadeDataSource.class);
        pimsUseCase = KoinJavaComponent.get(PimsUseCase.class);
        carRepository = KoinJavaComponent.get(CarRepository.class);
        userRepository = KoinJavaComponent.get(UserRepository.class);
        taggingRepository = KoinJavaComponent.get(TaggingRepository.class);
    }

    private void initLog() {

        // The server formatter passes the message through unchanged; the console formatter below
        // builds a pipe-separated line.
        mMessageFormater = new MessageFormatterInterface() {
            @Override
            public String formatMessageForServer(Class<?> caller, String pFlag, String pMethod, String pMessage) {
                return pMessage;
            }

            @Override
            public String formatMessage(Class<?> caller, String pFlag, String pMethod, String pMessage) {

                // Creating the formatter on each call means no SimpleDateFormat instance is shared
                // between threads, which that class does not support.
                final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.getDefault());
                Date currentTime = new Date();

                StringBuffer strFullMessage = new StringBuffer();
                strFullMessage.append(formatter.format(currentTime));

                // Example: flag "BT", caller class Foo, method "run" and message "ok" give
                // "<timestamp> | BT | Foo | run | ok". A null or empty flag drops its segment, but
                // the single-space flag most callers here pass is not empty, so it adds a segment
                // holding only the space.
                if (!TextUtils.isEmpty(pFlag)) {
                    strFullMessage.append(" | ").append(pFlag);
                }

                strFullMessage.append(" | ").append(caller.getSimpleName());

                strFullMessage.append(" | ").append(pMethod);
                strFullMessage.append(" | ").append(pMessage);

                return strFullMessage.toString();
            }
        };

        // The file formatter ignores the level and flag and returns the message unchanged.
        mfileFormater = new LogFileFormatterInterface() {
            @Override
            public String formatMessage(int level, String pFlag, String pMessage) {

                return pMessage;
            }
        };

        // The context is set first. Then the two formatters, the VERBOSE level, file logging, the
        // enabled switch and a file cache count of 20 are applied.
        LogConfig.get().setContext(this);
        LogConfig.setMessageFormatter(mMessageFormater);
        LogConfig.setLogFileFormatter(mfileFormater);
        Logger.setLogLevel(LogLevel.VERBOSE);
        Logger.get().enableFileLog();
        LogConfig.setLogEnabled(true);
        LogConfig.setFileCacheNbr(20);
    }

    /**
     * Init the global broadcast receivers:
     * for now only bid token receiver is here
     */
    private void initGlobalBroadcastReceivers() {

        // One filter carries all five token actions, so a single BIDTokenReceiver handles every
        // one of them.
        final IntentFilter broadcastIntentFilter = new IntentFilter();
        broadcastIntentFilter.addAction("com.peldeto.SAVE_TOKEN");
        broadcastIntentFilter.addAction("com.peldeto.SAVE_ACCESS_TOKEN");
        broadcastIntentFilter.addAction("com.peldeto.NEED_SYNC_TOKEN");
        broadcastIntentFilter.addAction("com.peldeto.SYNC_TOKEN_FINISHED");
        broadcastIntentFilter.addAction("com.peldeto.NO_TOKEN_TO_SYNCHRONIZE");

        BIDTokenReceiver bidTokenReceiver = new BIDTokenReceiver();
        // With the permission string, only broadcasters holding that permission are delivered
        // here. The Handler is created on the calling thread, which is the main thread during
        // onCreate, so onReceive runs there.
        registerReceiver(bidTokenReceiver, broadcastIntentFilter, getString(R.string.bid_token_receiver_permission), new Handler());
    }

    /**
     * call when culture is intialised
     */
    public void onCultureSaved() {
        // Asynchronous: nothing in onSuccess runs until the authentication manager reports
        // success. On failure only an error is logged, and initModules, the periodic tasks and the
        // userProfileService assignment are not reached through this call.
        pimsUseCase.configureAuthentManager(new AuthentManagerCallback<Unit>() {
            @Override
            public void onSuccess(final Unit result) {
                // Here this.getClass() is the anonymous callback class, so the log names that
                // class rather than the application.
                Logger.get().i(this.getClass(), "initModules", "configureAuthentManager", "configureAuthentManager is successful");

                // Instanciate call to Mymarque middle (BrandID too)
                final String appVersion = appUtils.getValue().getAppVersion();
                final String culture = cultureService.getSavedCulture();
                final int com_httpTimeout = MyMarqueApplication.this.getResources().getInteger(R.integer.HOST_MYMARQUE_READ_TIMEOUT);
                final String certificatePath = getCertificateFileName();
                final String middlewareUrl = getMiddlewareHost();

                // Second initialize of the shared user service, now with the site code, culture
                // and car maker from the loaded culture.
                BOUserService boUserService = BOUserService.getInstance(MyMarqueApplication.this);
                boUserService.initialize(
                        cultureService.getSiteCode(),
                        culture,
                        middlewareUrl,
                        com_httpTimeout,
                        getCarMaker(),
                        appVersion,
                        certificatePath);

                // A separate user service class for the BrandID host, created anew each time this
                // callback runs and handed to UserProfileService below.
                com.peldeto.mmx.user.brandid.service.BOUserService boBrandIDuserService = new com.peldeto.mmx.user.brandid.service.BOUserService(MyMarqueApplication.this);
                boBrandIDuserService.initialize(
                        cultureService.getSiteCode(),
                        cultureService.getSavedCulture(),
                        getBrandIDHost(),
                        com_httpTimeout,
                        600L,
                        null,
                        null,
                        getCarMaker());

                // Combines both user services. It must be assigned before initModules, which reads
                // its token for the dealers service.
                userProfileService = UserProfileService.getInstance(MyMarqueApplication.this, boBrandIDuserService, boUserService);

                // The remaining Koin modules are loaded only after the authentication
                // configuration has succeeded.
                LoadBaseModulesKt.loadBaseModules();

                // initModules and the periodic tasks run only when this username lookup succeeds;
                // an error is logged at info level and those steps do not start.
                pimsUseCase.getUsername("basic", "username",
                        new CallBackListener<UsernameResponse>() {
                            @Override
                            public void invoke(UsernameResponse usernameResponse) {
                                // Modules are initialised before the periodic tasks are
                                // registered, so the tasks start after the services they may use
                                // are configured.
                                initModules();
                                initAutoRefreshData();
                            }

                            @Override
                            public void onError(Failure failure) {
                                Logger.get().i(this.getClass(), "configureAuthentManager", "getVersion", "getVersion error " + failure.getErrorCode());
                            }
                        });
            }

            @Override
            public void onFailure(AMError amError) {
                Logger.get().e(this.getClass(), "initModules", "configureAuthentManager", "configureAuthentManager error: " + amError.getCode() + " " + amError.getMessage());
            }
        });
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Only logs; nothing is released here.
        Logger.get().d(getClass(), " ", "onLowMemory", "Device running low on memory");
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Logs the raw trim level number; nothing is freed.
        Logger.get().d(getClass(), "app in background or stopped ", "onTrimMemory", "Level = " + level);
    }

    private void initAutoRefreshData() {
         /* periodic detection of new trips */
        Logger.get().d(getClass(), " ", "initAutoRefreshData", "register periodic task");

        // Reached only from the username success callback, so both periodic tasks are registered
        // after authentication and module setup.
        RefreshDataService.initializeUserPeriodicTask(this);
        RefreshDataService.initializeBTAPeriodicTask(this);
    }

    public void initCulture() {
        // Use CulureConfigurationService
        cultureService = new CultureConfigurationService(this);
        // There are three outcomes. A saved culture is loaded directly. Otherwise the default file
        // may set one, which also marks that an update is needed. If neither yields a culture, the
        // user service is set up without culture until the user chooses one.
        String cultureCode = cultureService.getSavedCulture();
        if (cultureCode != null) {
            // A correct culture was already selected
            cultureService.loadCultureFile(cultureCode);
            onCultureSaved();
        } else {
            cultureService.loadDefaultCultureFile();
            // loadDefaultCultureFile sets the local culture to the matching culture,
            // if it exists
            cultureCode = cultureService.getSavedCulture();
            if (cultureCode == null) {
                // No matching culture code configured for the application, user will have to select his country
                // and language
                initWithoutCulture();
                Logger.get().i(this.getClass(), " ", "initCulture",
                        "No matching culture code configured for the application, user will have to select his country and language");
            } else {
                // This flag is raised only on the path where the culture came from the default
                // file, not when a saved culture was found.
                SharedPreferencesHelper.getInstance(this).setCultureSavedUpdateNeeded(true);
                onCultureSaved();
            }
        }
    }

    private void initWithoutCulture() {
        // Same null-culture setup as the first call in onCreate, but here the version comes from
        // the injected appUtils because Koin is running by now.
        final String middlewareUrl = getMiddlewareHost();
        final String certificatePath = getCertificateFileName();

        BOUserService.getInstance(this).initialize(
                null,
                null,
                middlewareUrl,
                getResources().getInteger(R.integer.HOST_MYMARQUE_READ_TIMEOUT),
                null,
                appUtils.getValue().getAppVersion(),
                certificatePath);
    }

    /* getters */
    public String getBrandIDHost() {
        return getString(R.string.HOST_BRANDID);
    }

    public String getMiddlewareHost() {
        // HOST_MYMARQUE is the default, and the debug preference is only consulted when
        // menu_debug_visible is true. Example: a stored value "PreProd" matches "preprod"
        // case-insensitively and selects the preprod host; an unknown name such as "dev", or an
        // empty value, keeps the default.
        String middlewareUrl = getString(R.string.HOST_MYMARQUE);

        if (getResources().getBoolean(R.bool.menu_debug_visible)) {
            SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            String envName = defaultSharedPreferences.getString("PREF_DEBUG_BYPASS_MIDDLEWARE_ENV", null);

            if (!TextUtils.isEmpty(envName)) {
                if ("inte".equalsIgnoreCase(envName)) {
                    middlewareUrl = getString(R.string.HOST_MYMARQUE_INTEGRATION);

                } else if ("prod".equalsIgnoreCase(envName)) {
                    middlewareUrl = getString(R.string.HOST_MYMARQUE_PROD);

                } else if ("preprod".equalsIgnoreCase(envName)) {
                    middlewareUrl = getString(R.string.HOST_MYMARQUE_PREPROD);

                } else if ("re7".equalsIgnoreCase(envName)) {
                    middlewareUrl = getString(R.string.HOST_MYMARQUE_RECETTE);
                }
            }
        }
        return middlewareUrl;
    }

    /**
     * param New host to set
     */
    public void setHostMym(final String host) {
        // Reinitialises the shared user service with the given host and with null site code,
        // culture and car maker, as in onCreate; the dealers and protocol services are not
        // reconfigured by this method.
        final String certificatePath = getCertificateFileName();

        BOUserService.getInstance(this).initialize(
                null,
                null,
                host,
                getResources().getInteger(R.integer.HOST_MYMARQUE_READ_TIMEOUT),
                null,
                appUtils.getValue().getAppVersion(),
                certificatePath);
    }

    /**
     * Reached only from the username callback, after userProfileService exists. Host, culture,
     * version and certificate are read once at the top and passed to every service. The protocol
     * map must be complete before it is handed to pimsFacadeDataSource near the end.
     */
    private void initModules() {
        //Initialize the module with the coinfig service
        // Instanciate call to Mymarque middle (BrandID too)
        final String appVersion = appUtils.getValue().getAppVersion();
        final String culture = cultureService.getSavedCulture();
        final int com_httpTimeout = getResources().getInteger(R.integer.HOST_MYMARQUE_READ_TIMEOUT);
        final String middlewareUrl = getMiddlewareHost();
        final String certificatePath = getCertificateFileName();

        // Third initialize of the user service, with the same kind of values onCultureSaved used;
        // the host is read again, so a changed debug preference takes effect here.
        BOUserService boUserService = BOUserService.getInstance(this);
        boUserService.initialize(
                cultureService.getSiteCode(),
                culture,
                middlewareUrl,
                com_httpTimeout,
                getCarMaker(),
                appVersion,
                certificatePath);

        DealersService.getInstance().initialize(
                this,
                middlewareUrl,
                culture,
                getResources().getString(R.string.dealers_ws_param_consumer),
                getResources().getString(R.string.dealers_ws_param_brand),
                cultureService.getSiteCode(),
                appVersion,
                getCertificateFileName());
        // Needs userProfileService, which onCultureSaved assigns before calling this method.
        DealersService.getInstance().setToken(userProfileService.getToken());

        // Keys that may end up in the map: SMARTAPPS_V1, CYCLING when eligible, BTA2, and
        // SMARTAPPS_V2, which initCarProtocolCEA adds.
        final HashMap<EnumProtocol, CarProtocolInterfaceService> protocols = new HashMap<>();

        // Kept in a field for getBtaCarProtocolService and put into the map under BTA2 below.
        btaCarProtocolService = com.peldeto.carprotocol.bta.service.CarProtocolService.getInstance(this,
                middlewareUrl,
                cultureService.getSiteCode(),
                culture,
                appVersion,
                certificatePath);
        protocols.put(EnumProtocol.SMARTAPPS_V1, new com.peldeto.mmx.car.protocol.smartapps.service.CarProtocolService(this));

        // The trips, maintenance and dashboard screens read the older strategy service through
        // getInstance(context), which needs this one start with the BTA configuration.
        final Map<String, String> btaConfig = new HashMap<>();
        btaConfig.put(com.peldeto.carprotocol.strategy.service.CarProtocolStrategyService.CONFIG_BTA_HOST, middlewareUrl);
        btaConfig.put(com.peldeto.carprotocol.strategy.service.CarProtocolStrategyService.CONFIG_BTA_SITE_CODE, cultureService.getSiteCode());
        btaConfig.put(com.peldeto.carprotocol.strategy.service.CarProtocolStrategyService.CONFIG_BTA_LANGUAGE, culture);
        btaConfig.put(com.peldeto.carprotocol.strategy.service.CarProtocolStrategyService.CONFIG_BTA_APP_VERSION, appVersion);
        btaConfig.put(com.peldeto.carprotocol.strategy.service.CarProtocolStrategyService.CONFIG_BTA_CERTIFICATE, certificatePath);
        com.peldeto.carprotocol.strategy.service.CarProtocolStrategyService.getInstance(this, btaConfig);

        // Both conditions are required: the device must report the Bluetooth LE feature and the
        // brand check must pass.
        if (this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE) && UIUtils.isPeugeot(this)) {
            // take if only bluetooth is available
            cyclingCarProtocolService = new com.peldeto.carprotocol.cycling.service.CarProtocolService(this);
            protocols.put(EnumProtocol.CYCLING, cyclingCarProtocolService);
        }
        protocols.put(EnumProtocol.BTA2, btaCarProtocolService);
        // Adds SMARTAPPS_V2 to the map and writes the CEA preferences.
        initCarProtocolCEA(protocols);

        // Navigation is only initialised when the send-to-nav preference is on and the car
        // selected at this moment is eligible; a car selected later is not checked again here.
        if (isSend2NavEligible(MymService.getInstance().getSelectedCar())) {
            Logger.get(this).d(this.getClass(), "MYM", "initModules", "SEND2NAV Eligible, init MMXCEANavigation");
            initNavigationInstance();
        }

        // Called after every conditional put above, so the strategy receives the full protocol set
        // for this device.
        pimsFacadeDataSource.initCarProtocolStrategy(protocols);

        // Initialize the Localisation Strategy Service
        initializeLocationStrategyService();

        // Init GTMHelper at the end of initialization
        MymGTMHelper.getInstance(this).init();
    }

    /**
     * Public, so it can be called before initModules; in that case it creates cultureService
     * itself. Any exception is logged and null is returned, so callers must handle a null result.
     */
    public LocationStrategyService initializeLocationStrategyService() {
        // Initialize the Localisation Strategy Service
        try {
            final Map<EnumSource, LocationInterfaceService> locationServices = new HashMap<>();

            // The smartphone and both SmartApps location services are new objects on every call;
            // only the BTA service is reused.
            locationServices.put(EnumSource.SMARTAPPS_V2, new LocationService(this));

            // Init BTA Localisation service if not done yet
            if (btaLocationService == null) {
                if (cultureService == null) {
                    cultureService = new CultureConfigurationService(this);
                }
                // Sets up the BTA protocol singleton with host, site code, culture, version and
                // certificate before the BTA localisation service is constructed; the returned
                // instance is not kept.
                com.peldeto.carprotocol.bta.service.CarProtocolService.getInstance(this,
                        getMiddlewareHost(),
                        cultureService.getSiteCode(),
                        cultureService.getSavedCulture(),
                        appUtils.getValue().getAppVersion(),
                        getCertificateFileName());

                btaLocationService = new LocalisationService(this);
            }
            locationServices.put(EnumSource.SMARTAPPS_V1, new com.peldeto.mmx.car.protocol.smartapps.service.LocalisationService(this));
            locationServices.put(EnumSource.SMARTPHONE, new com.peldeto.mmx.location.smartphone.service.LocalisationService(this));
            locationServices.put(EnumSource.BTA, btaLocationService);
            // Returns the strategy singleton built from the four location sources.
            return LocationStrategyService.getInstance(this, locationServices);
        } catch (Exception e) {
            Logger.get().e(this.getClass(), "", "initializeLocationStrategyService", e.getMessage(), e);
        }
        return null;
    }

    private String getCertificateFileName() {
        return getString(R.string.certificate_file_name);
    }

    public void initNavigationInstance() {
        // Always uses the PROD navigation environment, whatever CEA_USE_PREPROD says.
        pimsFacadeDataSource.initMMXCEANavigation(MMXCEANavigationEnvironment.PROD);
        Logger.get(this).d(this.getClass(), "MMXCEANAVIGATION", "initNavigationInstance", "<init MMXCEANavigation done!>");
    }

    private boolean isSend2NavEligible(final UserCarBO selectedCar) {
        // The preference is read first, and both it and the car's eligibility must be true.
        final boolean sendToNavEnable = SharedPreferencesHelper.getInstance(this).isSendToNavEnable();
        return sendToNavEnable && MymUserCarBOEligibility.isSendToNavEligibility(selectedCar);
    }

    private void initCarProtocolCEA(final Map<EnumProtocol, CarProtocolInterfaceService> pProtocols) {
        // SmartApps 2.0 PROD configuration
        final boolean ceaPreprod = this.getResources().getBoolean(R.bool.CEA_USE_PREPROD);
        final Brand ceaBrand;
        if (UIUtils.isDS(this)) {
            ceaBrand = Brand.DS;
        } else if (UIUtils.isPeugeot(this)) {
            ceaBrand = Brand.PEUGEOT;
        } else if (UIUtils.isOpel(this)) {
            ceaBrand = Brand.OPEL;
        } else if (UIUtils.isVauxhall(this)) {
            ceaBrand = Brand.VAUXHALL;
        } else {
            ceaBrand = Brand.CITROEN;
        }

        final Environment ceaEnv;
        if (ceaPreprod) {
            ceaEnv = Environment.PREPROD;
        } else {
            ceaEnv = Environment.PROD;
        }
        pProtocols.put(EnumProtocol.SMARTAPPS_V2, new com.peldeto.mmx.car.protocol.smartapps.cea.service.CarProtocolService(this, ceaEnv));

        // Brand, client id, client secret and environment names go to default shared preferences
        // under CEA_ keys. Each uses its own editor with apply, so the writes are asynchronous and
        // independent of each other.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("CEA_BRAND", ceaBrand.name()).apply();
        Logger.get().i(this.getClass(), " ", "initCarProtocolCEA", "CEA_BRAND " + ceaBrand.name());
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("CEA_CLIENT_ID", Parameters.getInstance(this).getPSAApiClientID()).apply();
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("CEA_CLIENT_SECRET", Parameters.getInstance(this).getPSAApiClientSecret()).apply();
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("CEA_ENVIRONMENT", ceaEnv.name()).apply();
        Logger.get().i(this.getClass(), " ", "initCarProtocolCEA", "CEA_ENVIRONMENT " + ceaEnv.name());
    }

    /**
     * get the brand for PIMS
     */
    private EnumCarMaker getCarMaker() {
        // brand_name is compared case-insensitively against two names, and any other value, empty
        // included, falls to the default constant. Only three makers are told apart here, unlike
        // the five-way brand check in initCarProtocolCEA.
        EnumCarMaker result;

        if ("PEUGEOT".equalsIgnoreCase(getString(R.string.brand_name))) {
            result = EnumCarMaker.PEUGEOT;
        } else if ("DS".equalsIgnoreCase(getString(R.string.brand_name))) {
            result = EnumCarMaker.DS;
        } else {
            result = EnumCarMaker.CITROEN;
        }

        return result;
    }

    public AuthentEnv getAuthentEnv() {
        // Fixed to PROD; nothing in this class varies it.
        return AuthentEnv.PROD;
    }

    // CarProtocol trips update

    public void onEvent(CarProtocolNewTripEvent event) {
        // Runs on the posting thread. Any exception in the try block, including one from a null
        // selected car, is only logged, and the remaining steps such as the mileage sync and the
        // year preference are skipped.
        Logger.get().w(this.getClass(), " ", "onEvent(CarProtocolNewTripEvent)", "Trip : " + event.getTrip());

        // The email is read before the try block and used for the year preference at the end.
        String userMail = userRepository.getUserEmail();

        // if we have been signaled the availability of new trips, display a notification
        if (TripsProvider.getInstance(this).getUnseenTripsCount(this, event.getCarID()) > 0) {
            // No new-trip notification is shown when the car id is the address of a connected
            // cycling object.
            if (!CyclingManager.getInstance().isConnectedObjectAddrees(event.getCarID())) {
                LocalNotificationHelper.notifyNewTrips(this, event.getCarID());
            }
        }

        try {
            // Update PIMS car inof with SmartApps2 current last trip value
            UserCarMergeBO currentCar = carRepository.getSelectedCarMMX();
            // Car info is fetched for the selected car's VIN, not the event's car id; a mismatch
            // between the two is only logged further down.
            CarInfoBO carInfoBO = pimsFacadeDataSource.getCarInfo(currentCar.getVin());

            // Notify receivers that the carInfo has been updated
            onCarInfoUpdated(carInfoBO);

            TripBO tripBO = event.getTrip();

            if (tripBO != null) {
                // if price per liter is correct we set it to the Trip
                if (currentCar.getPricePerLiter() > 0) {
                    // Trips are priced and saved only when the selected car's price per liter is
                    // positive; otherwise the trip is left as received.
                    tripBO.setPricePerLiter(currentCar.getPricePerLiter());

                    //Update the trip fuelCost before saving or updating it into PIMS database
                    pimsFacadeDataSource.updateTrip(tripBO);

                    if (!TextUtils.equals(currentCar.getVin(), tripBO.getCarID())) {
                        Logger.get().w(this.getClass(), " ", "onEvent(CarProtocolNewTripEvent", "VIN in Trips : " + tripBO.getCarID() + " != currentCar.getVin() :" + currentCar.getVin());
                    }
                }
            }
            // This read uses the event's car id, which may differ from the selected car used
            // above.
            CarInfoBO carInfoBOPims = pimsFacadeDataSource.getCarInfo(event.getCarID());
            CarInfoBO carInfoBOMid = BOUserService.getInstance(this).getSmartAppsCarInfoBO(event.getCarID());
            // Send car info to middleware is smartApps
            if (carInfoBOPims != null && carInfoBOMid != null) {
                // Mileage is sent only when the local and middleware values differ; if either
                // object is null nothing is sent.
                if (carInfoBOPims.getMileage() != carInfoBOMid.getMileage()) {

                    SendingCarData sendingCarData = new SendingCarData();
                    sendingCarData.setMileage((long) carInfoBOPims.getMileage());
                    sendingCarData.setDate(carInfoBOPims.getDateInfo());

                    BOUserService.getInstance(this).sendCarData(carInfoBOPims.getCarID(), sendingCarData);
                    Logger.get().i(MyMarqueApplication.class, " ", "onEvent(CarProtocolNewTripEvent)", "sending car info to Middleware, mileage =" + carInfoBOPims.getMileage());
                }
            }

            // Update user preference
            if (tripBO != null && "SMARTAPPS_V1".equalsIgnoreCase(tripBO.getSource())) {
                // Example: in year Y the threshold is Y-1. A trip whose end info is dated Y-2
                // stores "true", and one dated Y-1 or Y stores "false". The key is suffixed with
                // the trip's car id, so each car keeps its own flag.
                final int currentTripLastYear = Calendar.getInstance().get(Calendar.YEAR) - 1;

                if (CalendarUtilsKt.getYear(tripBO.getCarInfoEnd().getDateInfo()) < currentTripLastYear) {
                    userProfileService.updateUserPreference(userMail, "PREF_INVALID_SMARTAPPS_TRIP_YEAR_" + tripBO.getCarID(), "true");
                } else {
                    userProfileService.updateUserPreference(userMail, "PREF_INVALID_SMARTAPPS_TRIP_YEAR_" + tripBO.getCarID(), "false");
                }
            }
        } catch (Exception e) {
            Logger.get().i(MyMarqueApplication.class, " ", "onReceive => Unexpected error", e.getMessage());
        }
    }

    public void manageNextMaintenanceNotification(final CarInfoBO carInfoBO, final String userMail, final String selectedCarVin) {
        // Compares fresh car info with the values stored on the previous call, shows at most one
        // notification, and then overwrites the stored values, so unchanged values do not notify
        // twice. The checks run in order: maintenance went from passed to not passed, then
        // remaining distance grew, then remaining days grew.
        final boolean lastMaintenanceIsPassed = getLastMaintenanceIsPassed(userMail, selectedCarVin);
        final int lastMaintenanceDays = getLastMaintenanceDays(userMail, selectedCarVin);
        final long lastPassedMaintenanceDistance = getLastPassedMaintenanceDistance(userMail, selectedCarVin);
        final long maintenanceDistance = carInfoBO.getNextMaintenanceDistance();
        final int maintenanceDays = carInfoBO.getNextMaintenanceDays();


        // A stored -1 means nothing was saved yet and disables this comparison. Example: stored
        // 300 and new 15000 notifies; stored -1 and new 15000 does not, but 15000 is saved for the
        // next call.
        final boolean isMaintenanceDistanceNew = (lastPassedMaintenanceDistance != -1) && (maintenanceDistance > lastPassedMaintenanceDistance);
        final boolean isMaintenanceDaysNew = (lastMaintenanceDays != -1) && (maintenanceDays > lastMaintenanceDays);

        if (lastMaintenanceIsPassed && !carInfoBO.isMaintenancePassed()) {
            showMaintenanceNotification(selectedCarVin);
        } else if (isMaintenanceDistanceNew) {
            showMaintenanceNotification(selectedCarVin);
        } else if (isMaintenanceDaysNew) {
            showMaintenanceNotification(selectedCarVin);
        }

        // The saves run whether or not a notification was shown.
        saveLastMaintenanceDays(userMail, selectedCarVin, maintenanceDays);
        saveLastPassedMaintenanceDistance(userMail, selectedCarVin, maintenanceDistance);
        saveLastMaintenanceIsPassed(userMail, selectedCarVin, carInfoBO.isMaintenancePassed());
    }

    public void showMaintenanceNotification(final String selectedCarVin) {
        LocalNotificationHelper.doNotifyNextMaintenance(this, selectedCarVin);
    }

    /**
     * Keys for mTrackers; each key gets its own Tracker, all built from the same gtm_uaid id.
     */
    public enum TrackerName {
        APP_TRACKER, // Tracker used only in this app.
        GLOBAL_TRACKER, // Tracker used by all the apps from a company. eg: roll-up tracking.
        ECOMMERCE_TRACKER, // Tracker used by all ecommerce transactions from a company.
    }

    private void updateNotificationService() {
        // Rebuilds the status notification from three preferences written by the connect and
        // disconnect handlers. A missing title falls back to the ready title resource, and missing
        // content falls back to empty.
        String notificationTitle = PreferenceManager.getDefaultSharedPreferences(this).getString("PREF_NOTIFICATION_TITLE", this.getString(R.string.Smartapps_ready_notification_title));
        String notificationContent = PreferenceManager.getDefaultSharedPreferences(this).getString("PREF_NOTIFICATION_CONTENT", "");
        String currentProtocol = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("PREF_PROTOCOL_SELECTED", "");

        Logger.get().i(this.getClass(), " ", "updateNotificationService", "currentProtocol PREF_PROTOCOL_SELECTED " + currentProtocol);

        // The id switches when PREF_PROTOCOL_SELECTED holds one specific protocol value. Posting
        // again with the same id replaces the earlier notification instead of adding a new one.
        int notificationId = 8451;
        if (currentProtocol.equals("SMARTAPPS_ALTRAN")) {
            notificationId = 8450;
        }
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new NotificationCompat.Builder(this, "CHANNEL_ID")
                .setContentTitle(notificationTitle)
                .setContentText(notificationContent)
                .setSmallIcon(R.drawable.smartapps_foreground_notification_icon)
                .setColor(ContextCompat.getColor(this, R.color.smartapps_foreground_notification_color))
                .build();
        mNotificationManager.notify(notificationId, notification);

    }

    public void onEvent(CarProtocolNewTripsEvent event) {
        // Runs on the posting thread. The new-trip notification follows the same rule as the
        // single-trip handler. Non-BTA cars then get the car-info sync, the maintenance check and
        // the mileage upload; BTA cars only log a tagging event when trips arrived.
        Logger.get().w(this.getClass(), " ", "onEvent(CarProtocolNewTripEvent)", "TripsBO() : " + event.getCarID() + "/ number trips " + event.getTripBOs().size());

        // if we have been signaled the availability of new trips, display a notification
        if (TripsProvider.getInstance(this).getUnseenTripsCount(this, event.getCarID()) > 0) {
            if (!CyclingManager.getInstance().isConnectedObjectAddrees(event.getCarID())) {
                LocalNotificationHelper.notifyNewTrips(this, event.getCarID());
            }
        }
        if (event.getTripBOs() != null) {
            for (TripBO trip : event.getTripBOs()) {
                // Each invalid or incoherent trip writes "true" to a per-car preference; the flag
                // is never set back to false here.
                if (TripsProvider.isTripInvalid(trip) || TripsProvider.getInstance().isTripIncoherent(trip)) {
                    userProfileService.updateUserPreference(userRepository.getUserEmail(), "PREF_HAS_INVALID_NEW_TRIPS_" + event.getCarID(), Boolean.toString(true));
                }
            }
        }
        if (!MMXCarHelper.isCarUsingBTA(mymService.getSelectedCar())) {
            try {
                // Update PIMS carinf with latest value
                CarInfoBO carInfoBO = pimsFacadeDataSource.getCarInfo(event.getCarID());


                // Local car info is pushed into the user service before the maintenance check and
                // the middleware read that follow.
                BOUserService.getInstance(this).updateSmartAppsCarInfo(event.getCarID(), carInfoBO);

                manageNextMaintenanceNotification(carInfoBO, userRepository.getUserEmail(), event.getCarID());

                CarInfoBO carInfoBOMid = BOUserService.getInstance(this).getSmartAppsCarInfoBO(event.getCarID());
                // Send car info to middleware is smartApps
                if (carInfoBO != null && carInfoBOMid != null) {
                    if (carInfoBO.getMileage() != carInfoBOMid.getMileage()) {

                        SendingCarData sendingCarData = new SendingCarData();
                        sendingCarData.setMileage((long) carInfoBO.getMileage());
                        sendingCarData.setDate(carInfoBO.getDateInfo());

                        BOUserService.getInstance(this).sendCarData(carInfoBO.getCarID(), sendingCarData);
                        Logger.get().i(MyMarqueApplication.class, " ", "onEvent(CarProtocolNewTripsEvent)", "sending car info to Middleware, mileage =" + carInfoBO.getMileage());
                    }
                }
                taggingRepository.pushClickEvent("SMARTAPPS", "SMARTAPPS_NEWTRIPS", "SMARTAPPS_NEWTRIPS", "");
            } catch (Exception e) {
                // Any failure in this block is handed to MMXCarHelper with the selected car
                // instead of being logged.
                MMXCarHelper.handleUnkwonCarProtocol(this, mymService.getSelectedCar());
            }
        } else {
            // Event BTA connection with result RIDE_SENT if trip not empty
            if (event.getTripBOs() != null && !event.getTripBOs().isEmpty()) {
                taggingRepository.pushClickEvent("CONNECTED_SERVICES_BTA", "EVENT_BTA_CONNECTION", "RIDE_SENT", "");
            }
        }
    }

    public void onEventMainThread(CarProtocolCarConnectedEvent event) {

        // Runs on the main thread.
        Logger.get().w(this.getClass(), " ", "onReceive", " (CarProtocolCarConnectedEvent) VIN Selected " + event.getCarID() + " / MymService : getVin() : " + carRepository.getSelectedCarVin());
        Logger.get().w(this.getClass(), " ", "onReceive", " (CarProtocolCarConnectedEvent) CarProtocolConnected " + isCarProtocolConnected + " / currentCar : " + vinConnected);
        // State only changes when the event VIN equals the selected car VIN, ignoring case; other
        // cars are only logged.
        if (event.getCarID().equalsIgnoreCase(carRepository.getSelectedCarVin())) {
            isCarProtocolConnected = true;
            vinConnected = event.getCarID();
            taggingRepository.pushClickEvent("SMARTAPPS",
                    "SMARTAPPS_CONNECTION",
                    "SMARTAPPS_CONNECTION",
                    "");
            Logger.get().w(this.getClass(), " ", "onReceive", " (CarProtocolCarConnectedEvent) Connection success : VIN -" + vinConnected);

            // Date and time are formatted for the device locale and inserted into the content
            // string resource.
            String currentDate = DateUtils.formatDateTime(this, new Date().getTime(), DateUtils.FORMAT_SHOW_YEAR);
            String currentTime = DateUtils.formatDateTime(this, new Date().getTime(), DateUtils.FORMAT_SHOW_TIME);
            String contentNotification = getString(R.string.smartapps_foreground_notification_content, currentDate, currentTime);
            // Title and content are stored before updateNotificationService, because that method
            // reads them back from preferences.
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString("PREF_NOTIFICATION_TITLE", getString(R.string.Smartapps_ready_notification_title_connected)).apply();
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString("PREF_NOTIFICATION_CONTENT", contentNotification).apply();
            updateNotificationService();
        }
    }

    public void onEventMainThread(CarProtocolCarDisconnectedEvent event) {

        // These comparisons only choose the log text; state is cleared below whatever VIN the
        // event carries.
        if (event.getCarID().equals(vinConnected)) {
            Logger.get().w(this.getClass(), " ", "onReceive", "(CarProtocolCarDisconnectedEvent) Connection stopped : VIN -" + event.getCarID() + " equal to vinConnected");
        } else {
            Logger.get().w(this.getClass(), " ", "onReceive", "(CarProtocolCarDisconnectedEvent) Connection stopped : VIN -" + event.getCarID() + "not equal to vinConnected " + vinConnected);
        }

        if (carRepository.getSelectedCarVin().equals(event.getCarID())) {
            Logger.get().w(this.getClass(), " ", "onReceive", "(CarProtocolCarDisconnectedEvent) VIN EQUALS (between VIN MYM and current VIN)" + event.getCarID());
        } else {
            Logger.get().w(this.getClass(), " ", "onReceive", "(CarProtocolCarDisconnectedEvent) VIN NOT EQUALS : VIN MYM " + carRepository.getSelectedCarVin() + " not equals to currentVin : " + event.getCarID());
        }

        vinConnected = null;
        isCarProtocolConnected = false;
        // Only the title is reset; the content preference keeps the text written at connect time.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("PREF_NOTIFICATION_TITLE", getString(R.string.Smartapps_ready_notification_title)).apply();
        updateNotificationService();
    }

    public void onEventMainThread(CarProtocolCarConnectionFailedEvent event) {

        // Same comparisons as the disconnect handler, used only for logging.
        if (event.getCarID().equals(vinConnected)) {
            Logger.get().w(this.getClass(), " ", "onFailed", "(CarProtocolCarConnectionFailedEvent) Connection Failed : VIN -" + event.getCarID() + " equal to vinConnected");
        } else {
            Logger.get().w(this.getClass(), " ", "onFailed", "(CarProtocolCarConnectionFailedEvent) Connection Failed : VIN -" + event.getCarID() + "not equal to vinConnected " + vinConnected);
        }

        if (carRepository.getSelectedCarVin().equals(event.getCarID())) {
            Logger.get().w(this.getClass(), " ", "onFailed", "(CarProtocolCarConnectionFailedEvent) VIN EQUALS (between VIN MYM and current VIN)" + event.getCarID());
        } else {
            Logger.get().w(this.getClass(), " ", "onFailed", "(CarProtocolCarConnectionFailedEvent) VIN NOT EQUALS : VIN MYM " + carRepository.getSelectedCarVin() + " not equals to currentVin : " + event.getCarID());
        }

        // Clears the connection state like the disconnect handler but leaves the notification
        // untouched.
        vinConnected = null;
        isCarProtocolConnected = false;
    }

    /* Getters and Setters  */

    public boolean isCarProtocolConnected() {
        return isCarProtocolConnected;
    }

    public boolean isCarProtocolConnected(String pCarId) {
        // True only when connected and the id equals the stored VIN exactly, which is
        // case-sensitive unlike the connect check. A null id gives false.
        boolean result = false;

        if (isCarProtocolConnected()
                && (pCarId != null)
                && pCarId.equals(getVinConnected())) {
            result = true;
        }

        return result;
    }

    public String getVinConnected() {
        return vinConnected;
    }


    public void onEvent(CarProtocolStrategyGetCarInfoSuccessEvent event) {

        // Runs on the posting thread, and the connection check only logs.
        if (!isCarProtocolConnected) {
            Logger.get().w(this.getClass(), " ", "onEvent(CarProtocolStrategyGetCarInfoSuccessEvent)", "Not connected yet !");
        }
        // Car info is forwarded only when the event VIN equals vinConnected, so while disconnected
        // (vinConnected null) nothing is forwarded.
        if (!event.getVin().equals(vinConnected)) {
            Logger.get().w(this.getClass(), " ", "onEvent(CarProtocolStrategyGetCarInfoSuccessEvent)",
                    "VIN aren't same between event (" + event.getVin() + ") and selectedCar (" + vinConnected + ")");
        } else {
            // Notify receivers that the carInfo has been updated
            onCarInfoUpdated(event.getCarInfoBO());
        }
    }

    private void onCarInfoUpdated(CarInfoBO carInfoBO) {
        // Fuel notifications need both non-null info and a non-empty user email; otherwise only
        // the log line runs. Called from the single-trip handler and the car-info success handler.
        Logger.get().i(MyMarqueApplication.class, " ", "onCarInfoUpdated ", "car info has been updated");
        String userMail = userRepository.getUserEmail();
        if ((carInfoBO != null) && !TextUtils.isEmpty(userMail)) {
            LocalNotificationHelper.notifyFuelLevel(this, userMail, carInfoBO);
            LocalNotificationHelper.notifyFuelLevelUpRaised(this, carInfoBO);
        }
    }

    public void onEvent(CarProtocolStrategyGetTripsSuccessEvent event) {

        // The connection and VIN checks only log; the trips are still priced below even when they
        // fail.
        if (!isCarProtocolConnected) {
            Logger.get().w(this.getClass(), " ", "onReceive", "onEvent(CarProtocolStrategyGetTripsSuccessEvent) - Failed due car protocol not connected !");
        }

        if (!event.getVin().equals(vinConnected)) {
            Logger.get().w(this.getClass(), " ", "onReceive", "onEvent(CarProtocolStrategyGetTripsSuccessEvent) VIN aren't same between VIN Event (" + event
                    .getVin() + ") and selectedCar (" + vinConnected + ")");
        }

        // Update trips with price per liter value
        UserCarMergeBO currentCar = carRepository.getSelectedCarMMX();

        // Each trip gets the selected car's price per liter, and all are saved under that car's
        // VIN. This happens only when the list is non-empty, a car is selected and the price is
        // above 0.0. A failed save is logged at info level.
        if (!event.getTripBOs().isEmpty() && currentCar != null) {
            if (currentCar.getPricePerLiter() > 0.0) {

                for (TripBO tripBO : event.getTripBOs()) {
                    tripBO.setPricePerLiter(currentCar.getPricePerLiter());
                }
                try {
                    pimsFacadeDataSource.updateTrips(currentCar.getVin(), event.getTripBOs());
                    Logger.get().i(MyMarqueApplication.class, " ", "onReceive", " onEvent(CarProtocolStrategyGetTripsSuccessEvent) UpdateTrips ");

                } catch (Exception e) {
                    Logger.get().i(MyMarqueApplication.class, " ", "onReceive => Unexpected error", e.getMessage());
                }
            }
        }
    }

    public void onEvent(BOGetVehicleMaintenanceInfoSuccessEvent event) {

        // Runs on the posting thread; the connection and VIN checks only log.
        if (!isCarProtocolConnected) {
            Logger.get().w(this.getClass(), " ", "onReceive", "onEvent(BOGetVehicleMaintenanceInfoSuccessEvent) Car protocol connexion failed");
        }

        if (!event.getVin().equals(vinConnected)) {
            Logger.get().w(this.getClass(), " ", "onReceive", "onEvent(BOGetVehicleMaintenanceInfoSuccessEvent) - VIN aren't same between VIN event ("
                    + event.getVin() + ") and selectedCar (" + vinConnected + ")");
        }

        UserCarMergeBO userCarMergeBO = MMXCarHelper.getSelectedCar(this);
        // The VIN comparison ignores case, and only on a match is the stored mileage replaced with
        // the middleware value.
        if (event.getMaintenanceBO().getVin().equalsIgnoreCase(userCarMergeBO.getVin())) {
            carRepository.updateMileage(event.getMaintenanceBO().getMileage());
            Logger.get().i(MyMarqueApplication.class, " ", "onReceive", "onEvent(BOGetVehicleMaintenanceInfoSuccessEvent) - Update stored mileage with data from BO ");
        }

        //maintenance notification
        if (!Parameters.getInstance(this).isPushNotifEnabled()) {
            MaintenanceBO maintenanceBO = event.getMaintenanceBO();
            MaintenanceStepBO maintenanceStepBO = null;

            if ((null != maintenanceBO) && (null != maintenanceBO.getSteps())) {
                // The threshold is the current time with hour and second set to 0. A step
                // qualifies if it is dated at or after that threshold, or today, and its category
                // is not 1. Steps are scanned in list order and the first match is used.
                Calendar calendarBeginningOfDay = Calendar.getInstance();
                calendarBeginningOfDay.set(Calendar.HOUR_OF_DAY, 0);
                calendarBeginningOfDay.set(Calendar.SECOND, 0);

                // first upcoming step whose category is not 1
                for (MaintenanceStepBO stepBO : maintenanceBO.getSteps()) {
                    if ((stepBO.getDateComputed().getTime() >= calendarBeginningOfDay.getTimeInMillis()
                            || DateUtils.isToday(stepBO.getDateComputed().getTime()))
                            && 1 != stepBO.getCategory()) {
                        maintenanceStepBO = stepBO;
                        break;
                    }
                }
            }

            // If no step qualified, no notification is shown.
            if (null != maintenanceStepBO) {
                LocalNotificationHelper.notifyForMaintenance(this, maintenanceBO.getVin(), maintenanceStepBO);
            }
        }
    }

    public void onEvent(BOGetVehicleMaintenanceInfoErrorEvent event) {

        // Error handler that only logs the connection state and the VIN mismatch.
        if (!isCarProtocolConnected) {
            Logger.get().w(this.getClass(), " ", "onError", "onEvent (BOGetVehicleMaintenanceInfoErrorEvent) - Car Protocol connexion failed !");
        }

        if (!event.getVin().equals(vinConnected)) {
            Logger.get().w(this.getClass(), " ", "onError", "onEvent(BOGetVehicleMaintenanceInfoErrorEvent) - VIN aren't same between VIN event ("
                    + event.getVin() + ") and selectedCar (" + vinConnected + ")");
        }
    }

    public void onEvent(BOApiIncompatible incompatible) {

        // Records the current app version under PREF_ERROR_VERSION_INCOMPATIBLE. commit writes
        // synchronously, unlike the apply calls elsewhere. The dealer handler below writes the
        // same key the same way.
        String version = appUtils.getValue().getAppVersion();
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("PREF_ERROR_VERSION_INCOMPATIBLE", version).commit();
    }

    public void onEvent(DealerApiIncompatible incompatible) {
        String version = appUtils.getValue().getAppVersion();

        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("PREF_ERROR_VERSION_INCOMPATIBLE", version).commit();
    }

    public String loadTrip(String tripString, final String carID) {
        // Imports trips for the car and returns the count from importTrips as a decimal string;
        // for example 3 becomes "3". The false flag is passed through unchanged.
        int resultTrips = pimsFacadeDataSource.importTrips(tripString, carID, false);
        return "" + resultTrips;
    }

    public void leakCanaryWatch(final Object pObject) {
        // Same flag that guards install in onCreate, so refWatcher is set whenever it is used
        // here.
        if (getResources().getBoolean(R.bool.LEAK_CANARY_ENABLE)) {
            refWatcher.watch(pObject);
        }
    }

    /**
     * synchronized guards the check-then-put on the plain HashMap, so concurrent callers get a
     * single Tracker per name.
     */
    public synchronized Tracker getTracker(TrackerName trackerName) {
        if (!mTrackers.containsKey(trackerName)) {
            final GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            final Tracker t = analytics.newTracker(getString(R.string.gtm_uaid));
            mTrackers.put(trackerName, t);
        }

        return mTrackers.get(trackerName);
    }

    public CarProtocolService getBtaCarProtocolService() {
        return btaCarProtocolService;
    }

    public LocalisationService getBtaLocationService() {
        return btaLocationService;
    }

    public com.peldeto.carprotocol.cycling.service.CarProtocolService getCyclingCarProtocolService() {
        return cyclingCarProtocolService;
    }

    /**
     * Assigned in onCreate; null before that.
     */
    FirebaseCrashlytics crashlytics;

    public FirebaseCrashlytics getCrashlytics() {
        return crashlytics;
    }

    /**
     * Save the state of maintenance : passed or not
     */
    public void saveLastMaintenanceIsPassed(String userMail, String selectedCarVin, boolean maintenancePassed) {
        // The key is the maintenance prefix followed by the VIN, and the profile service scopes it
        // by the user mail argument.
        userProfileService.updateUserPreference(userMail, "PREF_NEXT_MAINTENANCE_PASSED" + selectedCarVin, String.valueOf(maintenancePassed));
    }

    /**
     * Retrieve the last state of maintenance
     *
     * @return : true if at least last maintenance was passed
     */
    public boolean getLastMaintenanceIsPassed(String userMail, String selectedCarVin) {

        // The profile preference is read first; if it is absent, a default-preferences boolean
        // under a key with both mail and VIN is used, defaulting to false. Boolean.valueOf is true
        // only for "true" ignoring case, so any other stored text reads as false.
        String userPreference = userProfileService.getUserPreference(userMail, "PREF_NEXT_MAINTENANCE_PASSED" + selectedCarVin);
        return Boolean.valueOf(userPreference != null ? userPreference : String.valueOf(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("PREF_NEXT_MAINTENANCE_PASSED" + userMail + selectedCarVin, false)));
    }

    /**
     * Save the number of days remaining until next maintenance
     *
     * @param userMail
     * @param numberOfDays : the number of days remaining, not the day number of next maintenance
     *                     i.e. the more days the further in time next maintenance
     */
    public void saveLastMaintenanceDays(String userMail, String selectedCarVin, int numberOfDays) {
        userProfileService.updateUserPreference(userMail, "PREF_NEXT_MAINTENANCE_DAYS" + selectedCarVin, String.valueOf(numberOfDays));
    }

    /**
     * Retrieve the number of days remaining until next maintenance
     *
     * @return : the number of days remaining until next maintenance
     */
    public int getLastMaintenanceDays(String userMail, String selectedCarVin) {
        // Integer.valueOf throws NumberFormatException if the stored text is not a number. The
        // fallback default of -1 means nothing was saved yet, which
        // manageNextMaintenanceNotification treats as no comparison.
        String userPreference = userProfileService.getUserPreference(userMail, "PREF_NEXT_MAINTENANCE_DAYS" + selectedCarVin);
        return Integer.valueOf(userPreference != null ? userPreference : String.valueOf(PreferenceManager.getDefaultSharedPreferences(this).getInt("PREF_NEXT_MAINTENANCE_DAYS" + userMail + selectedCarVin, -1)));
    }

    /**
     * Save the remaining distance until next maintenance
     *
     * @param userMail
     * @param distance : remaining distance, not the distance to the next maintenance
     *                 i.e. the more distance the further in time next maintenance
     */
    public void saveLastPassedMaintenanceDistance(String userMail, String selectedCarVin, long distance) {
        userProfileService.updateUserPreference(userMail, "PREF_NEXT_MAINTENANCE_DISTANCE" + selectedCarVin, String.valueOf(distance));
    }

    /**
     * Retrieve the distance remaining until next maintenance
     *
     * @return : remaining distance until next maintenance
     */
    public long getLastPassedMaintenanceDistance(String userMail, String selectedCarVin) {
        // Same lookup order as the days getter, parsed as a long with the same -1 default and the
        // same exception on non-numeric text.
        String userPreference = userProfileService.getUserPreference(userMail, "PREF_NEXT_MAINTENANCE_DISTANCE" + selectedCarVin);
        return Long.valueOf(userPreference != null ? userPreference : String.valueOf(PreferenceManager.getDefaultSharedPreferences(this).getLong("PREF_NEXT_MAINTENANCE_DISTANCE" + userMail + selectedCarVin, -1)));
    }

    /**
     * Save the latest timestamp to date stamp of seen notification in the universe
     *
     * @param userMail
     * @param timestamp
     */
    public void saveLastTimeStampUniverseNotificationSeen(String userMail, long timestamp) {
        userProfileService.updateUserPreference(userMail, "PREF_LAST_TIMESTAMP_UNIVERSE_NOTIFICATION", String.valueOf(timestamp));
    }

    /**
     * Retrieve the latest timestamp to date stamp of seen notification in the universe
     */
    public long getLastTimeStampUniverseNotificationSeen(final String pUserMail) {
        // A null or empty mail, or no stored value, gives 0; a stored non-numeric value makes
        // Long.valueOf throw.
        long result = 0L;

        if (!TextUtils.isEmpty(pUserMail)) {
            String userPreference = userProfileService.getUserPreference(pUserMail, "PREF_LAST_TIMESTAMP_UNIVERSE_NOTIFICATION");
            if (userPreference != null) {
                result = Long.valueOf(userPreference);
            }
        }
        return result;
    }


    /**
     * Save the latest count of seen notification in the universe
     *
     * @param pUserMail
     * @param count
     */
    public void saveLastCountUniverseNotificationSeen(final String pUserMail, final int count) {
        userProfileService.updateUserPreference(pUserMail, "PREF_LAST_COUNT_UNIVERSE_NOTIFICATION", String.valueOf(count));
    }

    /**
     * Retrieve the latest count of notification in the universe
     */
    public int getLastCountUniverseNotificationSeen(final String pUserMail) {
        // Same rules as the timestamp getter: 0 for an empty mail or a missing value.
        int result = 0;

        if (!TextUtils.isEmpty(pUserMail)) {
            final String userPreference = userProfileService.getUserPreference(pUserMail, "PREF_LAST_COUNT_UNIVERSE_NOTIFICATION");
            if (userPreference != null) {
                result = Integer.valueOf(userPreference);
            }
        }
        return result;
    }

    public void onEvent(BOGetBrandNewsCountSuccessEvent pEvent) {
        // Stores the event's count as the seen count for the current user's email, whatever its
        // value.
        final String email = userRepository.getUserEmail();
        saveLastCountUniverseNotificationSeen(email, pEvent.getCount());
    }

    public void onEventMainThread(CeaErrorEvent event) {

        // Runs on the main thread, and the connection check only adds a warning. Example message:
        // code 5 and API "trips" give "Code = 5 , API =  trips".
        if (!isCarProtocolConnected) {
            Logger.get().w(this.getClass(), " ", "onError", "onEvent(CeaErrorEvent) - Car protocol connexion failed !");
        }

        String message = String.format("Code = %s , API =  %s", String.valueOf(event.getCode()), event.getApi());
        Logger.get().e(this.getClass(), " ", "CEA Error", message);
    }

    public void onEventMainThread(YesTokenErrorEvent event) {

        // Log-only handler: warns if not connected, then logs the UIN from the event.
        if (!isCarProtocolConnected) {
            Logger.get().w(this.getClass(), " ", "onError", "onEventMainThread(YesTokenErrorEvent) Car protocol connexion failed !");
        }

        String message = String.format("UIN = %s ", event.getUin());
        Logger.get().e(this.getClass(), " ", "YesTokenErrorEvent", message);
    }

    public void onEventMainThread(UinNotListedInLocalListError event) {

        // Log-only; no state changes for a VIN missing from the local list.
        String message = "No UIN found for VIN = " + event.getVin();
        Logger.get().e(this.getClass(), " ", "CEA - UinNotListedInLocalListError", message);
    }

    public void onEventMainThread(UinErrorEvent event) {

        // Logged under the same tag as the not-listed error above, so both read alike in the logs.
        String message = "Wrong UIN found = " + event.getError();
        Logger.get().e(this.getClass(), " ", "CEA - UinNotListedInLocalListError", message);
    }

    public void onEventMainThread(UINFatalError event) {

        // Log-only handler for a fatal UIN error on the event's VIN.
        String message = "CEA - UINFatalError for VIN = " + event.getVin();
        Logger.get().e(this.getClass(), " ", "UINFatalError", message);
    }

    public void onEventMainThread(UINNotFound event) {

        // Log-only handler for a UIN that was not found for the event's VIN.
        String message = "CEA - UINNotFound for VIN = " + event.getVin();
        Logger.get().e(this.getClass(), " ", "UINNotFound", message);
    }

    public void onEvent(BOReloadUserDealerSuccessEvent pEvent) {
        DealerBO dealerAPV = pEvent.getDealerAPV();
        // The DAO is fetched from Koin on each event.
        DealerPreferredDAO dealerPreferredDAO = KoinJavaComponent.get(DealerPreferredDAO.class);
        // The user's existing APV dealers are deleted in both branches; a new one is added only
        // when the event carries one, so this handler adds at most that single APV dealer.
        if (dealerAPV != null) {
            dealerPreferredDAO.deleteUserPreferredDealersByType(pEvent.getUserEmail(), EnumBusiness.APV);
            dealerPreferredDAO.addUserPreferredDealer(pEvent.getUserEmail(), dealerAPV);
        } else {
            dealerPreferredDAO.deleteUserPreferredDealersByType(pEvent.getUserEmail(), EnumBusiness.APV);
        }
    }

    public void onEvent(CarProtocolStrategyMultiprocolUpgraded pEvent) {
        // Current time in whole seconds as a string; toSeconds truncates, so for example 5,999 ms
        // becomes "5".
        String upgradeDateInSeconds = String.valueOf(TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()));

        BOUserService.getInstance(this).updateCeaMultiprotocol(pEvent.getVin(), upgradeDateInSeconds);
    }
}
