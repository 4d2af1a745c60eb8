package com.peldeto.mmx.pnm;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Defines some values internal to preferences Android
 */
public class UserPreferences {

    private static final String TAG = "UserPreferences";

    /**
     * Preference name for know if NTF is enable or not
     */
    private final static String PUSH_NTF_ENABLE = "PREF_PUSH_NTF_ENABLE";

    /**
     * Preference name for RegistrationId
     */
    private final static String PUSH_REGID = "PREF_PUSH_REGID";

    /**
     * Get state of notification push (enable / disable)
     *
     * @param context Context
     * @return boolean
     */
    protected static boolean isPushNotificationEnabled(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Without a stored value the state reads as disabled.
        return prefs.getBoolean(PUSH_NTF_ENABLE, false);  // by default push notification isn't enable in preference
    }

    /**
     * Set state of notification push (enable / disable) in preference
     *
     * @param context Context
     * @param enable Value
     * @return void
     */
    protected static void setPushNotificationEnable(Context context, boolean enable) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // apply writes asynchronously, so a read straight after sees the new value in memory even
        // before it reaches disk.
        prefs.edit().putBoolean(PUSH_NTF_ENABLE, enable).apply();
    }

    /**
     * Get id of app to identify in notification push service (caution, must be persistant)
     *
     * @param context Context
     * @return String
     */
    protected static String getPushId(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns null until an id has been stored.
        return prefs.getString(PUSH_REGID, null);
    }

    /**
     * Set id push app in preference (caution, must be persistant)
     *
     * @param context Context
     * @param pushId id for push notification
     * @return void
     */
    protected static void setPushId(Context context, String pushId) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Storing null removes the entry, so getPushId then returns null again.
        prefs.edit().putString(PUSH_REGID, pushId).apply();
    }
}
