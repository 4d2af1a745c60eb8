/*
 * Acts as a single shared entry point for user-profile work: it passes authentication, car,
 * contract and order calls to delegates, and reads and writes local user data through DAOs
 * resolved with Koin. The three-argument getInstance must run once before the no-argument form,
 * because the constructor builds the delegates, gives the data service the current token and
 * registers the instance on the default EventBus. The onEvent methods receive BrandID, token and
 * UIN events and post matching events for other listeners. Reload decisions compare last-update
 * timestamps, kept in default SharedPreferences under request-named keys, with time limits read
 * from integer resources.
 */
package com.peldeto.mmx.userprofile.implementation.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obreno.pims.facade.PIMSFacade;
import com.peldeto.bouser.mym.bo.UserCarMergeBO;
import com.peldeto.bouser.mym.bo.UserContractMergeBO;
import com.peldeto.bouser.mym.bo.UserMergeBO;
import com.peldeto.mmx.authentication.brandid.BID;
import com.peldeto.mmx.authentication.brandid.manager.mail.event.BIDChangeMailErrorEvent;
import com.peldeto.mmx.authentication.brandid.manager.mail.event.BIDChangeMailSuccessEvent;
import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mmx.dealers.idealers.bo.EnumBusiness;
import com.peldeto.mmx.user.iuser.bo.TripCategory;
import com.peldeto.mmx.user.iuser.event.BOChangeBrandIDMailSuccessEvent;
import com.peldeto.mmx.user.iuser.event.BOChangeMailErrorEvent;
import com.peldeto.mmx.user.iuser.event.BOTokenInvalidEvent;
import com.peldeto.mmx.user.iuser.event.UINUpdateErrorEvent;
import com.peldeto.mmx.user.iuser.event.UINUpdateSuccessEvent;
import com.peldeto.mmx.user.iuser.service.UserAuthenticationInterface;
import com.peldeto.mmx.user.iuser.service.UserDataInterface;
import com.peldeto.mmx.userprofile.implementation.R;
import com.peldeto.mmx.userprofile.implementation.dao.CarDAO;
import com.peldeto.mmx.userprofile.implementation.dao.DealerPreferredDAO;
import com.peldeto.mmx.userprofile.implementation.dao.OrderDAO;
import com.peldeto.mmx.userprofile.implementation.dao.TripCategoryDAO;
import com.peldeto.mmx.userprofile.implementation.dao.UserCarUINDAO;
import com.peldeto.mmx.userprofile.implementation.dao.UserDAO;
import com.peldeto.mmx.userprofile.implementation.dao.UserPreferencesDAO;
import com.peldeto.mmx.userprofile.implementation.util.UserProfileServiceInterface;
import com.peldeto.mmx.userprofile.iuserprofile.event.AbstractErrorEvent;
import com.peldeto.mmx.userprofile.iuserprofile.event.AbstractEvent;
import com.peldeto.mmx.userprofile.iuserprofile.event.CarUinsErrorEvent;
import com.peldeto.mmx.userprofile.iuserprofile.event.CarUinsSuccessEvent;
import com.peldeto.mmx.userprofile.iuserprofile.event.UserDeletedEvent;
import com.peldeto.mmx.userprofile.iuserprofile.event.UserPreferenceChangedEvent;
import com.peldeto.mmx.userprofile.iuserprofile.event.UserTokenInvalidEvent;
import com.peldeto.mmx.userprofile.iuserprofile.exception.NoConnectivityException;
import com.peldeto.mmx.utility.logger.util.Logger;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;

import static org.koin.java.KoinJavaComponent.get;

/**
 * UseProfile service implementation.
 *
 */
@Deprecated
public class UserProfileService implements UserProfileServiceInterface {

    /**
     * Tag for log
     */
    private static final String TAG = "USER PROFILE SERVICE";
    /**
     * Instance of UserService.
     */
    private static UserProfileService sInstance;

    /**
     * Force reloading sub-objects.
     */
    private boolean forceReload;

    /**
     * DAOs are resolved once through Koin in the constructor and shared by every call on the
     * singleton.
     */
    private final UserDAO userDAO;
    private final CarDAO carDAO;
    private final DealerPreferredDAO dealerPreferredDAO;
    private final UserPreferencesDAO preferencesDAO;
    private final TripCategoryDAO tripCategoryDAO;
    private final UserCarUINDAO userCarUINDAO;

    /**
     * May be null; in that case userCarDelegate and userInfoDelegate are never built, and the
     * methods that use them do nothing or return null.
     */
    private UserDataInterface userDataService;
    private UserAuthenticationInterface authenticationService;
    private UserCarsDelegate userCarDelegate;
    private UserInfoDelegate userInfoDelegate;
    /**
     * Always built, even when either service is null, because the null service is passed straight
     * through.
     */
    private final UserAuthenticationDelegate userAuthenticationDelegate;

    /**
     * Holds the application context from the constructor, so the singleton does not keep the
     * caller's Activity context.
     */
    private Context context;

    //CONSTANTS

    /**
     * SharedPreferences key for last update date.
     */
    private static final String PREF_LAST_UPDATE = "PREF_LAST_UPDATE_";

    // TIME LIMITATIONS
    /**
     * One second in milliseconds.
     */
    private static final long ONE_SECOND_IN_MILLIS = 1000;
    /**
     * Limits are in seconds, like the stored timestamps. For example, a limit of 3600 with a last
     * update at second 1000 asks for a reload once the current second passes 4600.
     */
    protected long timelimitReloadUserCars;
    protected long timelimitReloadData;
    protected long timelimitGetUserCarMaintenanceInfo;
    protected long timelimitListUserContracts;
    protected long timeLimitlistUserContractBTA;
    protected long timeLimitReloadOrder;

    // REQUESTS
    protected static final String REQUEST_RELOAD_DATA = "reloadData";
    /**
     * Request names are appended to PREF_LAST_UPDATE to build keys, e.g.
     * "PREF_LAST_UPDATE_reloadOrder", with "_" plus the VIN added for per-car requests.
     */
    protected static final String REQUEST_RELOAD_CARS = "reloadUserCars";
    protected static final String REQUEST_CONTRACTS = "reloadUserContracts";
    protected static final String REQUEST_CONTRACT_BTA = "reloadUserContractBTA";
    protected static final String REQUEST_GET_MAINTENANCE = "getUserCarMaintenanceInfo";
    protected static final String REQUEST_ORDER = "reloadOrder";

    //---------------------------------------------------------------
    // CONSTRUCTOR , GETINSTANCE,
    //---------------------------------------------------------------

    /**
     * Instance of event bus
     */
    private EventBus eventBus;
    private boolean isBIDBusSuscribed;
    private PIMSFacade pimsFacade = null;

    /**
     * Private so instances come only from getInstance; the delegates receive the caller's context
     * while the field keeps its application context.
     */
    private UserProfileService(Context context, UserAuthenticationInterface authenticationService, UserDataInterface userDataService) {
        this.context = context.getApplicationContext();
        this.userDAO = get(UserDAO.class);
        this.carDAO = get(CarDAO.class);
        this.dealerPreferredDAO = get(DealerPreferredDAO.class);
        this.preferencesDAO = get(UserPreferencesDAO.class);
        this.tripCategoryDAO = get(TripCategoryDAO.class);
        this.userCarUINDAO = get(UserCarUINDAO.class);
        this.userDataService = userDataService;
        this.authenticationService = authenticationService;

        // Both data delegates need the data service, so they are built only when it exists.
        if (userDataService != null) {
            userCarDelegate = new UserCarsDelegate(context, this.userDataService);

            userInfoDelegate = new UserInfoDelegate(context, this.userDataService);
        }
        userAuthenticationDelegate = new UserAuthenticationDelegate(context, this.authenticationService, this.userDataService);

        // Resource integers are widened to long seconds; the limits are fixed at construction and
        // never reloaded.
        this.timelimitReloadUserCars = context.getResources().getInteger(R.integer.cache_reload_user_cars);
        this.timelimitReloadData = context.getResources().getInteger(R.integer.cache_maintenance);
        this.timelimitGetUserCarMaintenanceInfo = context.getResources().getInteger(R.integer.cache_maintenance);
        this.timelimitReloadData = context.getResources().getInteger(R.integer.cache_contracts);
        this.timelimitListUserContracts = context.getResources().getInteger(R.integer.cache_contracts);
        this.timeLimitlistUserContractBTA = context.getResources().getInteger(R.integer.cache_contracts_bta);
        this.timeLimitReloadOrder = context.getResources().getInteger(R.integer.cache_reload_order);

        // Gives the data service the current token before any data call; the second token argument
        // is passed as null.
        if (userDataService != null) {
            this.userDataService.setTokens(this.userAuthenticationDelegate.getToken(), null);
        }

        // Registration lets the onEvent methods receive events; the isRegistered check stops
        // EventBus from failing on a second registration.
        eventBus = EventBus.getDefault();
        if (!eventBus.isRegistered(this))
            eventBus.register(this);
    }

    /**
     * Only starts the change; the result arrives later as a BIDChangeMail event handled below.
     */
    public void changeBrandIDMail(String email, String newEmail) {
        BID.getInstance().changeMail(email, newEmail);
    }

    /**
     * Relays BrandID success as the user-layer success event on the default bus, which is the same
     * bus held in eventBus.
     */
    public void onEvent(BIDChangeMailSuccessEvent event) {
        EventBus.getDefault().post(new BOChangeBrandIDMailSuccessEvent());
    }

    /**
     * Maps the error status name to a numeric code: FIELDS_ERROR to 9002, EXPIRED to 9005, ERROR
     * to 9000 and NETWORK to 9001. The names differ, so at most one event is posted, and any other
     * status posts nothing.
     */
    public void onEvent(BIDChangeMailErrorEvent event) {
        if (event.getErrorStatus().name().equals("FIELDS_ERROR")) {
            eventBus.post(new BOChangeMailErrorEvent(event.getErrorStatus().name(), 9002));
        }

        if (event.getErrorStatus().name().equals("EXPIRED")) {
            eventBus.post(new BOChangeMailErrorEvent(event.getErrorStatus().name(), 9005));
        }

        if (event.getErrorStatus().name().equals("ERROR")) {
            eventBus.post(new BOChangeMailErrorEvent(event.getErrorStatus().name(), 9000));
        }

        if (event.getErrorStatus().name().equals("NETWORK")) {
            eventBus.post(new BOChangeMailErrorEvent(event.getErrorStatus().name(), 9001));
        }
    }

    /**
     * Get instance of UserProfileService, initialize it if not initialized
     * before.
     *
     * @param context Context.
     * @param userDataService         UserDataInterface
     * @param authenticationService
     */
    public static UserProfileService getInstance(final Context  context,
                                                 final UserAuthenticationInterface  authenticationService,
                                                 final UserDataInterface  userDataService) {
        // Only the first call's arguments are used; later calls return the existing instance and
        // ignore their arguments. Null services are logged, but the instance is still created.
        if (sInstance == null) {
            if (authenticationService == null) {
                Log.i(TAG, "Authentication service must not be null.");
            }
            if (userDataService == null) {
                Log.i(TAG, "User data service must not be null.");
            }
            sInstance = new UserProfileService(context, authenticationService, userDataService);
        }
        return sInstance;
    }

    /**
     * Get instance of UserService.
     *
     * @return instance of UserService.
     * @throws NullPointerException if the instance of the UserService not
     *                              initialize yet.
     */
    public static UserProfileService getInstance() throws NullPointerException {
        // Throws NullPointerException when called before the three-argument getInstance has
        // created the instance.
        if (sInstance != null) {
            return sInstance;
        }
        Logger.get().e(UserProfileService.class, "UserProfileImpl", "getInstance",
                "Instance must be initialized with method getInstance(Context context, UserAuthenticationInterface authenticationService, UserDataInterface userDataService).");
        throw new NullPointerException();
    }

    /**
     * Stores whole seconds since the epoch; commit writes synchronously, so a read that follows
     * sees the value.
     */
    protected static void setDateLastUpdate(Context context, String request) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPref.edit().putLong(PREF_LAST_UPDATE + request, System.currentTimeMillis() / ONE_SECOND_IN_MILLIS).commit();
    }

    /**
     * Returns 0 when the key was never stored, which reloadFromBO treats as needing a first load.
     */
    protected static long getDateLastUpdate(Context context, String request) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPref.getLong(PREF_LAST_UPDATE + request, 0);
    }

    /**
     * Per-car keys look like "PREF_LAST_UPDATE_reloadUserContractBTA_" followed by the VIN, so
     * each car has its own timestamps.
     */
    protected static void setDateLastUpdateForCar(Context context, String request, String vin) {

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPref.edit().putLong(PREF_LAST_UPDATE + request + "_" + vin, System.currentTimeMillis() / ONE_SECOND_IN_MILLIS).commit();

    }

    protected static long getDateLastUpdateForCar(Context context, String request, String vin) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPref.getLong(PREF_LAST_UPDATE + request + "_" + vin, 0);
    }

    /**
     * The literals match REQUEST_CONTRACTS, REQUEST_CONTRACT_BTA and REQUEST_GET_MAINTENANCE.
     * Removing them makes the next per-car reads return 0, so those requests reload.
     */
    public static void resetCacheForCar(Context context, String vin) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPref.edit().remove(PREF_LAST_UPDATE + "reloadUserContracts" + "_" + vin).commit();
        sharedPref.edit().remove(PREF_LAST_UPDATE + "reloadUserContractBTA" + "_" + vin).commit();
        sharedPref.edit().remove(PREF_LAST_UPDATE + "getUserCarMaintenanceInfo" + "_" + vin).commit();
    }

    /**
     * Convert helper for AbstractEvent
     *
     * @param userEvent UserEvent implementation
     * @param boEvent   BOEvent to convert from
     * @return typed UserEvent
     */
    public static AbstractEvent getUserEventFromBOEvent(AbstractEvent userEvent, com.peldeto.mmx.user.iuser.event.AbstractEvent boEvent) {
        // Copies only the warning codes into the given event and returns that same object.
        userEvent.setWarningCodes(boEvent.getWarningCodes());
        return userEvent;
    }

    /**
     * Convert helper for AbstractErrorEvent
     *
     * @param userErrorEvent UserErrorEvent implementation
     * @param boErrorEvent   BOErrorEvent to convert from
     * @return typed UserErrorEvent
     */
    public static AbstractEvent getUserErrorEventFromBOErrorEvent(AbstractErrorEvent userErrorEvent, com.peldeto.mmx.user.iuser.event.AbstractErrorEvent boErrorEvent) {
        // Copies the warning codes, single error code and error-code list into the given error
        // event, then returns the same object typed as AbstractEvent.
        userErrorEvent.setWarningCodes(boErrorEvent.getWarningCodes());
        userErrorEvent.setErrorCode(boErrorEvent.getErrorCode());
        userErrorEvent.setErrorCodes(boErrorEvent.getErrorCodes());
        return userErrorEvent;
    }

    //---------------------------------------------------------------
    // PUBLIC METHODS
    //---------------------------------------------------------------

    @Deprecated
    public void initialize() {
        // Repeats the constructor's token hand-off and bus registration; the isRegistered check
        // lets it run more than once.
        if (userDataService != null) {
            userDataService.setTokens(userAuthenticationDelegate.getToken(), null);
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    //---------------------------------------------------------------
    // USER AUTHENTICATION METHODS
    //---------------------------------------------------------------
    @Override
    public void createUser(UserMergeBO userMergeBO, String login, String password, String verifPassword, String country) throws NoConnectivityException {
        // Authentication calls are passed unchanged to userAuthenticationDelegate, which always
        // exists, so they run even when userDataService is null.
        userAuthenticationDelegate.createUser(userMergeBO, login, password, verifPassword, country);
    }

    @Override
    public void getCaptcha() throws NoConnectivityException {
        Logger.get().d(getClass(), "UserProfileImpl", "getCaptcha", "start");
        userAuthenticationDelegate.getCaptcha();
    }

    @Override
    public void forgotPassword(String email, String language, String country) throws NoConnectivityException {
        userAuthenticationDelegate.forgotPassword(email, language, country);
    }

    @Override
    public void sendActivationMailRequest(String email, String language, String country) throws NoConnectivityException {
        userAuthenticationDelegate.sendActivationMailRequest(email, language, country);
    }

    @Override
    public void authorize(String token) throws NoConnectivityException {
        userAuthenticationDelegate.authorize(token);

    }

    @Override
    public void updateUser(UserMergeBO userMergeBO) throws NoConnectivityException {
        // Does nothing when userDataService was null at construction.
        if (userInfoDelegate != null) {
            userInfoDelegate.updateUser(userMergeBO);
        }
    }

    @Override
    public boolean deleteUser(UserMergeBO userMergeBO) {
        // The cascade runs only when the DAO reports that the user row was deleted; otherwise
        // nothing else is touched and false is returned.
        boolean deleteUserResult = userDAO.deleteUser(userMergeBO);
        if (deleteUserResult) {
            // Cars are found by email. Each one is removed through the car delegate with the flag
            // true; when there is no delegate, the car records stay.
            List<UserCarMergeBO> listUserCars = carDAO.listUserCars(userMergeBO.getEmail());
            for (UserCarMergeBO car : listUserCars) {
                if (userCarDelegate != null) {
                    userCarDelegate.deleteCarInDatabase(car, true);
                }
            }
            get(OrderDAO.class).deleteByUser(userMergeBO.getEmail());
            tripCategoryDAO.deleteByUser(userMergeBO.getEmail());
            dealerPreferredDAO.deleteAllUserPreferredDealers(userMergeBO.getEmail());
            preferencesDAO.deleteUserPreferences(userMergeBO.getEmail());

            UserDeletedEvent userDeletedEvent = new UserDeletedEvent(userMergeBO.getEmail());
            EventBus.getDefault().post(userDeletedEvent);
        }
        return deleteUserResult;
    }

    //---------------------------------------------------------------
    // AUTHENTICATION EVENT METHODS
    //---------------------------------------------------------------
    @Override
    public String getToken() {
        return userAuthenticationDelegate.getToken();
    }

    @Override
    public void login(String login, String password, String country) throws NoConnectivityException {
        userAuthenticationDelegate.login(login, password, country);
    }

    @Override
    public boolean logout(String userEmail) {
        return userAuthenticationDelegate.logout(userEmail);
    }

    @Override
    public List<DealerBO> listUserPrefererredDealers(String userEmail, EnumBusiness iDealerBusiness) {
        // Stays null when there is no info delegate.
        List<DealerBO> result = null;
        if (userInfoDelegate != null) {
            result = userInfoDelegate.listUserPrefererredDealers(userEmail, iDealerBusiness);
        }
        return result;
    }

    @Override
    @Deprecated
    public Map<String, String> listUserPreferences(String userEmail) {
        return preferencesDAO.listUserPreferences(userEmail);
    }

    @Override
    @Deprecated
    public String getUserPreference(String userEmail, String key) {
        // Returns null, with a warning, when either the email or the key is null; no lookup is
        // made then.
        String result = null;
        if (userEmail == null) {
            Logger.get().w(getClass(), "UserProfileImpl", "getUserPreference", "userEmail is null");

        } else if (key == null) {
            Logger.get().w(getClass(), "UserProfileImpl", "getUserPreference", "preferenceKey is null");

        } else {
            result = preferencesDAO.getUserPreferenceByKey(userEmail, key);
        }
        return result;
    }

    @Override
    @Deprecated
    public boolean updateUserPreference(String userEmail, String key, String preference) {
        // The change broadcast goes out through LocalBroadcastManager only when the DAO reports
        // success, so listeners never hear of a failed write.
        boolean result = preferencesDAO.insertOrUpdateUserPreference(userEmail, key, preference);
        if (result) {
            UserPreferenceChangedEvent intent = new UserPreferenceChangedEvent(userEmail, key, preference);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
        return result;
    }

    @Override
    @Deprecated
    public boolean removeUserPreference(String userEmail, String key) {
        // True only when exactly one row was deleted; zero rows, or more than one, gives false.
        return preferencesDAO.deleteUserPreferenceByKey(userEmail, key) == 1;
    }

    @Override
    @Deprecated
    public void initUserTripCategories(String userEmail, List<TripCategory> tripCategories) {
        // Inserts the categories in list order; an empty list inserts nothing.
        for (TripCategory tripCat : tripCategories) {
            tripCategoryDAO.insertTripCategory(tripCat);
        }
    }

    @Override
    @Deprecated
    public List<TripCategory> listUserTripCategories(String userEmail, boolean initialSetup) {
        return tripCategoryDAO.getTripCategoryList(userEmail, initialSetup);
    }

    @Override
    @Deprecated
    public void updateUserTripCategory(TripCategory tripCategory) {
        tripCategoryDAO.updateTripCategory(tripCategory);
    }

    @Override
    public void getVehicleInfo(String vin, String userEmail) throws NoConnectivityException {
        if (userCarDelegate != null) {
            userCarDelegate.getVehicleInfo(vin, userEmail);
        }
    }


    //---------------------------------------------------------------
    // USER CARS EVENT METHODS
    //---------------------------------------------------------------
    @Override
    public void reloadUserCars(String userEmail) throws NoConnectivityException {
        // Clears the per-car contract, BTA and maintenance timestamps for every stored car first,
        // so later per-car requests reload as well.
        List<UserCarMergeBO> listUserCars = carDAO.listUserCars(userEmail);
        for (UserCarMergeBO car : listUserCars) {
            resetCacheForCar(context, car.getVin());
        }
        if (userCarDelegate != null) {
            // Whether the delegate reloads from the back office is decided from the
            // REQUEST_RELOAD_DATA timestamp and timelimitReloadUserCars.
            userCarDelegate.reloadUserCars(reloadFromBO(getDateLastUpdate(context, REQUEST_RELOAD_DATA),
                    timelimitReloadUserCars), userEmail);
        }
    }

    @Override
    public void reloadOrder(String userEmail, String vin) throws NoConnectivityException {
        if (userInfoDelegate != null) {
            // Uses one global REQUEST_ORDER timestamp, not a per-VIN one, together with
            // timeLimitReloadOrder.
            userInfoDelegate.reloadOrder(
                    reloadFromBO(getDateLastUpdate(context, REQUEST_ORDER),
                            timeLimitReloadOrder), userEmail, vin);
        }
    }

    @Override
    @Deprecated
    public UserContractMergeBO getUserContract(String userEmail, String vin, String contractNumber) {
        // Null when any argument is null, with a warning for the first null one, or when there is
        // no car delegate.
        UserContractMergeBO result = null;
        if (userEmail == null) {
            Logger.get().w(getClass(), "UserProfileImpl", "getUserContract", "userEmail is null");
        } else if (vin == null) {
            Logger.get().w(getClass(), "UserProfileImpl", "getUserContract", "vin is null");
        } else if (contractNumber == null) {
            Logger.get().w(getClass(), "UserProfileImpl", "getUserContract", "type is null");
        } else {
            if (userCarDelegate != null) {
                result = userCarDelegate.getUserContract(userEmail, vin, contractNumber);
            }
        }
        return result;
    }

    @Override
    public void reloadUserContractBTA(String userEmail, String vin, String contractNumber) throws NoConnectivityException {

        if (userCarDelegate != null) {
            // Uses the BTA timestamp stored for this VIN, so each car's cache expires on its own.
            userCarDelegate.listUserContractBTA(reloadFromBO(getDateLastUpdateForCar(context, REQUEST_CONTRACT_BTA, vin),
                    timeLimitlistUserContractBTA), userEmail, vin, contractNumber);
        }

    }

    @Override
    public void setForceReload(boolean forceReload) {
        // Works once: the next reloadFromBO call reads it, resets it to false and returns true.
        this.forceReload = forceReload;
    }

    /**
     * Method to catch a BOtokenInvalidEvent.
     *
     * @param evt BOTokenInvalidEvent
     */
    public void onEvent(BOTokenInvalidEvent evt) {
        // Turns the back-office token failure into the user-profile UserTokenInvalidEvent.
        onTokenExpired();
    }

    private void onTokenExpired() {
        EventBus.getDefault().post(new UserTokenInvalidEvent());
    }

    /**
     * Method to reload data if needed.
     *
     * @param lastUpdateTime last update request time.
     * @param timeLimit      in seconds
     * @return true if reload needed
     */
    private boolean reloadFromBO(long lastUpdateTime, long timeLimit) {
        // If force reload return true for the first reload.
        if (forceReload) {
            // Resetting here makes the flag apply to exactly one reload decision, whichever
            // request asks first.
            forceReload = false;
            return true;

            // if is first update needs true;
        } else if (lastUpdateTime == 0 ||

                // if last update before more than timeLimit return true
                lastUpdateTime > 0 && System.currentTimeMillis() / ONE_SECOND_IN_MILLIS > lastUpdateTime + timeLimit) {

            // With a last update at 1000 and a limit of 3600, second 4601 gives true and second
            // 4600 gives false, because the comparison is strict.
            return true;

        } else {
            // Also reached for a negative timestamp when no force is pending.
            return false;
        }
    }

    public void onEvent(CarUinsErrorEvent carUinsErrorEvent) {
        // Passes the error value through unchanged.
        eventBus.post(new UINUpdateErrorEvent(carUinsErrorEvent.getError()));
    }

    public void onEvent(CarUinsSuccessEvent carUinsEvent) {
        // A null or empty UIN list counts as success and leaves the stored UINs untouched.
        if (carUinsEvent.getUserCarUINBO() != null && !carUinsEvent.getUserCarUINBO().isEmpty()) {
            // The old UINs for the VIN are deleted before inserting, so the new list replaces them
            // rather than adding to them.
            userCarUINDAO.deleteCarUINsForVIN(carUinsEvent.getVin());
            if (userCarUINDAO.insertCarUINs(carUinsEvent.getUserCarUINBO(), carUinsEvent.getVin())) {
                // The car is looked up for the logged user. If it exists and the first UIN has a
                // protocol, the upper-cased protocol is saved on the car; success is posted
                // whether or not a car was updated.
                String user = userDAO.getLoggedUser();
                UserCarMergeBO car = carDAO.getUserCar(user, carUinsEvent.getVin());
                if (car != null) {
                    if (carUinsEvent.getUserCarUINBO().get(0).getProtocol() != null) {
                        car.setSmartAppsProtocol(carUinsEvent.getUserCarUINBO().get(0).getProtocol().toUpperCase());
                        carDAO.updateUserCar(car);
                    }
                }
                eventBus.post(new UINUpdateSuccessEvent(carUinsEvent.getVin()));
            } else {
                // A failed insert reports an error carrying the VIN, after the old UINs have
                // already been deleted.
                eventBus.post(new UINUpdateErrorEvent(carUinsEvent.getVin()));
            }
        } else {
            eventBus.post(new UINUpdateSuccessEvent(carUinsEvent.getVin()));
        }
    }

    public String getVehicleEligibility(String vin) {
        // The lookup always uses the logged user, not the owner of the car being asked about.
        String user = userDAO.getLoggedUser();
        // The protocol comes from the logged user's car with the given VIN, or null if none.
        UserCarMergeBO userCarMergeBO = carDAO.getUserCar(user, vin);
        return userCarMergeBO != null ? userCarMergeBO.getSmartAppsProtocol() : null;
    }

    public void updateEligibility(UserCarMergeBO userCar) {
        // Every car is given the protocol stored for its own VIN.
        userCar.setSmartAppsProtocol(getVehicleEligibility(userCar.getVin()));
        // Because getVehicleEligibility reads the logged user's car with the same VIN, a car of
        // the logged user keeps its stored value, while another user's car takes the logged user's
        // value or null.
        carDAO.updateUserCar(userCar);
    }

    public void updateListCarsEligibility(UserMergeBO user) {
        // Each of this user's cars is updated in turn; the eligibility lookup inside still uses
        // the logged user.
        List<UserCarMergeBO> userCars = carDAO.listUserCars(user.getEmail());
        for (int i = 0; i < userCars.size(); i++) {
            updateEligibility(userCars.get(i));
        }
    }

    /**
     * Getter for the version name.
     *
     * @return String the version name
     */
    public static String getVersion() {
        return "1.8.4";
    }
}
