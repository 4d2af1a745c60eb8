/*
 * Stores and reads the app's back-office settings and its per-user and per-vehicle UI flags in the
 * default SharedPreferences file, through one process-wide instance. setSettingBO flattens a
 * settings object into many keys in a single editor batch, and the feature getters later read
 * those keys with fixed defaults, mostly false or the empty string. Keys built by joining a prefix
 * to a VIN, email, credential id or record id keep separate flags per vehicle or user inside the
 * same file. Lists and single objects are stored as Gson JSON strings and parsed back on read.
 * Writes go through Editor.apply, so a read made right after a write sees the new value in memory
 * while the disk write finishes in the background.
 */
package com.peldeto.mym.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.base.data.datasources.boModels.AssistanceRsaStatus;
import com.base.data.datasources.boModels.AssistanceRsaType;
import com.base.data.datasources.boModels.PromotedServices;
import com.base.data.datasources.boModels.SettingsBO;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peldeto.bouser.mym.bo.PromotedService;
import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mmx.user.iuser.bo.UserCarBO;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mmx.utility.logger.util.Logger;
import com.peldeto.mym.ChargeLocatorServiceParam;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * Holds no state besides the preferences handle and one cached charge-locator result, so every
 * caller that obtains it through getInstance shares the same view of the stored values.
 */
public class SharedPreferencesHelper {

    /*****************/
    /** Keys **/
    /*****************/
    private static final String PREF_EBOUTIQUE_ENABLE = "eboutique.enable";
    /**
     * This key and most keys up to the per-vehicle prefixes below are filled only by setSettingBO,
     * so their values change together when a new settings object is saved.
     */
    private static final String PREF_EBOUTIQUE_CONNECTPACK_URL = "eboutique.connectpacks_url";
    private static final String PREF_EBOUTIQUE_NAVCO_URL = "eboutique.navco_url";
    /**
     * Prefix joined directly to a VIN and then a numeric id, with no separator; for example, VIN
     * "ABC" and id 42 give the key "PREF_LMG_SHOW_ABC42". A stored false marks that pair as
     * already shown, and a missing key reads as true.
     */
    private static final String PREF_SHOW_LAST_MILE_GUIDANCE_PREFIX = "PREF_LMG_SHOW_";
    /**
     * Both the URL and its enable flag are written by setSettingBO and read back independently, so
     * a caller must check isSamsNavCoEnable before using getSamsNavcoURL.
     */
    private static final String PREF_SAMS_NAVCO_URL = "sams.navco.url";
    private static final String PREF_SAMS_ZAR_URL = "sams.zar.url";
    private static final String PREF_MOBILITY_PASS_V2_ENABLE = "mobility.pass.enable";
    private static final String PREF_MOBILITY_PASS_V2_URL = "mobility.pass.url";
    private static final String PREF_SAMS_NAVCO_URL_ENABLE = "sams.navco.url.enable";
    private static final String PREF_SAMS_ZAR_URL_ENABLE = "sams.zar.url.enable";
    private static final String PREF_SAMS_MYACCOUNT_URL = "ws_sams_myaccount.url";
    /**
     * This and the two keys nearby are prefixes joined to a VIN; each holds one PromotedService
     * serialised as JSON for that vehicle's notification bubble.
     */
    private static final String PREF_NOTIFICATION_BUBBLE_DIMBO_DISCOVER = "PREF_NOTIFICATION_BUBBLE_DIMBO_DISCOVER";
    private static final String PREF_NOTIFICATION_BUBBLE_SERVICESLIST = "PREF_NOTIFICATION_BUBBLE_SERVICESLIST";

    private static final String PREF_NOTIFICATION_BUBBLE_VIDEOS = "PREF_NOTIFICATION_BUBBLE_VIDEOS";

    /**
     * Prefix joined to a credential id, so each account gets its own flag; only the value true is
     * ever written.
     */
    private static final String PREF_DISABLE_DIMBO_CONGRATS = "disable_dimbo_congrats";
    private static final String PREF_SAMS_TMTS_URL = "sams.tmts.url";
    private static final String PREF_REMOTE_LEV_ENABLE = "remotelev.enable";
    private static final String PREF_LEV_DEMO_ENABLED = "PREF_LEV_DEMO_ENABLED";
    private static final String PREF_SAMS_REMOTE_LEV_URL = "lev.souscription.url";
    private static final String PREF_SAMS_TMTS_IN_WEBVIEW = "sams.tmts.in_webview";
    private static final String PREF_SAMS_REMOTELEV_IN_WEBVIEW = "sams.remotelev.in_webview";
    private static final String PREF_ASSISTANCE_BRAND_PHONE = "assistance.brand.phone";
    private static final String PREF_ASSISTANCE_RSA_ENABLE = "assistance.rsa.enable";
    private static final String PREF_ASSISTANCE_RSA_TYPE = "assistance.rsa.type";
    private static final String PREF_ASSISTANCE_RSA_STATUS = "assistance.rsa.status";
    private static final String PREF_PROMOTED_SERVICES = "promoted_services";
    private static final String PREF_ASSISTANCE_RSA_PHONE = "assistance.rsa.phone";
    private static final String PREF_RECALL_CAMPAIGNS_ENABLE = "recall_campaigns.enable";
    private static final String PREF_SSO_URL = "sso_url";
    private static final String PREF_SMART_APPS_ENABLE = "smartapps.enable";
    private static final String PREF_GDPR_KEY = "GDPR_KEY";
    /**
     * Written from the settings object; read by isFindMyCarEnable with a default of false.
     */
    private static final String PREF_FIND_MY_CAR_ENABLE = "findmycar.enable";
    private static final String PREF_SCAN_MY_CAR_ENABLE = "scan_mycar.enable";
    /**
     * This and the next two keys are plain scan-my-car flags set by UI code, not by setSettingBO,
     * and they read as false until first written.
     */
    private static final String PREF_SCAN_MY_CAR_VEHICLE_ADDED = "PREF_SCAN_MY_CAR_VEHICLE_ADDED";
    private static final String PREF_SCAN_MY_CAR_VEHICLE_DOWNLOAD ="PREF_SCAN_MY_CAR_VEHICLE_DOWNLOAD";
    private static final String PREF_SCAN_MY_CAR_VEHICLE_DOWNLOAD_ACTION = "PREF_SCAN_MY_CAR_VEHICLE_DOWNLOAD_ACTION";
    private static final String PREF_DEALER_LOCATOR_ENABLE="dealer_locator.enable";
    private static final String PREF_CHARGING_TIPS_FAQ_ENABLE="charging_tips_faq.enable";
    private static final String PREF_DIMBO_ENABLE="dimbo.enable";

    private static final String PREF_DIMBO_WEBVIEW_ENABLE="dimbo_webview.enable";
    private static final String PREF_CONTRACT_FINANCE ="financeContract.finance_url";
    private static final String PREF_CONTRACT_INSURANCE ="financeContract.assurance_url";

    private static final String PREF_SAVED_APP_VERSION = "PREF_SAVED_APP_VERSION";


    /**
     * Prefix joined to the user's email, so each signed-in account keeps its own welcome flag,
     * which reads as true until set.
     */
    private static final String PREF_WELCOME_SALEFORCE = "PREF_WELCOME_SALEFORCE_";
    /**
     * Used as a whole key with no suffix, so this welcome flag is shared by all users on the
     * device.
     */
    private static final String PREF_WELCOME_TIMELINE = "PREF_WELCOME_TIMELINE_";

    /**
     * Prefix joined to a VIN; the value is the id passed to saveSubmission for that vehicle, and
     * an empty string means none is kept.
     */
    private static final String PREF_ARC_EUROPE_ID_ = "PREF_ARC_EUROPE_ID_BY_VIN";

    private static final String PREF_SAMS_ENABLE = "sams.enable";

        /**
         * Copied from the nested services object of the settings; read by isSamsNavcoInWebview
         * with a default of false.
         */
        private static final String PREF_SAMS_NAVCO_IN_WEBVIEW = "sams.navco.in_webview";
        private static final String PREF_CONTACT_NO_CARE_URL = "PREF_CONTACT_NO_CARE_URL";
        private static final String PREF_CONTACT_FORM = "PREF_CONTACT_FORM";
        private static final String PREF_SEND_TO_NAV_ENABLE = "PREF_SEND_TO_NAV_ENABLE";
        private static final String PREF_TOASTS_ENABLED = "toasts.enable";
        /**
         * Prefix joined to a VIN for the inactivity dialog flag; a missing key reads as true,
         * meaning the dialog should still show.
         */
        private static final String PREF_O2C_PREFIX_INACTIVITY_VIN = "PREF_O2C_PREFIX_INACTIVITY_";
        /**
         * Prefix joined to a VIN for the on-boarding flag; clearShowOnBoardingO2C removes the key,
         * which brings the read back to its default of true.
         */
        private static final String PREF_O2C_PREFIX_ON_BOARDING_VIN = "PREF_O2C_PREFIX_ON_BOARDING_";
    private static final String PREF_POPUP_LIKE_APP_IGNORE = "PREF_POPUP_LIKE_APP_IGNORE";
    private static final String PREF_POPUP_LIKE_APP_COUNTER = "PREF_POPUP_LIKE_APP_COUNTER";

    /**
     * Int counter that reads as 0 until written; it is paired with the first-call flag below,
     * which reads as true until written.
     */
    private static final String PREF_PARTIAL_MAINTENANCE_MESSAGE_COUNTER =
            "PREF_PARTIAL_MAINTENANCE_MESSAGE_COUNTER";

    private static final String PREF_PARTIAL_MAINTENANCE_CALL = "PREF_PARTIAL_MAINTENANCE_CALL";


    /**
     * Same counter and first-call pattern as the partial maintenance keys, kept under separate
     * keys so the two messages are counted independently.
     */
    private static final String PREF_COMPLETE_MAINTENANCE_MESSAGE_COUNTER =
            "PREF_COMPLETE_MAINTENANCE_MESSAGE_COUNTER";

    private static final String PREF_COMPLETE_MAINTENANCE_CALL = "PREF_COMPLETE_MAINTENANCE_CALL";



    /**
     * Both scan-my-car info flags read as true until something writes false.
     */
    private static final String PREF_SCAN_MY_CAR_VEHICLE_INFO = "PREF_SCAN_MY_CAR_VEHICLE_INFO";
    private static final String PREF_SCAN_MY_CAR_VEHICLE_UPDATE = "PREF_SCAN_MY_CAR_VEHICLE_UPDATE";

    /**
     * Prefix joined to a VIN; the value is the epoch time in milliseconds at which the bubble was
     * closed, and 0 or a missing key means it was never closed.
     */
    private static final String PREF_PREFIX_CONNECTED_NOTIFICATION_BUBBLE = "PREF_PREFIX_CONNECTED_NOTIFICATION_BUBBLE_";

    /**
     * Prefix joined to a car's VIN; only the string value matters as the storage key, and the flag
     * reads as false until set for that VIN.
     */
    private final String SHOWN_STORED_DESTINATION = "SHWON_STORED_DESTINATION";


    /**
     * Same timestamp scheme as the connected notification bubble prefix, kept under a separate key
     * for the discover bubble.
     */
    private static final String PREF_PREFIX_CONNECTED_NOTIFICATION_BUBBLE_DIMBO_DISCOVER = "PREF_PREFIX_CONNECTED_NOTIFICATION_BUBBLE_DIMBO_DISCOVER_";

    /**
     * Instance constants like this one are final Strings used only as keys; being non-static
     * changes nothing about what is stored.
     */
    private final String PREF_O2C_KEY = "O2C_KEY";
    private final String PREF_O2C_SERVICE_ENABLE_KEY = "O2C_SERVICE_ENABLE_KEY";
    private final String PREF_O2C_SERVICE_URL_KEY = "O2C_SERVICE_URL_KEY";
    private final String PREF_O2C_MAINTENANCE_ENABLE_KEY = "O2C_MAINTENANCE_ENABLE_KEY";
    private final String PREF_O2C_MAINTENANCE_URL_KEY = "O2C_MAINTENANCE_URL_KEY";
    private final String PREF_O2C_BOUTIQUE_ENABLE_KEY = "O2C_BOUTIQUE_ENABLE_KEY";
    private final String PREF_O2C_BOUTIQUE_URL_KEY = "O2C_BOUTIQUE_URL_KEY";
    private final String PREF_O2C_SOS_KEY = "O2C_SOS_KEY";
    private final String PREF_MISTER_AUTO_URL_KEY = "MISTER_AUTO_URL_KEY";
    /**
     * Reads as true until written, so a fresh install reports the onboarding as shown until UI
     * code changes it.
     */
    private final String PREF_CHARGE_LOCATOR_ONBOARDING_IS_SHOWN= "CHARGE_LOCATOR_ONBOARDING_IS_SHOWN";
    /**
     * Reads as true until written, so the first run counts as a first connection.
     */
    private final String PREF_IS_BRAND_UNIVERSE_FIRST_CONNECTION= "PREF_IS_BRAND_UNIVERSE_FIRST_CONNECTION";
    private final String PREF_BRAND_UPDATE_ENABLE = "BRAND_UPDATE_ENABLE";
    private final String PREF_BRAND_UPDATE_WINDOWS_URL = "BRAND_UPDATE_WINDOWS_URL";
    private final String PREF_BRAND_UPDATE_MAC_URL = "BRAND_UPDATE_MAC_URL";
    /**
     * Field PREF_COOKIE_POLICY_URL : COOKIE POLICY
     */
    private final String PREF_COOKIE_POLICY_URL = "COOKIE_POLICY_URL";
    /**
     * Field PREF_PRIVACY_POLICY_URL : PRIVACY POLICY
     */
    private final String PREF_PRIVACY_POLICY_URL = "PRIVACY_POLICY_URL";
    private final String PREF_FIRST_TIME_PRECOND_FLAG_KEY = "FIRST_TIME_PRECOND";
    /**
     * Holds the CGU update time from the settings as a long; needCGURevalidation multiplies it by
     * 1000 to build a Date, so the stored value is in seconds.
     */
    private final String PREF_UPDATE_CGU = "UPDATE_CGU";
    private final String PREF_CULTURE_SAVED_UPDATE_NEEDED = "PREF_CULTURE_SAVED_UPDATE_NEEDED";
    private final String PREF_RATE_APP_FIRST_VIEW_DATE = "PREF_RATE_APP_FIRST_VIEW_DATE";
    private final String PREF_RATE_APP_COUNT_VIEWS = "PREF_RATE_APP_COUNT_VIEWS";
    /**
     * Plain string written by setTokenV2 and returned as-is, with an empty string when it was
     * never written.
     */
    private final String PREF_TOKEN_V2 = "PREF_TOKEN_V2";
    private final String PREF_LAST_UPDATE_REQUEST_RELOAD_DATA = "PREF_LAST_UPDATE_REQUEST_RELOAD_DATA";
    /**
     * The tab index reads as 0 and the performed id reads as 0 when never written.
     */
    private final String PREF_MAINTENANCE_CURRENT_TAB = "PREF_MAINTENANCE_CURRENT_TAB";
    private final String PREF_MAINTENANCE_CURRENTLY_PERFORMED_PREF_ID = "PREF_MAINTENANCE_CURRENTLY_PERFORMED_PREF_ID";
    private final String PREF_TIME_LINE_TODO = "PREF_TIME_LINE_TODO";
    private final String PREF_TIME_LINE_PERFORMED = "PREF_TIME_LINE_PERFORMED";
    private final String PREF_MILEAGE_UPDATE = "PREF_MILEAGE_UPDATE";

    private final String PREF_LCV_STELLANTIS = "PREF_LCV_STELLANTIS";
    /**
     * The raw value decides isCentralPRDV, which is true only for "1" in any case.
     */
    private final String PREF_PRDV_PARAMS = "PREF_PRDV_PARAMS";
    private final String PREF_PRDV_URL = "PREF_PRDV_URL";
    /**
     * isPrdvNative is true for "NATIF" in any case, and isPrdvActive is true for any non-empty
     * value.
     */
    private final String PREF_PRDV_TYPE = "PREF_PRDV_TYPE";
    private final String PREF_OCR_AWS = "PREF_OCR_AWS";
    private final String PREF_APP_SALESFORCE_SFID = "PREF_APP_SALESFORCE_SFID";

    /**
     * The enable flag and the five charge-locator strings below are read together by
     * getChargeLocatorService to build one parameter object.
     */
    private final String PREF_CHARGE_LOCATOR_SERVICE_ENABLE = "PREF_CHARGE_LOCATOR_SERVICE_ENABLE";
    private final String PREF_CHARGE_LOCATOR_SERVICE_URL = "PREF_CHARGE_LOCATOR_SERVICE_URL";
    private final String PREF_CHARGE_LOCATOR_SERVICE_ICON = "PREF_CHARGE_LOCATOR_SERVICE_ICON";
    private final String PREF_CHARGE_LOCATOR_SERVICE_APP_NAME = "PREF_CHARGE_LOCATOR_SERVICE_APP_NAME";

    private final String PREF_CHARGE_LOCATOR_SERVICE_APP_ID = "PREF_CHARGE_LOCATOR_SERVICE_APP_ID";

    private final String PREF_CHARGE_LOCATOR_SERVICE_PACKAGE_NAME = "PREF_CHARGE_LOCATOR_SERVICE_PACKAGE_NAME";


    /**
     * Customer-help keys are filled from setSettingBO and read back with a default of false for
     * the flag and empty strings for the contact values.
     */
    private final String PREF_CUSTOMERHELP_ENABLE = "PREF_CUSTOMERHELP_ENABLE";
    private final String PREF_CUSTOMERHELP_FAQ = "PREF_CUSTOMERHELP_FAQ";
    private final String PREF_CUSTOMERHELP_TEL = "PREF_CUSTOMERHELP_TEL";
    private final String PREF_CUSTOMERHELP_EMAIL = "PREF_CUSTOMERHELP_EMAIL";

    private final String PREF_CLUBV2_ENABLE = "PREF_CLUBV2_ENABLE";
    private final String PREF_CLUBV2_URL = "PREF_CLUBV2_URL";
    private final String PREF_CLUBV2_CGU = "PREF_CLUBV2_CGU";

    private final String PREF_CLUBV2_UNSUBSCRIBE = "PREF_CLUBV2_UNSUBSCRIBE";

    private final String PREF_RENT_ENABLE = "PREF_RENT_ENABLE";
    private final String PREF_RENT_URL = "PREF_RENT_URL";

    private final String PREF_VALET_ENABLE = "PREF_VALET_ENABLE";
    private final String PREF_VALET_URL = "PREF_VALET_URL";

    private static final String PREF_SAMS_TMTS_URL_ENABLE = "sams.tmts.url.enable";

    /**
     * Holds the release version string the user was last told about; empty until written.
     */
    private final String PREF_UPDATE_NEW_RELEASE_SHOWN_VERSION = "PREF_UPDATE_NEW_RELEASE_SHOWN_VERSION";

    /**
     * Two counters and two dates kept separately for OS-update and app-update messages; the dates
     * are stored as epoch milliseconds, with 0 meaning unset.
     */
    private final String PREF_UPDATE_MANAGEMENT_MESSAGE_COUNTER_OS = "PREF_UPDATE_MANAGEMENT_MESSAGE_COUNTER_OS";
    private final String PREF_UPDATE_MANAGEMENT_MESSAGE_COUNTER_MYM = "PREF_UPDATE_MANAGEMENT_MESSAGE_COUNTER_MYM";
    private final String PREF_UPDATE_MANAGEMENT_DATE_SHOWN_OS = "PREF_UPDATE_MANAGEMENT_DATE_SHOWN_OS";
    private final String PREF_UPDATE_MANAGEMENT_DATE_SHOWN_MYM = "PREF_UPDATE_MANAGEMENT_DATE_SHOWN_MYM";


    /**
     * Written both by setSettingBO and by setFullDigital, and read by isTMTSAlertEnabled, so the
     * three share one stored value.
     */
    private final String PREF_FULL_DIGITAL = "PREF_FULL_DIGITAL";

    private final String PREF_ALERT_LIST_VIEWED = "PREF_ALERT_LIST_VIEWED";

    /**
     * Holds a settings payload as an opaque string; this class never parses it.
     */
    private final String PREF_SETTINGS_UPDATE_BO ="PREF_SETTINGS_UPDATE_BO";

    /**
     * Holds the last clicked favourite dealer as Gson JSON.
     */
    private final String PREF_LAST_CLICKED_MARKER_FAVDEALER = "PREF_LAST_CLICKED_MARKER_FAVDEALER";

    /**
     * Holds the result of the latest getChargeLocatorService call; it is replaced on every call,
     * including with null when the service is disabled.
     */
    private ChargeLocatorServiceParam chargeLocatorService ;



    private final String PREF_DIMBO_ALERT = "PREF_DIMBO_ALERT";

    /**
     * Only ever read here, and with a null default rather than an empty string, so callers must
     * handle null.
     */
    private static final String PREF_LOGIN_TOKEN = "PREF_LOGIN_TOKEN";

    /**
     * volatile so that a thread reading the reference in getInstance sees a fully built instance
     * once another thread has published it.
     */
    private static volatile SharedPreferencesHelper sInstance;
    /**
     * Every getter and setter goes through this single handle, so all keys live in one namespace
     * and two keys with the same text would overwrite each other.
     */
    private final SharedPreferences sharedPreferences;
    // Private constructor.
    private SharedPreferencesHelper(Context context) {
        // To prevent someone from accessing this method by reflection.
        if (sInstance != null) {
            // Any second construction, for example through reflection after getInstance has run,
            // fails here, so the singleton stays the only instance.
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
        }

        // Resolves the application's default preferences file for the given context, so the
        // context only decides which package's file is opened.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

    }

    /**
     * This method is used to retrieve the instance of the class.
     * @return SharedPreferencesHelper: the instance of this class.
     */
    public static synchronized SharedPreferencesHelper getInstance(Context context) {
        // The context argument is used only by the first call that builds the instance; later
        // calls ignore it and return the existing one.
        if (sInstance == null) {
            // The method is already synchronized, so this inner lock and the second null check add
            // no further exclusion; they still leave exactly one instance.
            synchronized (SharedPreferencesHelper.class) {
                if (sInstance == null) {
                    // The constructor's guard passes here because sInstance is still null at this
                    // point.
                    sInstance = new SharedPreferencesHelper(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Each call opens its own editor and applies one key, so two consecutive calls are two
     * separate batches rather than one atomic change.
     */
    private void setBoolean(String pKey, boolean pValue) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(pKey, pValue);
        editor.apply();
    }

    /**
     * Same single-key pattern as setBoolean, for int values.
     */
    private void setInt(String pKey, int pValue) {

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(pKey, pValue);
        editor.apply();
    }

    /**
     * Passing null as pValue follows the platform rule for putString, which treats a null value as
     * removing the key.
     */
    private void setString(String pKey, String pValue) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(pKey, pValue);
        editor.apply();
    }

    /**
     * pValue must be non-null, since putLong takes a primitive and unboxing a null Long throws
     * NullPointerException.
     */
    private void setLong(String pKey, Long pValue) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(pKey, pValue);
        editor.apply();
    }


    /**
     * Returns the stored string unchanged, or an empty string if putSettingsUpdate was never
     * called.
     */
    public String getSettingsUpdate() {
        return sharedPreferences.getString(PREF_SETTINGS_UPDATE_BO, "");
    }

    public void putSettingsUpdate(String settings) {
        sharedPreferences.edit().putString(PREF_SETTINGS_UPDATE_BO,settings).apply();
    }

    /**
     * The flag is kept per email, so signing in with another account starts again from the default
     * of true.
     */
    public void setWelcomeSalesForce(boolean pValue, String email) {
        setBoolean(PREF_WELCOME_SALEFORCE + email, pValue);
    }

    public boolean isWelcomeSalesForce(String email) {
        return sharedPreferences.getBoolean(PREF_WELCOME_SALEFORCE + email, true);
    }

    /**
     * userCarBO must be non-null because its VIN builds the key; a car without a stored flag reads
     * as not shown.
     */
    public boolean isShownDestination(UserCarBO userCarBO){
        return sharedPreferences.getBoolean(SHOWN_STORED_DESTINATION + userCarBO.getVin(), false);
    }

    /**
     * Shared across users because the key has no suffix; reads as true until setWelcomeTimeline or
     * after clearWelcomeTimeline.
     */
    public boolean isWelcomeTimeline() {
        return sharedPreferences.getBoolean(PREF_WELCOME_TIMELINE, true);
    }

    public void setWelcomeTimeline(boolean pValue) {
        setBoolean(PREF_WELCOME_TIMELINE, pValue);
    }

    /**
     * Writes under the same VIN-suffixed key that isShownDestination reads.
     */
    public void setShownDestination(UserCarBO userCarBO, boolean pValue){
        setBoolean(SHOWN_STORED_DESTINATION + userCarBO.getVin(), pValue);
    }


   /**
    * Reads as false until setIgnorePopupLikeApp stores true.
    */
   public boolean isIgnorePopupLikeApp() {
        return sharedPreferences.getBoolean(PREF_POPUP_LIKE_APP_IGNORE, false);
    }

    /**
     * A missing key reads as true, so a pair is reported as not yet displayed until
     * addCheckDisplayed writes false for it.
     */
    public boolean isCheckDisplayed(String vin, Long id) {
        return sharedPreferences.getBoolean(PREF_SHOW_LAST_MILE_GUIDANCE_PREFIX+vin+id, true);
    }

    /**
     * Removing the key rather than writing true restores the default, so a later isCheckDisplayed
     * returns true again.
     */
    public void clearCheckDisplay(String vin, Long id) {
         sharedPreferences.edit().remove(PREF_SHOW_LAST_MILE_GUIDANCE_PREFIX+vin+id).apply();
    }

    /**
     * Writes false under the same vin-plus-id key that isCheckDisplayed reads.
     */
    public void addCheckDisplayed(String vin, Long id) {
         sharedPreferences.edit().putBoolean(PREF_SHOW_LAST_MILE_GUIDANCE_PREFIX+vin+id,false).apply();
    }
    
    public void setIgnorePopupLikeApp(boolean pValue ) {
        setBoolean(PREF_POPUP_LIKE_APP_IGNORE, pValue);
    }

    /**
     * settingsBO must be non-null, and so must the object returned by getServices, which is read
     * four times below. All puts are collected in one editor and applied at the end, so the whole
     * set reaches memory together.
     */
    public void setSettingBO(SettingsBO settingsBO) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(PREF_EBOUTIQUE_ENABLE, settingsBO.getEboutiqueEnabled());
        editor.putString(PREF_EBOUTIQUE_CONNECTPACK_URL, settingsBO.getEboutiqueConnectPacksURL());
        editor.putString(PREF_EBOUTIQUE_NAVCO_URL, settingsBO.getEboutiqueNavcoUrl());
        editor.putBoolean(PREF_SAMS_NAVCO_URL_ENABLE, settingsBO.getSamsNavcoEnabled());
        editor.putString(PREF_SAMS_NAVCO_URL, settingsBO.getSamsNavcoURL());
        editor.putBoolean(PREF_SAMS_ZAR_URL_ENABLE, settingsBO.getSamsZarEnabled());
        editor.putString(PREF_SAMS_ZAR_URL, settingsBO.getSamsZarURL());
        editor.putBoolean(PREF_SAMS_TMTS_URL_ENABLE, settingsBO.getSamsTmtsUrlEnable());
        editor.putString(PREF_SAMS_TMTS_URL, settingsBO.getSamsTmtsUrl());
        editor.putBoolean(PREF_REMOTE_LEV_ENABLE, settingsBO.getRemoteLevEnable());
        editor.putString(PREF_SAMS_REMOTE_LEV_URL, settingsBO.getRemoteLevUrl());
        editor.putString(PREF_ASSISTANCE_BRAND_PHONE, settingsBO.getAssistanceBrandPhone());
        editor.putBoolean(PREF_ASSISTANCE_RSA_ENABLE, settingsBO.getAssistanceRsaEnable());
        editor.putString(PREF_ASSISTANCE_RSA_PHONE, settingsBO.getAssistanceRsaPhone());
        editor.putBoolean(PREF_RECALL_CAMPAIGNS_ENABLE, settingsBO.getRecallCampaginEnable());
        editor.putString(PREF_SSO_URL, settingsBO.getSsoUrl());
        // The key name differs from its content: this stores the only-last-trip flag, which
        // isOnlyLastTripEnable reads back.
        editor.putBoolean(PREF_GDPR_KEY, settingsBO.getOnlyLastTripEnable());
        editor.putString(PREF_SAMS_MYACCOUNT_URL, settingsBO.getSamsMyaccountUrl());
        editor.putBoolean(PREF_O2C_SERVICE_ENABLE_KEY, settingsBO.getO2cServiceEnable());
        editor.putString(PREF_O2C_SERVICE_URL_KEY, settingsBO.getO2cServiceURL());
        editor.putBoolean(PREF_O2C_MAINTENANCE_ENABLE_KEY, settingsBO.getO2cEntretienEnable());
        editor.putString(PREF_O2C_MAINTENANCE_URL_KEY, settingsBO.getO2cEntretienURL());
        editor.putBoolean(PREF_O2C_BOUTIQUE_ENABLE_KEY, settingsBO.getO2cBoutiqueEnable());
        editor.putString(PREF_O2C_BOUTIQUE_URL_KEY, settingsBO.getO2cBoutiqueURL());
        editor.putString(PREF_O2C_SOS_KEY, settingsBO.getO2cPhoneSOS());
        editor.putString(PREF_MISTER_AUTO_URL_KEY, settingsBO.getMisterAutoUrl());
        editor.putBoolean(PREF_MOBILITY_PASS_V2_ENABLE, settingsBO.getMobilityPassV2Enable());
        editor.putString(PREF_MOBILITY_PASS_V2_URL, settingsBO.getMobilityPassV2Url());
        editor.putBoolean(PREF_BRAND_UPDATE_ENABLE, settingsBO.getBrandUpdateEnable());
        editor.putString(PREF_BRAND_UPDATE_WINDOWS_URL, settingsBO.getBrandUpdateWindowsURL());
        editor.putString(PREF_BRAND_UPDATE_MAC_URL, settingsBO.getBrandUpdateMacURL());
        editor.putString(PREF_COOKIE_POLICY_URL, settingsBO.getCookiePolicyUrl());
        editor.putString(PREF_PRIVACY_POLICY_URL, settingsBO.getPrivacyPolicyUrl());
        // Stored as a long in seconds; getUpdateCGU returns it and needCGURevalidation converts it
        // to milliseconds.
        editor.putLong(PREF_UPDATE_CGU, settingsBO.getUpdateCGU());
        editor.putBoolean(PREF_SCAN_MY_CAR_ENABLE, settingsBO.getScanMyCarEnable());
        editor.putString(PREF_CONTACT_NO_CARE_URL, settingsBO.getLogIncidentURL());
        // Both helpers return null for a null or empty list, and putString with null removes the
        // key, so the getters later find no stored JSON.
        editor.putString(PREF_ASSISTANCE_RSA_TYPE, getAssistanceRsaTypesJson(settingsBO.getAssistanceRsaTypes()));
        editor.putString(PREF_ASSISTANCE_RSA_STATUS, getAssistanceRsaStatusesJson(settingsBO.getAssistanceRsaStatuses()));
        // getServices is called once per flag, so it must return the same non-null object on each
        // call for these four values to come from one source.
        editor.putBoolean(PREF_SAMS_ENABLE, settingsBO.getServices().getSamsEnabled());
        editor.putBoolean(PREF_SAMS_NAVCO_IN_WEBVIEW, settingsBO.getServices().getSamsNavcoInWebview());
        editor.putBoolean(PREF_SAMS_TMTS_IN_WEBVIEW, settingsBO.getServices().getSamsTmtsInWebview());
        editor.putBoolean(PREF_SAMS_REMOTELEV_IN_WEBVIEW, settingsBO.getServices().getSamsRemotelevInWebview());
        // Stored in the same way as the RSA lists: a null or empty list leaves no key, and
        // getPromotedServices then returns null.
        editor.putString(PREF_PROMOTED_SERVICES, getPromotedServicesJson(settingsBO.getPromotedServices()));
        editor.putString(PREF_CONTACT_FORM, settingsBO.getContactForm());
        editor.putBoolean(PREF_SEND_TO_NAV_ENABLE, settingsBO.getSendToNavEnable());
        editor.putBoolean(PREF_FIND_MY_CAR_ENABLE, settingsBO.getFindMyCarEnable());
        editor.putBoolean(PREF_SMART_APPS_ENABLE, settingsBO.getSmartAppsEnable());
        editor.putBoolean(PREF_DEALER_LOCATOR_ENABLE, settingsBO.getDealerLocatorEnable());
        editor.putBoolean(PREF_CHARGING_TIPS_FAQ_ENABLE, settingsBO.getChargingTipsFaqEnable());
        editor.putBoolean(PREF_DIMBO_ENABLE, settingsBO.getDimboEnable());
        editor.putBoolean(PREF_DIMBO_WEBVIEW_ENABLE, settingsBO.getDimboInWebviewEnable());
        editor.putString(PREF_CONTRACT_FINANCE, settingsBO.getContractFinance());
        editor.putString(PREF_CONTRACT_INSURANCE, settingsBO.getContractInsurance());
        editor.putString(PREF_PRDV_PARAMS, settingsBO.getPrdvParams());
        editor.putBoolean(PREF_LCV_STELLANTIS, settingsBO.getLcvstellantis());
        editor.putString(PREF_PRDV_URL, settingsBO.getPrdvUrl());
        editor.putString(PREF_PRDV_TYPE, settingsBO.getPrdvType());
        // A null Boolean here is stored as false; this same guard is used for the OCR,
        // charge-locator, club, rent and valet flags.
        editor.putBoolean(PREF_OCR_AWS,
                settingsBO.getOcrAwsEnable() == null ? false : settingsBO.getOcrAwsEnable().booleanValue());
        editor.putString(PREF_APP_SALESFORCE_SFID, settingsBO.getAppSalesForceSFID());
        editor.putBoolean(PREF_CHARGE_LOCATOR_SERVICE_ENABLE,
                settingsBO.isChargeLocatorServiceEnable() == null ? false : settingsBO.isChargeLocatorServiceEnable().booleanValue());
        editor.putString(PREF_CHARGE_LOCATOR_SERVICE_URL, settingsBO.getChargeLocatorServiceURL());
        editor.putString(PREF_CHARGE_LOCATOR_SERVICE_ICON, settingsBO.getChargeLocatorServiceIcon());
        editor.putString(PREF_CHARGE_LOCATOR_SERVICE_APP_ID, settingsBO.getChargeLocatorServiceAppID());
        editor.putString(PREF_CHARGE_LOCATOR_SERVICE_APP_NAME, settingsBO.getChargeLocatorServiceAppName());
        editor.putString(PREF_CHARGE_LOCATOR_SERVICE_PACKAGE_NAME, settingsBO.getChargeLocatorServicePackageName());
        editor.putBoolean(PREF_CUSTOMERHELP_ENABLE, settingsBO.getCustomerHelpEnable());
        editor.putString(PREF_CUSTOMERHELP_FAQ, settingsBO.getCustomerHelpFAQ());
        editor.putString(PREF_CUSTOMERHELP_TEL, settingsBO.getCustomerHelpTel());
        editor.putString(PREF_CUSTOMERHELP_EMAIL, settingsBO.getCustomerHelpEmail());
        editor.putBoolean(PREF_CLUBV2_ENABLE,
                settingsBO.getClubV2Enable() == null ? false : settingsBO.getClubV2Enable().booleanValue());
        editor.putString(PREF_CLUBV2_URL, settingsBO.getClubURL());
        editor.putString(PREF_CLUBV2_CGU, settingsBO.getClubV2CGU());
        editor.putString(PREF_CLUBV2_UNSUBSCRIBE, settingsBO.getClubv2Unsubscribe());
        editor.putBoolean(PREF_RENT_ENABLE,
                settingsBO.getRentEnable() == null ? false : settingsBO.getRentEnable().booleanValue());
        editor.putString(PREF_RENT_URL, settingsBO.getRentURL());
        editor.putBoolean(PREF_VALET_ENABLE,
                settingsBO.getValet() == null ? false : settingsBO.getValet().booleanValue());
        editor.putString(PREF_VALET_URL, settingsBO.getValetURL());
        editor.putBoolean(PREF_FULL_DIGITAL, settingsBO.getFullDigital());
        // A single apply for the whole batch; getters called afterwards on this instance see every
        // new value at once.
        editor.apply();
    }

    /**
     * Reads as false until setSettingBO has stored a settings object.
     */
    public boolean isEboutiqueEnabled() {
        return sharedPreferences.getBoolean(PREF_EBOUTIQUE_ENABLE, false);
    }

    public String getEboutiqueConnectPacksURL() {
        return sharedPreferences.getString(PREF_EBOUTIQUE_CONNECTPACK_URL, "");
    }

    public boolean isSamsZarEnable() {
        return sharedPreferences.getBoolean(PREF_SAMS_ZAR_URL_ENABLE, false);
    }

    public boolean isSamsNavCoEnable() {
        return sharedPreferences.getBoolean(PREF_SAMS_NAVCO_URL_ENABLE, false);
    }

    /**
     * Copied from the nested services object in setSettingBO; false until then.
     */
    public boolean isSamsEnabled() {
          return sharedPreferences.getBoolean(PREF_SAMS_ENABLE, false);
      }

    public String getSamsNavcoURL() {
        return sharedPreferences.getString(PREF_SAMS_NAVCO_URL, "");
      }
    public String getSamsZarURL() {
        return sharedPreferences.getString(PREF_SAMS_ZAR_URL, "");
      }

    public String getEboutiqueNavcoUrl() {
        return sharedPreferences.getString(PREF_EBOUTIQUE_NAVCO_URL, "");
    }

    public String getSamsMyaccountUrl() {
        return sharedPreferences.getString(PREF_SAMS_MYACCOUNT_URL, "");
    }



    /**
     * The URL is stored regardless of its enable flag; isTmtsEnabled reports whether it is meant
     * to be used.
     */
    public String getTmtsUrl() {
        return sharedPreferences.getString(PREF_SAMS_TMTS_URL, "");
    }

    public boolean isTmtsEnabled(){
        return sharedPreferences.getBoolean(PREF_SAMS_TMTS_URL_ENABLE, false);
    }



    public String getRemoteLevUrl() {
        return sharedPreferences.getString(PREF_SAMS_REMOTE_LEV_URL, "");
    }

    public String getAssistanceBrandPhone() {
        return sharedPreferences.getString(PREF_ASSISTANCE_BRAND_PHONE, "");
    }

    public boolean isAssistanceRsaEnable() {
        return sharedPreferences.getBoolean(PREF_ASSISTANCE_RSA_ENABLE, false);
    }

    public String getAssistanceRsaPhone() {
        return sharedPreferences.getString(PREF_ASSISTANCE_RSA_PHONE, "");
    }

    /**
     * The VIN suffix keeps one id per vehicle; saving again for the same VIN replaces the previous
     * id.
     */
    public void saveSubmission(String vin, String vucId) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(PREF_ARC_EUROPE_ID_ + vin, vucId);
        editor.apply();
    }


    /**
     * Returns an empty string both when nothing was saved and after deleteIdForKeepTrack, so
     * callers cannot tell those two cases apart.
     */
    public String getIdForKeepTrack(String vin) {
        return sharedPreferences.getString(PREF_ARC_EUROPE_ID_ + vin, "");
    }

    /**
     * Writes an empty string instead of removing the key, which gives the same result as the
     * default on the next read.
     */
    public void deleteIdForKeepTrack(String vin) {
        setString(PREF_ARC_EUROPE_ID_ + vin, "");
    }

    /**
     * Uses a literal key that getLastCulture reads back with the same text.
     */
    public void setLastCulture(String _culture) {
        sharedPreferences.edit().putString("PREF_LAST_CULTURE", _culture).apply();
    }

    public boolean isRecallCampaignsEnable() {
        return sharedPreferences.getBoolean(PREF_RECALL_CAMPAIGNS_ENABLE, false);
    }


    /**
     * Set only through setLevDemoEnabled; it is not part of the settings batch.
     */
    public boolean isLevDemoEnabled() {
        return sharedPreferences.getBoolean(PREF_LEV_DEMO_ENABLED, false);
    }
    public void setLevDemoEnabled(boolean enabled) {
        setBoolean(PREF_LEV_DEMO_ENABLED, enabled);
    }

    public String getSsoUrl() {
        return sharedPreferences.getString(PREF_SSO_URL, "");
    }
    
    /**
     * Reads the key that setSettingBO fills from the only-last-trip flag of the settings.
     */
    public boolean isOnlyLastTripEnable() {
          return sharedPreferences.getBoolean(PREF_GDPR_KEY, false);
      }


    /**
     * Removing the key brings isWelcomeTimeline back to its default of true.
     */
    public void clearWelcomeTimeline() {
        sharedPreferences.edit().remove(PREF_WELCOME_TIMELINE).apply();
    }

    public void setToastsEnabled(boolean pValue){
        setBoolean(PREF_TOASTS_ENABLED, false);
    }



    /**
     * True until setShowDialogInactivity stores false for this VIN, so each vehicle shows the
     * dialog independently.
     */
    public boolean showDialogInactivity(String vin){
        return sharedPreferences.getBoolean(PREF_O2C_PREFIX_INACTIVITY_VIN+vin, true);
    }


    public void setShowDialogInactivity(String vin,boolean pValue){
        setBoolean(PREF_O2C_PREFIX_INACTIVITY_VIN+vin, pValue);
    }



    /**
     * True until setShowOnBoardingO2C stores false or after clearShowOnBoardingO2C removes the
     * key.
     */
    public boolean isShowOnBoardingO2C(String vin){
        return sharedPreferences.getBoolean(PREF_O2C_PREFIX_ON_BOARDING_VIN+vin, true);
    }


    public void setShowOnBoardingO2C(String vin,boolean pValue){
        setBoolean(PREF_O2C_PREFIX_ON_BOARDING_VIN+vin, pValue);
    }

    public void clearShowOnBoardingO2C(String vin){
        sharedPreferences.edit().remove(PREF_O2C_PREFIX_ON_BOARDING_VIN+vin).apply();
    }

    public boolean isO2cServiceEnable() {
        return sharedPreferences.getBoolean(PREF_O2C_SERVICE_ENABLE_KEY, false);
    }

    public String getO2cServiceURL() {
        return sharedPreferences.getString(PREF_O2C_SERVICE_URL_KEY, "");
    }

    public boolean isO2cMaintenanceEnable() {
        return sharedPreferences.getBoolean(PREF_O2C_MAINTENANCE_ENABLE_KEY, false);
    }

    public String getO2cMaintenanceURL() {
        return sharedPreferences.getString(PREF_O2C_MAINTENANCE_URL_KEY, "");
    }

    public boolean isO2cBoutiqueEnable() {
        return sharedPreferences.getBoolean(PREF_O2C_BOUTIQUE_ENABLE_KEY, false);
    }

    public String getO2cBoutiqueURL() {
        return sharedPreferences.getString(PREF_O2C_BOUTIQUE_URL_KEY, "");
    }

    /**
     * Defaults to true, so a device where the flag was never written reports the onboarding as
     * already shown.
     */
    public boolean isChargeLocatorOnboardingShown() {
        return sharedPreferences.getBoolean(PREF_CHARGE_LOCATOR_ONBOARDING_IS_SHOWN, true);
    }

    public void setChargeLocatorOnboardingShown(boolean pValue ) {
        setBoolean(PREF_CHARGE_LOCATOR_ONBOARDING_IS_SHOWN, pValue);
    }


    public String getO2CPhoneSOS() {
        return sharedPreferences.getString(PREF_O2C_SOS_KEY, "");
    }

    public String getMisterAutoUrl() {
        return sharedPreferences.getString(PREF_MISTER_AUTO_URL_KEY, "");
    }

    public boolean isMobilityPassV2Enabled() {
        return sharedPreferences.getBoolean(PREF_MOBILITY_PASS_V2_ENABLE, false);
    }

    public String getMobilityPassV2Url() {
        return sharedPreferences.getString(PREF_MOBILITY_PASS_V2_URL, "");
    }
    /**
     * Defaults to true, so the first read on a fresh install counts as the first connection.
     */
    public boolean isBrandUniverseFirstConnection() {
        return sharedPreferences.getBoolean(PREF_IS_BRAND_UNIVERSE_FIRST_CONNECTION, true);
    }
    public void setBrandUniverseFirstConnection(boolean isBrandUniverseFirstConnection) {
        setBoolean(PREF_IS_BRAND_UNIVERSE_FIRST_CONNECTION,isBrandUniverseFirstConnection);
    }


    /**
     * Shares its key with setSettingBO, so whichever of the two writes last decides the value.
     */
    public void setFullDigital(boolean pValue) {
        setBoolean(PREF_FULL_DIGITAL,pValue);
    }

    /**
     * Defaults to true, unlike most settings flags, so brand updates count as enabled before any
     * settings are saved.
     */
    public boolean isBrandUpdateEnable() {
        return sharedPreferences.getBoolean(PREF_BRAND_UPDATE_ENABLE, true);
    }

    public String getBrandUpdateWindowsURL() {
        return sharedPreferences.getString(PREF_BRAND_UPDATE_WINDOWS_URL, "");
    }

    public String getBrandUpdateMacURL() {
        return sharedPreferences.getString(PREF_BRAND_UPDATE_MAC_URL, "");
    }

    /**
     * Literal key; the selected VIN replaces the previous one.
     */
    public void setPrefVinSelected(String vin) {
        sharedPreferences.edit().putString("PREF_VIN_SELECTED", vin).apply();
    }

   /**
    * Stores the given set under a literal key, replacing any earlier set.
    */
   public void setPrefUinSelected(Set<String> vin) {
        sharedPreferences.edit().putStringSet("PREF_UIN_SELECTED", vin).apply();
    }




    /**
     * Defaults to true until setFirstTimePrecond stores false.
     */
    public boolean isFirstTimePrecond() {
        return sharedPreferences.getBoolean(PREF_FIRST_TIME_PRECOND_FLAG_KEY, true);
    }

    public void setFirstTimePrecond(boolean pValue) {
        setBoolean(PREF_FIRST_TIME_PRECOND_FLAG_KEY, pValue);
    }






    /**
     * Getter get cookies url
     */
    public String getCookiePrivacyUrl() {
        return sharedPreferences.getString(PREF_COOKIE_POLICY_URL, "");
    }


    /**
     * Getter get Privacy url
     */
    public String getPrivacyPolicyURL() {
        return sharedPreferences.getString(PREF_PRIVACY_POLICY_URL, "");
    }

    /**
     * Method getUpdateCGU ...
     *
     * @return long val : last date Cgu Update
     */
    public long getUpdateCGU() {
        // Returns 0 before any settings are saved, which needCGURevalidation turns into the epoch.
        return sharedPreferences.getLong(PREF_UPDATE_CGU, 0);
    }

    /**
     * Reads the key that setSettingBO fills from getLogIncidentURL.
     */
    public String getLogIncidentURL() {
        return sharedPreferences.getString(PREF_CONTACT_NO_CARE_URL, "");
    }

    /**
     * Method needCGURevalidation to check if there is a new CGU Available.
     *
     * @param pContext : Context
     * @return boolean val(true) : if new CGU is available and needs revalidation
     */
    public boolean needCGURevalidation(final Context pContext) {
        // The stored CGU time is in seconds, so it is multiplied by 1000L to give milliseconds;
        // the long literal keeps the product from overflowing int arithmetic.
        Date dateFromOptield = new Date(this.getUpdateCGU() * 1000L);
        // get lastValidationDate from user Preferences

        String lastCguValidatedPreferences = null;
        // Stays 0 when the preference is missing, which puts the last validation at the epoch.
        long timeAsLong = 0;

        // The preference name ends with the country code of the current locale, for example
        // "PARAM_CGU_VALIDATION_DATE_FR", so each country keeps its own validation date for the
        // signed-in email.
        lastCguValidatedPreferences = UserProfileService.getInstance().getUserPreference(MymService.getInstance().getUserEmail(), "PARAM_CGU_VALIDATION_DATE_" + pContext.getResources().getConfiguration().locale.getCountry());


        try {
            // The stored value is seconds as text; for example "1600000000" becomes 1600000000000
            // ms. A null or non-numeric string throws here.
            timeAsLong = Long.parseLong(lastCguValidatedPreferences) * 1000L;
        } catch (Exception e) {
            Logger.get().e(this.getClass(), " ","needCGURevalidation","An error occured =>",e);
            // A null or empty preference means the CGU was never validated, so the comparison goes
            // on with the epoch and any positive update time yields true.
            if (TextUtils.isEmpty(lastCguValidatedPreferences)) {
                timeAsLong = 0;
            } else {
                //the preference exists but we can not read it so the CGU is already validated then nothing to do
                return false;
            }
        }
        Date lastCguValidationDate = new Date(timeAsLong);
        // Debug log of the computed validation date; it has no effect on the result.
        Log.d("TEST", " Last CGU validation = " + lastCguValidationDate);

        // Compare
        return dateFromOptield.after(lastCguValidationDate);
    }

    /**
     * The counter reads as 0 until written; callers read it, change it and write it back through
     * the setter.
     */
    public int getCompleteMaintenanceMessageCounter(){
        return sharedPreferences.getInt(PREF_COMPLETE_MAINTENANCE_MESSAGE_COUNTER,0);
    }

    public void setCompleteMaintenanceMessageCounter(int pValue) {
        setInt(PREF_COMPLETE_MAINTENANCE_MESSAGE_COUNTER,pValue);
    }

    /**
     * True until setCompleteMaintenanceFirstCall stores false.
     */
    public boolean getCompleteMaintenanceFirstCall() {
        return sharedPreferences.getBoolean(PREF_COMPLETE_MAINTENANCE_CALL,true);
    }

    public void setCompleteMaintenanceFirstCall(boolean pValue ) {
        setBoolean(PREF_COMPLETE_MAINTENANCE_CALL,pValue);
    }

    /**
     * Kept separate from the complete-maintenance counter, so the two messages are counted
     * independently.
     */
    public int getPartialMaintenanceMessageCounter(){
        return sharedPreferences.getInt(PREF_PARTIAL_MAINTENANCE_MESSAGE_COUNTER,0);
    }

    public void setPartialMaintenanceMessageCounter(int pValue) {
        setInt(PREF_PARTIAL_MAINTENANCE_MESSAGE_COUNTER,pValue);
    }

    public boolean getPartialMaintenanceFirstCall() {
        return sharedPreferences.getBoolean(PREF_PARTIAL_MAINTENANCE_CALL,true);
    }

    public void setPartialMaintenanceFirstCall(boolean pValue ) {
        setBoolean(PREF_PARTIAL_MAINTENANCE_CALL,pValue);
    }

    /**
     * Defaults to true before setSettingBO has stored the scan-my-car flag, so the feature counts
     * as enabled until settings arrive.
     */
    public boolean isScanMyCarEnable() {
        return sharedPreferences.getBoolean(PREF_SCAN_MY_CAR_ENABLE, true);
    }



    /**
     * False until setPrefScanMyCarVehicleAdded stores true.
     */
    public boolean getPrefScanMyCarVehicleAdded() {
        return sharedPreferences.getBoolean(PREF_SCAN_MY_CAR_VEHICLE_ADDED, false);
    }


    public void setPrefScanMyCarVehicleAdded(boolean pValue) {
        setBoolean(PREF_SCAN_MY_CAR_VEHICLE_ADDED,pValue);
    }

    public void setPrefScanMyCarVehicleDownload(boolean pValue) {
        setBoolean(PREF_SCAN_MY_CAR_VEHICLE_DOWNLOAD,pValue);
    }

    /**
     * Reads the same key that setPrefScanMyCarVehicleDownload writes.
     */
    public boolean getPrefScanMyCarVehicleownload() {
        return sharedPreferences.getBoolean(PREF_SCAN_MY_CAR_VEHICLE_DOWNLOAD, false);
    }

    public boolean getPrefScanMyCarVehicleDownloadAction() {
        return sharedPreferences.getBoolean(PREF_SCAN_MY_CAR_VEHICLE_DOWNLOAD_ACTION, false);
    }

    public void setPrefScanMyCarVehicleDownloadAction(boolean pValue) {
        setBoolean(PREF_SCAN_MY_CAR_VEHICLE_DOWNLOAD_ACTION,pValue);
    }

    /**
     * False until setCultureSavedUpdateNeeded stores true.
     */
    public boolean isCultureSavedUpdateNeeded() {
        return sharedPreferences.getBoolean(PREF_CULTURE_SAVED_UPDATE_NEEDED,false);
    }

    public void setCultureSavedUpdateNeeded(boolean pValue) {
        setBoolean(PREF_CULTURE_SAVED_UPDATE_NEEDED,pValue);
    }






    /**
     * Returns null for a null or empty list, so no empty JSON array is ever stored for RSA types.
     */
    private String getAssistanceRsaTypesJson(List<AssistanceRsaType> pAssistanceRsaTypes) {
        String assistanceRsaTypesStr = null;
        if (pAssistanceRsaTypes != null && !pAssistanceRsaTypes.isEmpty()) {
            assistanceRsaTypesStr = new Gson().toJson(pAssistanceRsaTypes);
        }
        return assistanceRsaTypesStr;
    }
    /**
     * Same rule as getAssistanceRsaTypesJson: a null or empty list gives null rather than "[]".
     */
    private String getAssistanceRsaStatusesJson(List<AssistanceRsaStatus> pAssistanceRsaStatuses) {
        String assistanceRsaStatusesStr = null;
        if (pAssistanceRsaStatuses != null && !pAssistanceRsaStatuses.isEmpty()) {
            assistanceRsaStatusesStr = new Gson().toJson(pAssistanceRsaStatuses);
        }
        return assistanceRsaStatusesStr;
    }

    /**
     * Same rule for promoted services; a null or empty list gives null.
     */
    private String getPromotedServicesJson(List<PromotedServices> pPromotedServices) {
        String PromotedServices = null;
        if (pPromotedServices != null && !pPromotedServices.isEmpty()) {
            PromotedServices = new Gson().toJson(pPromotedServices);
        }
        return PromotedServices;
    }

    /**
     * Returns null when nothing was stored: getString yields the empty-string default, and Gson
     * returns null for empty input. Stored JSON is parsed into a list of AssistanceRsaType through
     * the TypeToken.
     */
    public List<AssistanceRsaType> getAssistanceRsaTypes() {
        Gson gson = new Gson();
        String assistanceRsaType= sharedPreferences.getString(PREF_ASSISTANCE_RSA_TYPE, "");
        List<AssistanceRsaType> assistanceRsaTypes = null;
        // getString with a non-null default never returns null for a missing key, so this check
        // lets the empty string through to Gson.
        if (assistanceRsaType != null) {
            Type type = new TypeToken<List<AssistanceRsaType>>() {}.getType();
            assistanceRsaTypes = gson.fromJson(assistanceRsaType, type);
        }
        return assistanceRsaTypes;
    }
    
    
    /**
     * Same read path as getAssistanceRsaTypes, returning null when no statuses were stored.
     */
    public List<AssistanceRsaStatus> getAssistanceRsaStatuses() {
        Gson gson = new Gson();
        String assistanceRsaStatus= sharedPreferences.getString(PREF_ASSISTANCE_RSA_STATUS, "");
        List<AssistanceRsaStatus> assistanceRsaStatuses = null;
        if (assistanceRsaStatus != null) {
            Type type = new TypeToken<List<AssistanceRsaStatus>>() {}.getType();
            assistanceRsaStatuses = gson.fromJson(assistanceRsaStatus, type);
        }
        return assistanceRsaStatuses;
    }

    /**
     * Parses the promoted-services JSON written by setSettingBO into PromotedService items, not
     * the PromotedServices type it was written from, so the JSON field names of both types must
     * match.
     */
    public List<PromotedService> getPromotedServices() {
        Gson gson = new Gson();
        String myPromotedServices= sharedPreferences.getString(PREF_PROMOTED_SERVICES, "");
        List<PromotedService> promotedServices = null;
        if (myPromotedServices != null) {
            Type type = new TypeToken<List<PromotedService>>() {}.getType();
            promotedServices = gson.fromJson(myPromotedServices, type);
        }
        return promotedServices;
    }

    public String getSavedAppVersion() {
        return sharedPreferences.getString(PREF_SAVED_APP_VERSION, "");
    }

    public void setSavedAppVersion(String pAppVersion) {
        setString(PREF_SAVED_APP_VERSION, pAppVersion);
    }

    /**
     * This and the next two flags come from the nested services object in the settings and read as
     * false until set.
     */
    public boolean isSamsNavcoInWebview() {
        return sharedPreferences.getBoolean(PREF_SAMS_NAVCO_IN_WEBVIEW, false);
    }

    public boolean isSamsTmtsInWebview() {
        return sharedPreferences.getBoolean(PREF_SAMS_TMTS_IN_WEBVIEW, false);
    }

    public boolean isSamsRemotelevInWebview() {
        return sharedPreferences.getBoolean(PREF_SAMS_REMOTELEV_IN_WEBVIEW, false);
    }

    /**
     * Defaults to true until setDocumentationCardNotification stores false.
     */
    public boolean isDocumentationCardNotification() {
        return sharedPreferences.getBoolean(PREF_SCAN_MY_CAR_VEHICLE_INFO,true);
    }



    public void setDocumentationCardNotification(boolean b) {
        setBoolean(PREF_SCAN_MY_CAR_VEHICLE_INFO,b);
    }




    /**
     * Defaults to true until setDocUpdateClicked stores false.
     */
    public boolean isDocUpdateClicked() {
        return sharedPreferences.getBoolean(PREF_SCAN_MY_CAR_VEHICLE_UPDATE,true);
    }

    public void setDocUpdateClicked(boolean b) {
        setBoolean(PREF_SCAN_MY_CAR_VEHICLE_UPDATE,b);
    }
    /**
     * Stores the current time in epoch milliseconds under the VIN-suffixed key.
     */
    public void setCloseConnectedNotificationsBubble(String vin) {
        setLong(PREF_PREFIX_CONNECTED_NOTIFICATION_BUBBLE+vin,(new Date().getTime()));
    }

    /**
     * A value of 0 means no close time was stored, so null is returned; any other value is turned
     * back into a Date.
     */
    public Date getDateCloseConnectedNotificationsBubble(String vin) {
        long dateTime = sharedPreferences.getLong(PREF_PREFIX_CONNECTED_NOTIFICATION_BUBBLE+vin,(long)0x00);
        if (dateTime == 0){
            return null;
        }else{
            Date dt = new Date();
            dt.setTime(dateTime);
            return dt;
        }
    }

    /**
     * Same timestamp scheme as setCloseConnectedNotificationsBubble, under the discover prefix.
     */
    public void setCloseConnectedNotificationsBubbleDimboDiscover(String vin) {
        setLong(PREF_PREFIX_CONNECTED_NOTIFICATION_BUBBLE_DIMBO_DISCOVER +vin,(new Date().getTime()));
    }

    /**
     * Returns null when no close time was stored for this VIN.
     */
    public Date getDateCloseConnectedNotificationsBubbleDimboDiscover(String vin) {
        long dateTime = sharedPreferences.getLong(PREF_PREFIX_CONNECTED_NOTIFICATION_BUBBLE_DIMBO_DISCOVER+vin,(long)0x00);
        if (dateTime == 0){
            return null;
        }else{
            Date dt = new Date();
            dt.setTime(dateTime);
            return dt;
        }
    }

    /**
     * Serialises the service with Gson and stores it under the VIN-suffixed key, replacing any
     * earlier one.
     */
    public void setNotificationBubbleServicesList(PromotedService promotedService, String vin) {

        Gson gson = new Gson();
        setString(PREF_NOTIFICATION_BUBBLE_SERVICESLIST+vin, gson.toJson(promotedService));


    }

    /**
     * Returns null when nothing was stored for this VIN, since the empty default makes Gson return
     * null.
     */
    public PromotedService getNotificationBubbleServicesList(String vin) {
        Gson gson = new Gson();
        String promotedServiceJson= sharedPreferences.getString(PREF_NOTIFICATION_BUBBLE_SERVICESLIST+vin, "");
        PromotedService promotedService = null;
        if (promotedServiceJson != null) {
            Type type = new TypeToken<PromotedService>() {}.getType();
            promotedService = gson.fromJson(promotedServiceJson, type);
        }
        return promotedService;

    }
    /**
     * Same storage scheme as setNotificationBubbleServicesList, under the videos prefix.
     */
    public void setNotificationBubbleVideos(PromotedService promotedService, String vin) {

        Gson gson = new Gson();
        setString(PREF_NOTIFICATION_BUBBLE_VIDEOS+vin, gson.toJson(promotedService));


    }

    /**
     * Returns null when no videos bubble was stored for this VIN.
     */
    public PromotedService getNotificationBubbleVideos(String vin) {
        Gson gson = new Gson();
        String promotedServiceJson= sharedPreferences.getString(PREF_NOTIFICATION_BUBBLE_VIDEOS+vin, "");
        PromotedService promotedService = null;
        if (promotedServiceJson != null) {
            Type type = new TypeToken<PromotedService>() {}.getType();
            promotedService = gson.fromJson(promotedServiceJson, type);
        }
        return promotedService;

    }

    /**
     * Returns null until putLastClickFavDealerInfo has stored a dealer.
     */
    public DealerBO getLastClickFavDealerInfo () {
        Gson gson = new Gson();
        String dealerJson= sharedPreferences.getString(PREF_LAST_CLICKED_MARKER_FAVDEALER, "");
        DealerBO dealerBO = null;
        if (dealerJson != null) {
            Type type = new TypeToken<DealerBO>() {}.getType();
            dealerBO = gson.fromJson(dealerJson, type);
        }
        return dealerBO;
    }

    /**
     * Replaces the previously stored dealer with the Gson JSON of this one.
     */
    public void putLastClickFavDealerInfo (DealerBO dealerBO) {
        setString(PREF_LAST_CLICKED_MARKER_FAVDEALER, new Gson().toJson(dealerBO));
    }

    /**
     * Same storage scheme as the other bubble setters, under the discover prefix.
     */
    public void setNotificationBubbleDimboDiscover(PromotedService promotedService, String vin) {

        Gson gson = new Gson();
        setString(PREF_NOTIFICATION_BUBBLE_DIMBO_DISCOVER +vin, gson.toJson(promotedService));

    }

    /**
     * Returns null when no discover bubble was stored for this VIN.
     */
    public PromotedService getNotificationBubbleDimboDiscover(String vin) {
        Gson gson = new Gson();
        String promotedServiceJson= sharedPreferences.getString(PREF_NOTIFICATION_BUBBLE_DIMBO_DISCOVER +vin, "");
        PromotedService promotedService = null;
        if (promotedServiceJson != null) {
            Type type = new TypeToken<PromotedService>() {}.getType();
            promotedService = gson.fromJson(promotedServiceJson, type);
        }
        return promotedService;

    }

    /**
     * Defaults to "none" rather than an empty string when no settings were saved.
     */
    public String getContactFrom() {
        return sharedPreferences.getString(PREF_CONTACT_FORM, "none");
    }

    public boolean isSendToNavEnable() {
        return sharedPreferences.getBoolean(PREF_SEND_TO_NAV_ENABLE, false);
    }

    public boolean isFindMyCarEnable() {
        return sharedPreferences.getBoolean(PREF_FIND_MY_CAR_ENABLE, false);
    }

    public boolean isSmartAppsEnable() {
        return sharedPreferences.getBoolean(PREF_SMART_APPS_ENABLE, false);
    }

    /**
     * This and the following one-line getters read flags and URLs from the settings batch, with
     * false or empty defaults.
     */
    public boolean isDealerLocatorEnable() {return sharedPreferences.getBoolean(PREF_DEALER_LOCATOR_ENABLE,false);}

    public boolean isChargingTipsFaqEnable(){ return sharedPreferences.getBoolean(PREF_CHARGING_TIPS_FAQ_ENABLE,false);}

    public boolean isDimboEnable() { return sharedPreferences.getBoolean(PREF_DIMBO_ENABLE,false); }

    public boolean isDimboWebviewEnable(){ return sharedPreferences.getBoolean(PREF_DIMBO_WEBVIEW_ENABLE,false);}

    public String getContractFinance(){return sharedPreferences.getString(PREF_CONTRACT_FINANCE,"");}

    public String getContractInsurance(){return sharedPreferences.getString(PREF_CONTRACT_INSURANCE,"");}


    /**
     * Written from getLcvstellantis in setSettingBO; false until then.
     */
    public boolean isLcvStellantis() { return sharedPreferences.getBoolean(PREF_LCV_STELLANTIS,false);}

    /**
     * Always stores true; the flag is kept per credential id.
     */
    public void setDisableDimboCongrats(String idCredential)  {

        setBoolean(PREF_DISABLE_DIMBO_CONGRATS +idCredential,true);
    }

    /**
     * False until setDisableDimboCongrats has run for this credential id.
     */
    public boolean isDisableDimboCongrats(String idCredential){
        return sharedPreferences.getBoolean(PREF_DISABLE_DIMBO_CONGRATS +idCredential, false);
    }



    public String getTokenV2() {
        return sharedPreferences.getString(PREF_TOKEN_V2,"");
    }

    public void setTokenV2(String pValue) {
        setString(PREF_TOKEN_V2,pValue);
    }

    /**
     * Reads as tab 0 until a tab is saved.
     */
    public int getCurrentMaintenanceTab(){
        return sharedPreferences.getInt(PREF_MAINTENANCE_CURRENT_TAB,0);
    }

    public void setCurrentMaintenanceTab(int pValue){
        setInt(PREF_MAINTENANCE_CURRENT_TAB,pValue);
    }

    /**
     * Reads as 0 until an id is saved.
     */
    public long getCurrentMaintenancePerformedId(){
        return sharedPreferences.getLong(PREF_MAINTENANCE_CURRENTLY_PERFORMED_PREF_ID,0);
    }

    public void setCurrentMaintenancePerformedId(long pValue){
        setLong(PREF_MAINTENANCE_CURRENTLY_PERFORMED_PREF_ID,pValue);
    }

    /**
     * Stores the given value unchanged; this class does not decide its time unit.
     */
    public void setPrefRateAppFirstViewDate(long ts) {
        sharedPreferences.edit().putLong(PREF_RATE_APP_FIRST_VIEW_DATE, ts).apply();
    }

    public long getPrefRateAppFirstViewDate() {
        return sharedPreferences.getLong(PREF_RATE_APP_FIRST_VIEW_DATE, 0);
    }

    /**
     * Views counter that reads as 0 until written.
     */
    public void setPrefRateAppCountViews(int countViews) {
        sharedPreferences.edit().putInt(PREF_RATE_APP_COUNT_VIEWS, countViews).apply();
    }

    public int getPrefRateAppCountViews() {
        return sharedPreferences.getInt(PREF_RATE_APP_COUNT_VIEWS, 0);
    }

    /**
     * Returns null, not an empty string, when no token is stored.
     */
    public String getLoginToken() {
        return sharedPreferences.getString(PREF_LOGIN_TOKEN, null);
    }

    /**
     * Reads back as 0 until a value is saved.
     */
    public void setPrefLastUpdateRequestReloadData(long pValue) {
        sharedPreferences.edit().putLong(PREF_LAST_UPDATE_REQUEST_RELOAD_DATA, pValue).apply();
    }

    public long getPrefLastUpdateRequestReloadData(){
        return sharedPreferences.getLong(PREF_LAST_UPDATE_REQUEST_RELOAD_DATA,0);
    }

    /**
     * False until setTimelineToDo stores true.
     */
    public boolean isTimelineToDo() {
        return sharedPreferences.getBoolean(PREF_TIME_LINE_TODO,false);
    }

    public void setTimelineToDo(boolean pValue) {
        setBoolean(PREF_TIME_LINE_TODO,pValue);
    }

    public boolean isTimelinePerformed() {
        return sharedPreferences.getBoolean(PREF_TIME_LINE_PERFORMED,false);
    }

    public void setTimelinePerformed(boolean pValue) {
        setBoolean(PREF_TIME_LINE_PERFORMED,pValue);
    }

    /**
     * False until setMileageUpdate stores true.
     */
    public boolean isMileageUpdated() {
        return sharedPreferences.getBoolean(PREF_MILEAGE_UPDATE,false);
    }

    public void setMileageUpdate(boolean pValue) {
        setBoolean(PREF_MILEAGE_UPDATE,pValue);
    }

    /**
     * True only for the stored value "1", compared without regard to case; an empty or missing
     * value gives false.
     */
    public boolean isCentralPRDV(){
        return "1".equalsIgnoreCase(sharedPreferences.getString(PREF_PRDV_PARAMS,""));
    }
    public String getPrdvUrl(){
        return sharedPreferences.getString(PREF_PRDV_URL,"");
    }

    /**
     * True only for "NATIF" in any case, so "natif" also matches and an empty value gives false.
     */
    public Boolean isPrdvNative(){
        return "NATIF".equalsIgnoreCase(sharedPreferences.getString(PREF_PRDV_TYPE,""));
    }
    /**
     * Any non-empty PRDV type counts as active, including values other than "NATIF".
     */
    public Boolean isPrdvActive(){
        return !TextUtils.isEmpty(sharedPreferences.getString(PREF_PRDV_TYPE,""));
    }
    /**
     * Returns a Boolean boxed from the stored primitive, so it is never null.
     */
    public Boolean isOcrAwsEnable() {
        return sharedPreferences.getBoolean(PREF_OCR_AWS, false);
    }
    public String getAppSaleforcesSFID () {
        return sharedPreferences.getString(PREF_APP_SALESFORCE_SFID,"");
    }

    /**
     * Reads the flag that setSettingBO stores as false when the source Boolean is null.
     */
    public Boolean isChargeLocatorServiceEnable (){
        return sharedPreferences.getBoolean(PREF_CHARGE_LOCATOR_SERVICE_ENABLE,false);
    }



    /**
     * Reads all five strings first, then builds the object only when the enable flag is true;
     * otherwise it returns null. The result is also kept in the chargeLocatorService field,
     * replaced on every call.
     */
    public ChargeLocatorServiceParam getChargeLocatorService (){
        String icon  = sharedPreferences.getString(PREF_CHARGE_LOCATOR_SERVICE_ICON,"");
        String name  = sharedPreferences.getString(PREF_CHARGE_LOCATOR_SERVICE_APP_NAME,"");
        String packageName  = sharedPreferences.getString(PREF_CHARGE_LOCATOR_SERVICE_PACKAGE_NAME,"");
        String url  = sharedPreferences.getString(PREF_CHARGE_LOCATOR_SERVICE_URL,"");
        String appId  = sharedPreferences.getString(PREF_CHARGE_LOCATOR_SERVICE_APP_ID,"");

        if (isChargeLocatorServiceEnable()) {
            // Argument order is url, icon, name, appId, packageName; missing strings come through
            // as empty strings.
            chargeLocatorService = new ChargeLocatorServiceParam(url, icon, name, appId, packageName);
        }else{
            chargeLocatorService = null;
        }

        return chargeLocatorService;

    }



    /**
     * The customer-help flag and contact strings below come from the settings batch and read as
     * false or empty until it is saved.
     */
    public Boolean isCustomerHelpEnable () {
        return sharedPreferences.getBoolean(PREF_CUSTOMERHELP_ENABLE, false);
    }

    public String getCustomerHelpFaq () {
        return sharedPreferences.getString(PREF_CUSTOMERHELP_FAQ, "");
    }
    public String getCustomerHelpTel () {
        return sharedPreferences.getString(PREF_CUSTOMERHELP_TEL, "");
    }
    public String getCustomerHelpEmail () {
        return sharedPreferences.getString(PREF_CUSTOMERHELP_EMAIL, "");
    }

    /**
     * Written with a null-to-false guard in setSettingBO.
     */
    public Boolean isClubV2Enable () {
        return sharedPreferences.getBoolean(PREF_CLUBV2_ENABLE, false);
    }

    public String getClubV2URL () {
        return sharedPreferences.getString(PREF_CLUBV2_URL, "");
    }

    public String getClubV2CGU () {
        return sharedPreferences.getString(PREF_CLUBV2_CGU, "");
    }

    public String getClubV2Unsubscribe () {
        return sharedPreferences.getString(PREF_CLUBV2_UNSUBSCRIBE, "");
    }

    /**
     * Written with a null-to-false guard in setSettingBO.
     */
    public Boolean isRentEnabe () {
        return sharedPreferences.getBoolean(PREF_RENT_ENABLE, false);
    }

    public String getRentURL () {
        return sharedPreferences.getString(PREF_RENT_URL, "");
    }

    /**
     * Written from getValet with a null-to-false guard in setSettingBO.
     */
    public Boolean isValetEnable () {
        return sharedPreferences.getBoolean(PREF_VALET_ENABLE, false);
    }

    public String getValetURL () {
        return sharedPreferences.getString(PREF_VALET_URL, "");
    }
    

    /**
     * Reads the literal key written by setLastCulture.
     */
    public String getLastCulture() {
        return sharedPreferences.getString("PREF_LAST_CULTURE", "");
    }






    /**
     * Empty until a version is recorded through setUpdateNewReleaseVersionShown.
     */
    public String getUpdateNewReleaseVersionShown() {
        return sharedPreferences.getString(PREF_UPDATE_NEW_RELEASE_SHOWN_VERSION,"");
    }

    public void setUpdateNewReleaseVersionShown(String pVersion) {
        setString(PREF_UPDATE_NEW_RELEASE_SHOWN_VERSION,pVersion);
    }

    /**
     * OS-update counter, read as 0 until written; kept apart from the app-update counter.
     */
    public int getUpdateManagementMessageCounterOS(){
        return sharedPreferences.getInt(PREF_UPDATE_MANAGEMENT_MESSAGE_COUNTER_OS,0);
    }

    public void setUpdateManagementMessageCounterOS(int pValue) {
        setInt(PREF_UPDATE_MANAGEMENT_MESSAGE_COUNTER_OS,pValue);
    }

    public int getUpdateManagementMessageCounterMYM(){
        return sharedPreferences.getInt(PREF_UPDATE_MANAGEMENT_MESSAGE_COUNTER_MYM,0);
    }

    public void setUpdateManagementMessageCounterMYM(int pValue) {
        setInt(PREF_UPDATE_MANAGEMENT_MESSAGE_COUNTER_MYM,pValue);
    }

    /**
     * A null date is stored as 0, the same value read back when nothing was stored, so both cases
     * look alike to the getter.
     */
    public void setUpdateManagementDateShownOS(Date pValue) {
        if(pValue==null){
            setLong(PREF_UPDATE_MANAGEMENT_DATE_SHOWN_OS,0L);
        }else {
            setLong(PREF_UPDATE_MANAGEMENT_DATE_SHOWN_OS, pValue.getTime());
        }
    }

    /**
     * Returns epoch milliseconds boxed as Long, with 0 meaning unset or cleared.
     */
    public Long getUpdateManagementDateShownOS(){
        return sharedPreferences.getLong(PREF_UPDATE_MANAGEMENT_DATE_SHOWN_OS,0);
    }

    /**
     * Same null-to-0 rule as setUpdateManagementDateShownOS, under the app-update key.
     */
    public void setUpdateManagementDateShownMYM(Date pValue) {
        if(pValue==null){
            setLong(PREF_UPDATE_MANAGEMENT_DATE_SHOWN_MYM,0L);
        }else {
            setLong(PREF_UPDATE_MANAGEMENT_DATE_SHOWN_MYM, pValue.getTime());
        }
    }

    /**
     * Returns epoch milliseconds, or 0 when unset or cleared with null.
     */
    public Long getUpdateManagementDateShownMYM(){
        return sharedPreferences.getLong(PREF_UPDATE_MANAGEMENT_DATE_SHOWN_MYM,0);
    }


    /**
     * Reads the full-digital key, so this result follows whichever of setSettingBO or
     * setFullDigital last wrote it.
     */
    public boolean isTMTSAlertEnabled(){ return sharedPreferences.getBoolean(PREF_FULL_DIGITAL,false); }

    /**
     * False until setAlertListViewed stores true.
     */
    public boolean isAlertListViewed(){ return sharedPreferences.getBoolean(PREF_ALERT_LIST_VIEWED,false); }

    public void setAlertListViewed(boolean pValue){ setBoolean(PREF_ALERT_LIST_VIEWED,pValue); }

    /**
     * False until setDIMBOAlertVisible stores true.
     */
    public boolean isDIMBOAlertVisible(){ return sharedPreferences.getBoolean(PREF_DIMBO_ALERT,false); }

    public void setDIMBOAlertVisible(boolean pValue) { setBoolean(PREF_DIMBO_ALERT, pValue); }
    
   public boolean isRemoteLevEnabled(){ return true; }


    public boolean isToastsEnabled(){
        return false;
    }


}
