/*
 * App-wide values: intent keys built on the package name, maintenance and informative value
 * strings, service type names in upper and lower case, BTA and SAMS contract status numbers, and
 * navigation and timeline identifiers. IntDef annotations restrict some int parameters to listed
 * values. Contact-form, vehicle-type and notification keys are also kept here.
 */
package com.peldeto.mym.utilities;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Constants used throughout the application.
 */
public class Constants {

    public static final int SNACKBAR_DISPLAY_DURATION = 5000;

    public static final int SUCCESS_RESULT = 0;
    public static final int FAILURE_RESULT = 1;
    /**
     * Prefix for intent keys; RECEIVER resolves to "com.peldeto.mym.RECEIVER".
     */
    public static final String PACKAGE_NAME = "com.peldeto.mym";
    public static final String RECEIVER = PACKAGE_NAME + ".RECEIVER";
    /**
     * Built from compile-time constants, so these stay constant expressions usable in switch cases
     * and annotations.
     */
    public static final String RESULT_DATA_KEY = PACKAGE_NAME + ".RESULT_DATA_KEY";
    public static final String LOCATION_DATA_EXTRA = PACKAGE_NAME + ".LOCATION_DATA_EXTRA";
    public static final long SFID_EXPIRED_IN = 12;
    /**
     * Month first, then day, then four-digit year; in SimpleDateFormat patterns, MM is month while
     * mm would be minutes.
     */
    public static final String MY_DATE_FORMAT = "MM-dd-yyyy";

    // General constant
    public static final String LOGS = "logs";

    // LOV with complete maintenance down
    public static final String COMPLETE_MAINTENANCE_UNAVAILABLE = "informative_complete";

    // LOV with partial maintenance down
    public static final String PARTIAL_MAINTENANCE_UNAVAILABLE = "informative_partial";

    // LOV with partial maintenance in progress
    public static final String PARTIAL_MAINTENANCE_IN_PROGRESS = "non_blocking";

    /**
     * "blocking" is a substring of "non_blocking", so only exact equals checks tell the two states
     * apart.
     */
    public static final String MAINTENANCE_BLOCKING = "blocking";
    public static final String MANDATORY_UPDATE = "mandatory_update";

    public static final String SOURCE_O2C = "o2c";

    /**
     * Upper-case service names; the lower-case forms used by ServiceConnected are separate values,
     * so comparisons across them need case folding or the matching set.
     */
    public static final String TYPE_NAVCOZAR = "NAVCOZAR";
    public static final String TYPE_NAVCO = "NAVCO";
    public static final String TYPE_REMOTELEV = "REMOTELEV";
    public static final String TYPE_ZAR = "ZAR";
    public static final String TYPE_TMTS = "TMTS";
    public static final String TYPE_SERVICES = "services";
    public static final String TYPE_DIMBO = "dimbo";
    public static final String TYPE_BTA = "bta";

    /*
     * Protocol format: NAVCO / NAVCOZAR / REMOTELEV
     */
    public interface ServiceConnected {
        /**
         * "remotelev" is a prefix of the BEV and PHEV values, so startsWith on it matches all
         * three, while startsWith on "remotelev_" matches only BEV and PHEV.
         */
        String REMOTE_LEV_ALL        = "remotelev";
        String REMOTE_LEV_BEV        = "remotelev_bev";
        String REMOTE_LEV_PHEV       = "remotelev_phev";
        /** The intersection of PHEV remotelev and BEV remotelev */
        String REMOTE_LEV_           = "remotelev_";
        String TMTS                  = "tmts";
        String NAVCOZAR              = "navcozar";
        /**
         * "navco" is a prefix of "navcozar" and "zar" a substring of it, so prefix or contains
         * checks on NAV_CO or ZAR also match NAVCOZAR.
         */
        String NAV_CO                = "navco";
        String ZAR                   = "zar";
        String DIMBO                 = "dimbo";
    }

    public static final String FDS_NAS01 = "NAS01";
    public static final String FDS_NAO02 = "NAO02";
    public static final String FDS_NBM01 = "NBM01";
    public static final String FDS_NCG01 = "NCG01";

    // BTA status constantes
    /** BTA_STATUS: STANDBY[1]**/
    public static final int STATUS_STANDBY = 1;
    /** BTA_STATUS: ACTIVE[2]**/
    public static final int STATUS_ACTIVE = 2;
    /** BTA_STATUS: SUSPENDED[3]**/
    public static final int STATUS_SUSPENDED = 3;
    /** BTA_STATUS: TERMINATED[4]**/
    public static final int STATUS_TERMINATED = 4;
    /** BTA_STATUS: CANCELED[6]**/
    public static final int STATUS_CANCELED = 6;
    /** BTA_STATUS: TERMINATED_FOR_LOSS[7]**/
    public static final int STATUS_TERMINATED_FOR_LOSS = 7;
    /** BTA_STATUS: TERMINATED_EXPIRED[8]**/
    public static final int STATUS_TERMINATED_EXPIRED = 8;
    /** BTA_STATUS: TERMINATED_STANDBY_TIME[12]**/
    public static final int STATUS_TERMINATED_STANDBY_TIME = 12;

    /*
     * BTA_STATUS: PENDING_ACTIVATION[101]
     * Service product not active (need activation)
     **/
    public static final int STATUS_PENDING_ACTIVATION = 101;
    /*
     * BTA_STATUS: PENDING_ASSOCIATION[102]
     * Service product not active (need to associate vehicle)
     **/
    public static final int STATUS_PENDING_ASSOCIATION = 102;
    /*
     * BTA_STATUS: PENDING_SUBSCRIPTION[103]
     * Service product not active (need to select service level)
     */
    public static final int STATUS_PENDING_SUBSCRIPTION = 103;

    // SAMS contract statuses
    public static final int CONTRACTS_STATUS_SAMS_CANCELLED = 104;
    /**
     * These SAMS values 104, 108 and 111 do not collide with the BTA pending statuses 101 to 103
     * above.
     */
    public static final int CONTRACTS_STATUS_SAMS_TERMINATED = 108;
    public static final int CONTRACTS_STATUS_SAMS_DEACTIVATED = 111;


    // Error VIN format errors
    public static final int ERROR_VEHICLE_DS = 106;
    public static final int ERROR_VEHICLE_VX = 214;
    public static final int ERROR_VEHICLE_OP = 215;
    /**
     * Lower-case OS type strings, where "all" covers every platform alongside a specific one.
     */
    public static final String OS_TYPE_ANDROID = "android";
    public static final String OS_TYPE_ALL = "all";

    // Information
    public static final String INFORMATIVE_MYM_OBSOLETE = "mym_obsolete";
    public static final String INFORMATIVE_OS_OBSOLETE = "os_obsolete";
    public static final String INFORMATIVE_NEW_RELEASE = "new_release";

    // NAVIGATION_ENABLED_SERVICE
    public static final int NAVIGATION_CONNECTION = 0;
    /**
     * With NAVIGATION_CONNECTION, these cover 0 to 6 once each, though listed out of order; a new
     * entry needs 7 or more to stay distinct.
     */
    public static final int NAVIGATION_DIMBO = 6;
    public static final int NAVIGATION_REMOTELEV = 5;
    public static final int NAVIGATION_EBOUTIQUE_NAVCO_ZAR = 4;
    public static final int NAVIGATION_SAMS_ZAR = 2;
    public static final int NAVIGATION_SAMS_NAC_CO = 1;
    public static final int NAVIGATION_TMTS = 3;

    // Timeline type Pur chart driver / Price Online Order
    public static final int TIMELINE_PCD = 0;
    public static final int TIMELINE_OV = 1;
    /**
     * With no Retention given, this annotation gets Java's default CLASS retention; lint then
     * accepts only TIMELINE_PCD or TIMELINE_OV where it annotates an int.
     */
    @IntDef({TIMELINE_PCD, TIMELINE_OV})
    public @interface TypeTimeline {}

    public static final int BTA_LEVEL_MONITORING = 1;
    public static final int BTA_LEVEL_MAPPING = 2;
    public static final int BTA_LEVEL_TRACKING = 3;
    /**
     * SOURCE retention means only lint sees this restriction; nothing is kept for runtime checks.
     */
    @IntDef({BTA_LEVEL_MONITORING, BTA_LEVEL_MAPPING, BTA_LEVEL_TRACKING})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ServiceConMode {}

    /**
     * Starts with "&", so it is appended to a URL that already carries a query string.
     */
    public static final String BRAND_UNIVERSE_COOKIE_PARAM = "&firstConnection=true";

    public static final String CONTACT_FORM_C1ST = "c1st";
    public static final String CONTACT_FORM_IN_HOUSE = "non-care";
    public static final String CONTACT_FORM_NONE = "none";

    // Electric car type
    public static final int TYPE_VEHICLE_BEV = 4;
    /**
     * Vehicle type codes: BEV is 4 and PHEV is 3.
     */
    public static final int TYPE_VEHICLE_PHEV = 3;

    public static final String CHANNEL_ID = "CHANNEL_ID";

    // Trust phone number redirection
    public static final int TRUST_PHONE_EDIT = 2;
    public static final String TRUST_PHONE_NAV_EXTRA = "TRUST_PHONE_NAV";


}
