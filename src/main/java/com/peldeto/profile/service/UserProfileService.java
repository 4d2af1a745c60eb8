/*
 * Acts as the single entry point for the user profile: account, cars, maintenance, contracts,
 * preferred dealers, preferences and trip categories. Local reads go straight to the DAOs, and
 * remote work goes to three delegates backed by two BOUserInterface services. Remote results come
 * back as EventBus events; the onEvent handlers store the data and repost them as user-level
 * events. Remote reloads are gated by a cache: reloadFromBO compares timestamps (in seconds)
 * stored in the default SharedPreferences under PREF_LAST_UPDATE_ plus the request name, with "_"
 * plus the VIN for per-car requests. initialize must run before remote calls so that both services
 * are configured and this instance is registered on the bus.
 */
package com.peldeto.profile.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.peldeto.bouser.brandid.impl.service.BOUserService;
import com.peldeto.bouser.interfaces.event.BOApiIncompatible;
import com.peldeto.bouser.interfaces.event.BOReloadDataErrorEvent;
import com.peldeto.bouser.interfaces.event.BOReloadDataSuccessEvent;
import com.peldeto.bouser.interfaces.event.BOTokenInvalidEvent;
import com.peldeto.bouser.interfaces.service.BOUserInterface;
import com.peldeto.carprotocol.strategy.event.CarProtocolStrategyApiIncompatibleEvent;
import com.peldeto.carprotocol.strategy.event.CarProtocolStrategyTokenInvalidEvent;
import com.peldeto.dealers.interfaces.bo.DealerBO;
import com.peldeto.dealers.interfaces.bo.EnumBusiness;
import com.peldeto.profile.dao.CarDAO;
import com.peldeto.profile.dao.DealerPreferredDAO;
import com.peldeto.profile.dao.TripCategoryDAO;
import com.peldeto.profile.dao.UserDAO;
import com.peldeto.profile.dao.UserPreferencesDAO;
import com.peldeto.profile.impl.R;
import com.peldeto.profile.interfaces.bo.EnumCarMaker;
import com.peldeto.profile.interfaces.bo.MaintenanceBO;
import com.peldeto.profile.interfaces.bo.MaintenanceStepBO;
import com.peldeto.bouser.mym.bo.SendingCarData;
import com.peldeto.profile.interfaces.bo.TripCategory;
import com.peldeto.profile.interfaces.bo.UserBO;
import com.peldeto.profile.interfaces.bo.UserCarBO;
import com.peldeto.profile.interfaces.bo.UserContractBO;
import com.peldeto.profile.interfaces.event.AbstractErrorEvent;
import com.peldeto.profile.interfaces.event.AbstractEvent;
import com.peldeto.profile.interfaces.event.AuthenticationFailedEvent;
import com.peldeto.profile.interfaces.event.UserApiIncompatible;
import com.peldeto.profile.interfaces.event.UserDataReloadErrorEvent;
import com.peldeto.profile.interfaces.event.UserDataReloadSuccessEvent;
import com.peldeto.profile.interfaces.event.UserDeletedEvent;
import com.peldeto.profile.interfaces.event.UserPreferenceChangedEvent;
import com.peldeto.profile.interfaces.event.UserTokenInvalidEvent;
import com.peldeto.profile.interfaces.exception.NoConnectivityException;
import com.peldeto.profile.interfaces.service.UserProfileServiceInterface;
import com.peldeto.profile.util.Connectivity;
import com.peldeto.profile.util.LibLogger;

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * User Profile Service
 * Singleton, must be instantiated with static getInstance(Context) method
 */
public final class UserProfileService implements UserProfileServiceInterface {

    /**
     * Prefix of the shared preference keys holding last update timestamps
     */
    private static final String PREF_LAST_UPDATE = "PREF_LAST_UPDATE_";

    /**
     * Prefix of the per-VIN fuel price key; the VIN is appended directly, with no separator.
     */
    public static final String PREF_FOR_FUEL_PRICE = "PREF_FOR_FUEL_PRICE";

    /**
     * Singleton instance
     */
    private static UserProfileService sInstance = null;
    /**
     * Delegate class that manage user access
     */
    private final UserBIDDelegate userBIDDelegate;
    /**
     * Handles car, maintenance, contract and car image work through the main BO service.
     */
    private final UserCarsDelegate userCarDelegate;
    /**
     * Handles profile updates and preferred dealers through the main BO service.
     */
    private final UserInfoDelegate userInfoDelegate;
    /**
     * Application context
     */
    private Context context;
    private UserDAO userDAO;
    private CarDAO carDAO;
    private DealerPreferredDAO dealerPreferredDAO;
    private UserPreferencesDAO preferencesDAO;


    /**
     * DAO for the user's trip categories operations
     */
    private TripCategoryDAO tripCategoryDAO;
    /**
     * Interface for the user delegate
     */
    private BOUserInterface boUserService;
    /**
     * Interface for the brandid delegate
     */
    private BOUserInterface boUserBIDService;

    /**
     * Constructor
     *
     * @param context       Application context
     * @param boUserService Implementation for mym or brandid
     */
    private UserProfileService(Context context, BOUserInterface boUserService) {
        // The application context is kept so the singleton does not hold on to an Activity.
        this.context = context.getApplicationContext();
        this.userDAO = new UserDAO(context);
        this.carDAO = new CarDAO(context);
        this.dealerPreferredDAO = new DealerPreferredDAO(context);
        this.preferencesDAO = new UserPreferencesDAO(context);
        this.tripCategoryDAO = new TripCategoryDAO(context);

        this.boUserService = boUserService;
        // A second service is always created for the brandid host, whichever implementation was
        // passed in.
        boUserBIDService = new BOUserService(context);

        this.userCarDelegate = new UserCarsDelegate(context, this.boUserService);
        this.userInfoDelegate = new UserInfoDelegate(context, this.boUserService);
        // Account operations need both services, so this delegate receives the brandid service and
        // the main one.
        this.userBIDDelegate = new UserBIDDelegate(context, boUserBIDService, this.boUserService);

        // These limits are read as seconds, because reloadFromBO adds them to timestamps stored in
        // seconds.
        this.timelimitReloadUserCars = context.getResources().getInteger(R.integer.cache_reload_user_cars) ;
        this.timelimitReloadData = context.getResources().getInteger(R.integer.cache_maintenance) ;
        this.timelimitGetUserCarMaintenanceInfo = context.getResources().getInteger(R.integer.cache_maintenance) ;
        this.timelimitReloadData =context.getResources().getInteger(R.integer.cache_contracts);
        this.timelimitListUserContracts =context.getResources().getInteger(R.integer.cache_contracts);
        this.timeLimitlistUserContractBTA =context.getResources().getInteger(R.integer.cache_contracts_bta);
    }

    /**
     * The first caller's context and a new BOUserService fix the instance; the context passed to
     * later calls is ignored.
     */
    public static UserProfileService getInstance(Context context) {
        if (sInstance == null)
            sInstance = new UserProfileService(context, new BOUserService(context));
        return sInstance;
    }

    /**
     * Stores the current time (in seconds) as last update of a service, used to manage the cache
     *
     * @param context    android context
     * @param serviceBda Service name
     */
    protected static void setDateLastUpdate(Context context, String serviceBda) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String dateLastUpdatekey = PREF_LAST_UPDATE + serviceBda;
        // Stores the time in seconds, for example 1500000000123 ms becomes 1500000000. commit()
        // writes synchronously, so the next cache check sees the new value.
        prefs.edit().putLong(dateLastUpdatekey, System.currentTimeMillis() / ONE_SECOND_IN_MILLIS).commit();
    }

    protected static long getDateLastUpdate(Context context, String serviceBda) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String dateLastUpdateKey = PREF_LAST_UPDATE + serviceBda;
        // Returns 0 when the request was never stamped; reloadFromBO treats 0 as expired.
        return prefs.getLong(dateLastUpdateKey, 0);
    }

    /**
     * Each VIN has its own fuel price; a later call for the same VIN overwrites the earlier value.
     */
    public static void setFuelPrice(Context context, String vin,float fuelPrice) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String fuelPriceKey = PREF_FOR_FUEL_PRICE + vin;
        prefs.edit().putFloat(fuelPriceKey, fuelPrice).commit();
    }

    /**
     * Returns 0f when no price was stored for this VIN.
     */
    public static float getFuelPrice(Context context, String vin) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String fuelPriceKey =  PREF_FOR_FUEL_PRICE + vin;
        return prefs.getFloat(fuelPriceKey, 0f);
    }

    /**
     * The key has the form PREF_LAST_UPDATE_ + request + "_" + VIN, so each car's cache expires
     * independently of the others.
     */
    protected static void setDateLastUpdateForCar(Context context, String serviceBda, String vin) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String dateLastUpdatekey = PREF_LAST_UPDATE + serviceBda + "_" + vin;
        prefs.edit().putLong(dateLastUpdatekey, System.currentTimeMillis() / ONE_SECOND_IN_MILLIS).commit();
    }

    protected static long getDateLastUpdateForCar(Context context, String serviceBda, String vin) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String dateLastUpdateKey = PREF_LAST_UPDATE + serviceBda + "_" + vin;
        return prefs.getLong(dateLastUpdateKey, 0);
    }

    /**
     * Clears the contracts, BTA contract and maintenance stamps of one VIN, so the next check for
     * each reads 0 and forces a reload. The reload data stamp is left untouched.
     */
    protected static void resetCacheForCar(Context context, String vin) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().remove(PREF_LAST_UPDATE + REQUEST_CONTRACTS + "_" + vin).commit();
        prefs.edit().remove(PREF_LAST_UPDATE + REQUEST_CONTRACT_BTA + "_" + vin).commit();
        prefs.edit().remove(PREF_LAST_UPDATE + REQUEST_GET_MAINTENANCE + "_" + vin).commit();
    }

    // ------------------------------------------------------------
    //
    // UserProfileService Event Creation
    //
    // -------------------------------------------------------------

    public static AbstractEvent getUserEventFromBOEvent(AbstractEvent userProfileEvent, AbstractEvent boEvent) {
        // Only the warning codes are copied. The same event instance is returned, so a call can be
        // passed straight to post.
        userProfileEvent.setWarningCodes(boEvent.getWarningCodes());
        return userProfileEvent;
    }

    /**
     * Copies the warning codes, the single error code and the error code list from the BO event
     * into the user-level event.
     */
    public static AbstractEvent getUserErrorEventFromBOErrorEvent(AbstractErrorEvent userProfileEvent, AbstractErrorEvent boEvent) {
        userProfileEvent.setWarningCodes(boEvent.getWarningCodes());
        userProfileEvent.setErrorCode(boEvent.getErrorCode());
        userProfileEvent.setErrorCodes(boEvent.getErrorCodes());
        return userProfileEvent;
    }

    @Override
    public void initialize(String idCaller, String culture, String host, int readTimeout, long tokenDuration, String activationParameterName, String consumerSiteUrl, EnumCarMaker brand, String hostBrandid) {
        // Both services get the same settings except the host; each is seeded with the stored
        // token and a null second token.
        boUserService.initialize(idCaller, culture, host, readTimeout, tokenDuration, activationParameterName, consumerSiteUrl, brand);
        boUserService.setTokens(userBIDDelegate.getToken(), null);

        // The brandid service uses hostBrandid instead of host.
        boUserBIDService.initialize(idCaller, culture, hostBrandid, readTimeout, tokenDuration, activationParameterName, consumerSiteUrl, brand);
        boUserBIDService.setTokens(userBIDDelegate.getToken(), null);

        // The guard lets initialize be called repeatedly without registering this instance with
        // EventBus twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void createUser(UserBO user, String password, String passwordConfirm, String captchaId, String captchaValue) throws NoConnectivityException {
        userBIDDelegate.createUser(user, password, passwordConfirm, captchaId, captchaValue);
    }

    @Override
    public void getCaptcha() throws NoConnectivityException {
        userBIDDelegate.getCaptcha();
    }

    @Override
    public void forgotPassword(String userEmail, String captchaId, String captchaValue) throws NoConnectivityException {
        userBIDDelegate.forgotPassword(userEmail, captchaId, captchaValue);
    }

    @Override
    public void sendActivationMailRequest(String captchaId, String captchaValue, String userEmail) throws NoConnectivityException {
        userBIDDelegate.sendActivationMailRequest(captchaId, captchaValue, userEmail);
    }

    @Override
    public void authorize(String userEmail) throws NoConnectivityException {
        userBIDDelegate.authorize(userEmail);
    }

    @Override
    public void updateUser(UserBO user) throws NoConnectivityException {
        userInfoDelegate.updateUser(user);
    }


    @Override
    @Deprecated
    public boolean updateUserPassword(String userEmail, String userNewPassword) throws IllegalArgumentException {
        return true;
    }


    @Override
    public boolean deleteUser(UserBO user) {

        // The cleanup below runs only when the user row was actually deleted; on failure nothing
        // else is touched and false is returned.
        boolean deleteStatus = userDAO.deleteUser(user);

        if (deleteStatus) {

            // The car list must be read before deleteAllUserCars, because it is needed to find the
            // VIN of each car whose image is deleted.
            List<UserCarBO> cars = carDAO.listUserCars(user.getEmail());

            for (UserCarBO car : cars) {
                userCarDelegate.deleteCarImage(car.getVin());
            }

            // The cars, preferred dealers and preferences of this email are then removed from
            // local storage.
            carDAO.deleteAllUserCars(user.getEmail());
            dealerPreferredDAO.deleteAllUserPreferredDealers(user.getEmail());
            preferencesDAO.deleteUserPreferences(user.getEmail());

            // The deletion is announced through LocalBroadcastManager, not EventBus, so only local
            // broadcast receivers see it.
            UserDeletedEvent event = new UserDeletedEvent(user.getEmail());
            LocalBroadcastManager.getInstance(context).sendBroadcast(event);
        }

        return deleteStatus;
    }

    @Override
    public UserBO getUserData(String userEmail) throws IllegalArgumentException {
        return userInfoDelegate.getUserData(userEmail);
    }

    @Override
    public String getToken() {
        return userBIDDelegate.getToken();
    }

    @Override
    public void login(String userEmail, String userPassword, String demoToken) throws NoConnectivityException {
        userBIDDelegate.login(userEmail, userPassword, demoToken);
    }

    @Override
    public void reloadData(String userEmail, Date dateCGUValidation) throws NoConnectivityException {
        // If the cache has expired or a reload is forced, the remote call is made; its result
        // arrives later through onEvent(BOReloadDataSuccessEvent) or
        // onEvent(BOReloadDataErrorEvent).
        if (reloadFromBO(getDateLastUpdate(context, REQUEST_RELOAD_DATA), this.timelimitReloadData)) {
            if (Connectivity.isOnline(context)) {
                // The screen width is passed to the BO service as maxValue.
                int maxValue = CarImageHelper.getScreenWidth(context);
                boUserService.reloadData(userEmail, maxValue, dateCGUValidation);
            } else {
                // The connectivity check happens only when a reload is due; a fresh cache never
                // throws.
                throw new NoConnectivityException();
            }
        } else {
            // A fresh cache posts the same success event that a remote reload would post, but
            // without warning codes, so listeners handle both paths alike.
            EventBus.getDefault().post(new UserDataReloadSuccessEvent());
        }
    }
    

    //
    // BOUser events
    //

    public void onEvent(BOReloadDataSuccessEvent event) {

        // Handles a successful remote reload: the user is stored and marked as logged in, the
        // cache is stamped, the APV dealer and the cars are synced, and then listeners are
        // notified.
        UserBO user = event.getUserBO();

        userDAO.insertOrUpdateUser(user);
        userDAO.login(user.getEmail());

        // The stamp is written only on success, so after an error the cache stays expired and the
        // next reloadData retries.
        setDateLastUpdate(context, REQUEST_RELOAD_DATA);

        DealerBO userDealerAPV = event.getUserDealerAPV();

        // The APV preferred dealer is replaced, not added: old APV entries are always deleted, and
        // the event's dealer is inserted only when it is not null.
        if (userDealerAPV != null) {
            dealerPreferredDAO.deleteUserPreferredDealersByType(event.getUserBO().getEmail(), EnumBusiness.APV);
            dealerPreferredDAO.addUserPreferredDealer(event.getUserBO().getEmail(), userDealerAPV);
        } else {
            dealerPreferredDAO.deleteUserPreferredDealersByType(event.getUserBO().getEmail(), EnumBusiness.APV);
        }

        // Local cars are brought in line with the list returned by the service.
        userCarDelegate.syncUserCars(event.getUserBO().getEmail(), event.getUserCarBOs());

        // The success event is posted last, after all local data is written, so listeners read
        // up-to-date DAOs.
        EventBus.getDefault().post(getUserEventFromBOEvent(new UserDataReloadSuccessEvent(), event));
    }

    public void onEvent(BOReloadDataErrorEvent event) {
        LibLogger.get().e(this.getClass(), "onEvent(BOReloadDataErrorEvent event)",
                "Could not retrieve user data for " + event.getUserEmail());

        // A failure during login is reported as an authentication failure, and the logging flag is
        // cleared so later reload errors take the other branch.
        if (userBIDDelegate.isLogging()) {
            userBIDDelegate.setIsLogging(false);
            // Sticky posting keeps the event in EventBus, so a subscriber that registers
            // afterwards still receives it.
            EventBus.getDefault().postSticky(new AuthenticationFailedEvent(event.getErrorCode(), "Could not retrieve user data for " + event.getUserEmail()));
        } else {
            // Outside login, the BO error codes and warning codes are carried over into a sticky
            // UserDataReloadErrorEvent.
            EventBus.getDefault().postSticky(getUserErrorEventFromBOErrorEvent(new UserDataReloadErrorEvent(event.getErrorCode()), event));
        }
    }


    @Override
    public void getUserCarMaintenanceInfo(String vin, long mileage, Date dateInfo, int maintenanceDays, long maintenanceMileage, boolean maintenancePassed) throws NoConnectivityException {
        // The delegate gets a flag that is true when this VIN's maintenance stamp has expired or a
        // reload is forced, and decides from it whether to call the service.
        userCarDelegate.getUserCarMaintenanceInfo(reloadFromBO(getDateLastUpdateForCar(context, REQUEST_GET_MAINTENANCE, vin), this.timelimitGetUserCarMaintenanceInfo), vin, mileage, dateInfo, maintenanceDays, maintenanceMileage, maintenancePassed);
    }

    @Override
    public MaintenanceBO getLastUserCarMaintenanceInfo(@NonNull String vin) {
        return userCarDelegate.getLastUserCarMaintenanceInfo(vin);
    }

    @Override
    public void updateMaintenancePerformed(String vin, MaintenanceStepBO maintenanceStep, long carMileage, Date datePerformed) throws NoConnectivityException {
        userCarDelegate.updateMaintenancePerformed(vin, maintenanceStep, carMileage, datePerformed);
    }

    @Override
    public void removeMaintenancePerformed(String vin, MaintenanceStepBO maintenanceStep) throws NoConnectivityException {
        userCarDelegate.removeMaintenancePerformed(vin, maintenanceStep);
    }

    @Override
    public boolean logout(String userEmail) {
        return userBIDDelegate.logout(userEmail);
    }

    @Override
    public String getConnectedUser() {
        // Reads the logged-in user from local storage; onTokenExpired uses this to decide whether
        // to react.
        return userDAO.getLoggedUser();
    }

    @Override
    public void addUserCar(UserCarBO userCar, Date dateMileage) throws NoConnectivityException {
        userCarDelegate.addUserCar(userCar, dateMileage);
    }

    @Override
    public UserCarBO updateUserCar(UserCarBO userCar) {
        return userCarDelegate.updateUserCar(userCar);
    }

    @Override
    public void deleteUserCar(UserCarBO userCar) throws NoConnectivityException {
        userCarDelegate.deleteUserCar(userCar);
    }

    @Override
    public UserCarBO getUserCar(String userEmail, String vin) {
        return carDAO.getUserCar(userEmail, vin);
    }

    @Override
    public UserCarBO getSelectedCar(String userEmail) {
        return carDAO.getSelectedCar(userEmail);
    }

    @Override
    public void setSelectedCar(String userEmail, String selectedCarVin) {
        carDAO.setSelectedCar(userEmail, selectedCarVin);
    }

    @Override
    public List<UserCarBO> listUserCars(String userEmail) {
        return carDAO.listUserCars(userEmail);
    }

    @Override
    public List<UserCarBO> listUserCarsByCarMaker(String userEmail, EnumCarMaker brand) {
        return carDAO.listUserCarsByCarMaker(userEmail, brand);
    }


    @Override
    public Bitmap getCarImage(String lcdv, String imageUrl) {
        return userCarDelegate.getCarImage(lcdv, imageUrl);
    }

    @Override
    public List<DealerBO> listUserPrefererredDealers(String userEmail, EnumBusiness dealerType) {
        return userInfoDelegate.listUserPrefererredDealers(userEmail, dealerType);
    }

    @Override
    public void addUserPreferredDealer(String userEmail, DealerBO dealer) throws NoConnectivityException {
        userInfoDelegate.addUserPreferredDealer(userEmail, dealer);
    }

    @Override
    public void removeUserPreferredDealer(String userEmail, DealerBO dealerBO) throws NoConnectivityException {
        userInfoDelegate.removeUserPreferredDealer(userEmail, dealerBO);
    }

    @Override
    public Map<String, String> listUserPreferences(String userEmail) {
        return preferencesDAO.listUserPreferences(userEmail);
    }


    @Override
    public String getUserPreference(String userEmail, String key) {
        Pair<String, String> pref = preferencesDAO.getUserPreferenceByKey(userEmail, key);
        // Returns only the value half of the stored pair, or null when the key does not exist.
        return pref != null ? pref.second : null;
    }

    @Override
    public boolean updateUserPreference(String userEmail, String key, String value) {
        boolean createOrUpdateStatus = preferencesDAO.insertOrUpdateUserPreference(userEmail, key, value);

        // Listeners are told about the change only when the DAO reports that it succeeded.
        if (createOrUpdateStatus) {
            UserPreferenceChangedEvent event = new UserPreferenceChangedEvent(userEmail, key, value);
            LocalBroadcastManager.getInstance(context).sendBroadcast(event);
        }

        return createOrUpdateStatus;
    }

    @Override
    public boolean removeUserPreference(String userEmail, String key) {
        // True only when exactly one row was deleted; a missing key gives false.
        return preferencesDAO.deleteUserPreferenceByKey(userEmail, key) == 1;
    }


    @Override
    public void initUserTripCategories(String userEmail, List<TripCategory> tripCategoryList) {
        // Inserts each category one at a time; an empty list inserts nothing.
        for (TripCategory category : tripCategoryList) {
            tripCategoryDAO.insertTripCategory(category);
        }
    }

    @Override
    public List<TripCategory> listUserTripCategories(String userEmail, boolean onlyNamed) {
        // onlyNamed selects getAllNameByUser; otherwise every category of the user is returned.
        return onlyNamed ? tripCategoryDAO.getAllNameByUser(userEmail) : tripCategoryDAO.getAllByUser(userEmail);
    }

    @Override
    public void updateUserTripCategory(TripCategory tripCategory) {
        tripCategoryDAO.updateTripCategory(tripCategory);
    }

    @Override
    public void setCulture(String culture) {
        // The culture goes to both services, so the main and brandid requests use the same one.
        boUserService.setCulture(culture);
        boUserBIDService.setCulture(culture);
    }

    @Override
    public void sendCarData(String vin, SendingCarData carData) {
        userCarDelegate.sendCarData(vin, carData);
    }

    @Override
    public void getVehicleInfo(String vin, String immat) throws NoConnectivityException {
        userCarDelegate.getVehicleInfo(vin, immat);
    }

    @Override
    public void reloadUserCars(String userEmail) throws NoConnectivityException {
        List<UserCarBO> lcars = listUserCars(userEmail);
        for (UserCarBO myCar : lcars) {
            // Each car's contract, BTA contract and maintenance stamps are cleared before the
            // reload, so later requests for those cars fetch fresh data.
            resetCacheForCar(context, myCar.getVin());
        }
        userCarDelegate.reloadUserCars(reloadFromBO(getDateLastUpdate(this.context, REQUEST_RELOAD_DATA), this.timelimitReloadUserCars), userEmail);

    }

    @Override
    public UserContractBO getUserContract(String userEmail, String vin, String type) {
        return userCarDelegate.getUserContract(userEmail, vin, type);
    }

    @Override
    public void reloadUserContracts(String userEmail, String vin) throws NoConnectivityException {
        // The contract cache is tracked per VIN under REQUEST_CONTRACTS; the delegate receives
        // whether it expired.
        userCarDelegate.listUserContracts(reloadFromBO(getDateLastUpdateForCar(context, REQUEST_CONTRACTS, vin), this.timelimitListUserContracts), userEmail, vin);
    }

    @Override
    public void reloadUserContractBTA(String userEmail, String vin, String codeSecure) throws NoConnectivityException {
        // The BTA contract uses its own per-VIN stamp and its own limit, separate from the other
        // contracts.
        userCarDelegate.listUserContractBTA(reloadFromBO(getDateLastUpdateForCar(context, REQUEST_CONTRACT_BTA, vin), this.timeLimitlistUserContractBTA), userEmail, vin, codeSecure);
    }

    @Override
    public void checkToken() {
        // Only the brandid service checks the token; an invalid token comes back as a
        // BOTokenInvalidEvent.
        boUserBIDService.checkToken();
    }

    // ------------------------------------------------------------
    //
    // Token events
    //
    // -------------------------------------------------------------


    public void onEvent(BOTokenInvalidEvent event) {
        onTokenExpired();
    }

    public void onEvent(CarProtocolStrategyTokenInvalidEvent event) {
        onTokenExpired();
    }

    /**
     * Token failures from the BO service and from the car protocol meet here.
     * UserTokenInvalidEvent is posted only when a user is logged in locally, so a logged-out app
     * gets no prompt.
     */
    private void onTokenExpired() {

        String email = getConnectedUser();

        if (!TextUtils.isEmpty(email)) {
            EventBus.getDefault().post(new UserTokenInvalidEvent());
        }
    }

    // ------------------------------------------------------------
    //
    // API incompatible events
    //
    // -------------------------------------------------------------


    public void onEvent(BOApiIncompatible event) {
        // API incompatibility from either source is translated into one UserApiIncompatible event.
        EventBus.getDefault().post(new UserApiIncompatible());
    }

    public void onEvent(CarProtocolStrategyApiIncompatibleEvent event) {
        EventBus.getDefault().post(new UserApiIncompatible());
    }


    /**
     * Request names, used as suffixes of the PREF_LAST_UPDATE_ cache keys.
     */
    protected static final String REQUEST_RELOAD_DATA = "reloadData";
    protected static final String REQUEST_CONTRACTS = "reloadUserContracts";
    protected static final String REQUEST_CONTRACT_BTA = "reloadUserContractBTA";
    protected static final String REQUEST_GET_MAINTENANCE = "getUserCarMaintenanceInfo";
    protected static final String REQUEST_RELOAD_CARS = "reloadUserCars";
    /**
     * Cache durations in seconds, loaded from integer resources in the constructor.
     */
    protected long timelimitReloadUserCars ;
    protected long timelimitReloadData ;
    protected long timelimitGetUserCarMaintenanceInfo ;
    protected long timelimitListUserContracts;
    protected long timeLimitlistUserContractBTA;
    private static final long ONE_SECOND_IN_MILLIS = 1000L;
    /**
     * One-shot flag: the next cache check that reads it returns true and clears it, whichever
     * request made that check.
     */
    private   boolean forceReload;

    @Override
    public void setForceReload(boolean forceReload) {
        this.forceReload = forceReload;
    }

    private boolean reloadFromBO(long dateLastUpdateInSec, long timeCacheInSec) {
        boolean reload = false;
        if (forceReload) {
            reload = true;
            forceReload = false;
        } else {
            // A reload is due when the stamp is 0 (never stored or reset) or when now is past
            // stamp plus limit. Example: stamp 1000, limit 3600 gives a reload at now 4601 but not
            // at 4600. A negative stamp never reloads.
            if (dateLastUpdateInSec == 0 || (dateLastUpdateInSec > 0 && (System.currentTimeMillis() / ONE_SECOND_IN_MILLIS) > (dateLastUpdateInSec + timeCacheInSec))) {
                reload = true;
            }
        }
        return reload;
    }

}
