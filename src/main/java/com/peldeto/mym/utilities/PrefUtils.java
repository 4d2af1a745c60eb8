/*
 * Holds the shared key names for per-user preferences and clears one vehicle's entries from the
 * user profile store. Keys whose value ends in an underscore are prefixes, and a VIN is appended
 * to them to form per-vehicle keys. deletePreferencesForVin builds six such keys and asks
 * UserProfileService to remove each one for the given profile id. The stored entries are matched
 * by the string values, so changing a value leaves older saved entries under the old key, while
 * renaming a field does not.
 */
package com.peldeto.mym.utilities;

import android.content.Context;

import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;

public final class PrefUtils {

    // --------------------------------------------------------------------------------------------
    // Country/language settings
    // --------------------------------------------------------------------------------------------

    public static final String PREF_LAST_CULTURE = "PREF_LAST_CULTURE";

    // --------------------------------------------------------------------------------------------
    // Not categorized
    // --------------------------------------------------------------------------------------------

    public static final String PREF_FAV_DEALER_CHANGED = "PREF_FAV_DEALER_CHANGED";
    /**
     * The trailing underscore marks this as a per-vehicle prefix, so for VIN "VF3ABC" the full key
     * is "PREF_LAST_SEEN_CAR_INFO_BADGE_DATE_VF3ABC".
     */
    public static final String PREF_LAST_SEEN_CAR_INFO_BADGE_DATE = "PREF_LAST_SEEN_CAR_INFO_BADGE_DATE_";
    public static final String PREF_REDIRECT_MYDS_DIALOG = "PREF_REDIRECT_MYDS_DIALOG";
    public static final String PREF_ERROR_VERSION_INCOMPATIBLE = "PREF_ERROR_VERSION_INCOMPATIBLE";
    public static final String PREF_LAST_SEEN_RCC_VERSION = "PREF_LAST_SEEN_RCC_VERSION_";
    public static final String PREF_UIN_SELECTED = "PREF_UIN_SELECTED";
    public static final String PREF_PROTOCOL_SELECTED = "PREF_PROTOCOL_SELECTED";
    public static final String PREF_INVALID_SMARTAPPS_TRIP_YEAR = "PREF_INVALID_SMARTAPPS_TRIP_YEAR_";
    public static final String PREF_UNIT_CONSUMPTION = "PREF_UNIT_CONSUMPTION";
    public static final String PREF_UNIT_COUNTRY = "PREF_UNIT_COUNTRY";
    public static final String PREF_UNIT_DISTANCE = "PREF_UNIT_DISTANCE";
    public static final String PREF_UNIT_VOLUME = "PREF_UNIT_VOLUME";
    public static final String PREF_UNIT_FUEL_PRICE = "PREF_UNIT_FUEL_PRICE";
    public static final String PREF_UNIT_CURRENCY = "PREF_UNIT_CURRENCY";
    public static final String PREF_FOR_FUEL_PRICE = "PREF_FOR_FUEL_PRICE";
    public static final String PREF_VIN_SELECTED = "PREF_VIN_SELECTED";
    public static final String PREF_LAST_SEEN_MAPCARE_VERSION = "PREF_LAST_SEEN_MAPCARE_VERSION_";
    public static final String PREF_LAST_SEEN_NAC_MAPS_VERSION = "PREF_LAST_SEEN_NAC_MAPS_VERSION_";
    /**
     * The field name says SOFT but the stored key says SOFTWARE, and only the value matters when
     * entries are read or removed.
     */
    public static final String PREF_LAST_SEEN_NAC_SOFT_VERSION = "PREF_LAST_SEEN_NAC_SOFTWARE_VERSION_";
    public static final String PREF_LAST_SEEN_TRIP_DATE = "PREF_LAST_SEEN_TRIP_DATE_";
    public static final String PREF_BADGER_LAST_SEEN_TRIP_DATE = "PREF_BADGER_LAST_SEEN_TRIP_DATE_";
    /**
     * The field names here carry FOR_VIN but the key values do not, so search for the value and
     * not the name when tracing stored data.
     */
    public static final String PREF_FOR_VIN_NOTIFICATION_MAINTENANCE_DISMISSED = "PREF_NOTIFICATION_MAINTENANCE_DISMISSED_";
    public static final String PREF_FOR_VIN_NOTIFICATION_FUEL_DISMISSED = "PREF_NOTIFICATION_FUEL_DISMISSED_";
    public static final String PREF_FOR_VIN_NOTIFICATION_MAINTENANCE_WHEN = "PREF_NOTIFICATION_MAINTENANCE_WHEN_";
    public static final String PREF_NEXT_MAINTENANCE_DISTANCE = "PREF_NEXT_MAINTENANCE_DISTANCE";
    public static final String PREF_NEXT_MAINTENANCE_DAYS = "PREF_NEXT_MAINTENANCE_DAYS";
    public static final String PREF_NEXT_MAINTENANCE_PASSED = "PREF_NEXT_MAINTENANCE_PASSED";
    public static final String PREF_LAST_COUNT_UNIVERSE_NOTIFICATION = "PREF_LAST_COUNT_UNIVERSE_NOTIFICATION";
    public static final String PREF_LAST_TIMESTAMP_UNIVERSE_NOTIFICATION = "PREF_LAST_TIMESTAMP_UNIVERSE_NOTIFICATION";
    public static final String PREF_PRIVILEGE_POPUP_IS_DISPLAY = "PREF_PRIVILEGE_POPUP_IS_DISPLAY_";
    public static final String PREF_HAS_INVALID_NEW_TRIPS = "PREF_HAS_INVALID_NEW_TRIPS_";
    public static final String PREF_SHOW_SMARTAPPS_BANNER = "PREF_SHOW_SMARTAPPS_BANNER";
    public static final String PREF_DEBUG_BYPASS_MIDDLEWARE_ENV = "PREF_DEBUG_BYPASS_MIDDLEWARE_ENV";
    /**
     * This key has no PREF_ prefix, so it does not follow the naming pattern of its neighbours.
     */
    public static final String PREF_USER_APP_TUTO_SHOWN = "APP_TUTO_SHOWN";
    public static final String PREF_NOTIFICATION_CONTENT = "PREF_NOTIFICATION_CONTENT";
    public static final String PREF_NOTIFICATION_TITLE = "PREF_NOTIFICATION_TITLE";
    /**
     * Despite the PREF_ field name, the stored key begins with PARAM_ and ends in an underscore,
     * so it is a prefix for a suffixed key.
     */
    public static final String PREF_USER_CGU_VALIDATE = "PARAM_CGU_VALIDATION_DATE_";

    /**
     * These values equal their names and have no trailing underscore, unlike the per-vehicle
     * prefixes above.
     */
    public static final String CEA_ENVIRONMENT = "CEA_ENVIRONMENT";
    public static final String CEA_CLIENT_ID = "CEA_CLIENT_ID";
    public static final String CEA_CLIENT_SECRET = "CEA_CLIENT_SECRET";
    public static final String CEA_BRAND = "CEA_BRAND";


    /**
     * The class is final and has only static members, so the private constructor leaves no way to
     * create an instance.
     */
    private PrefUtils() {
        //Prevent instantiation
    }

    /**
     * Removes six per-VIN entries for profile id by appending vin to each prefix, for example
     * PREF_LAST_SEEN_RCC_VERSION + "VF3ABC". Other per-VIN prefixes in this class, such as
     * PREF_LAST_SEEN_TRIP_DATE, are not cleared here. A null vin is concatenated as the text
     * "null", so the keys then end in "null".
     */
    public static void deletePreferencesForVin(Context context, String id, String vin) {
        UserProfileService.getInstance().removeUserPreference(id, PREF_LAST_SEEN_MAPCARE_VERSION + vin);
        UserProfileService.getInstance().removeUserPreference(id, PREF_LAST_SEEN_NAC_MAPS_VERSION + vin);
        UserProfileService.getInstance().removeUserPreference(id, PREF_LAST_SEEN_NAC_SOFT_VERSION + vin);
        UserProfileService.getInstance().removeUserPreference(id, PREF_LAST_SEEN_RCC_VERSION + vin);
        UserProfileService.getInstance().removeUserPreference(id, PREF_LAST_SEEN_CAR_INFO_BADGE_DATE + vin);
        UserProfileService.getInstance().removeUserPreference(id, PREF_PRIVILEGE_POPUP_IS_DISPLAY + vin);
    }

}
