package com.peldeto.mym.utilities;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mym.Parameters;

/**
 * Class to manage GTM cookies and accengage webview preferences
 */

public final class GDPRPreferencesManager {

    // Constants
    public static final String GDPR_PREF_COOKIE = "GDPR_PREF_COOKIE";
    /**
     * Accengage consent is kept as a per-user profile preference keyed by the user email, not in
     * local SharedPreferences.
     */
    private static final String GDPR_PREF_ACCENGAGE = "GDPR_PREF_ACCENGAGE";
    private static final String GDPR_MUST_REVALIDATE_CGU = "GDPR_MUST_REVALIDATE_CGU";
    private static final String GDPR_MUST_VALIDATE_NOTIFICATIONS = "GDPR_MUST_VALIDATE_NOTIFICATIONS";

    private GDPRPreferencesManager() {
    }

    /**
     * Check if GTM cookie preference is enabled
     * @param context the application context
     * @return cookie preference value
     */
    public static boolean isGTMCookieEnabled(Context context) {
        // Return true if no Cookie gdpr url is defined
        boolean notCookiesActivatedByUser = TextUtils.isEmpty(Parameters.getInstance(context).getGdprCookieUrl());
        // With no cookie URL configured, there is nothing to ask, so cookies count as enabled;
        // otherwise an unset preference means disabled.
        return notCookiesActivatedByUser || PreferenceManager.getDefaultSharedPreferences(context).getBoolean(GDPR_PREF_COOKIE, false);
    }

    /**
     * Check if GTM cookie preference is defined
     * @param context the application context
     * @return true if cookie preference is defined
     */
    public static boolean isGTMCookiePreferenceSet(Context context) {
        // Tells "never asked" apart from "refused", which isEGTMCookieEnabled cannot do since both
        // read as false.
        return PreferenceManager.getDefaultSharedPreferences(context).contains(GDPR_PREF_COOKIE);
    }

    /**
     * Set GTM cookie preference with given value
     * @param context the application context
     * @param enable enable / disable value
     */
    public static void setGTMCookieEnabled(Context context, boolean enable) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(GDPR_PREF_COOKIE, enable).apply();
        // The stored choice and the GTM helper state are changed together; writing only the
        // preference would leave tracking in its old state until restart.
        MymGTMHelper.getInstance(context).setEnabled(enable);
    }

    /**
     * Check if accengage preference is enabled
     * @param context the application context
     * @return accengage preference value
     */
    public static boolean isAccengageEnabled(Context context) {
        String gdprAccengageWebview = Parameters.getInstance(context).getGdprAccengageWebview();
        // Only null counts as missing here, so an empty webview value still requires the user
        // preference, unlike the cookie URL check.
        if (gdprAccengageWebview == null) {
            // No URL to show, no need for pref
            return true;
        }

        String pref = UserProfileService.getInstance().getUserPreference(MymService.getInstance().getUserEmail(), GDPR_PREF_ACCENGAGE);
        // A missing preference or any text other than "true" (case-insensitive) means disabled.
        return pref != null && Boolean.parseBoolean(pref);
    }

    /**
     * Set accengage preference with given value
     * @param enable enable / disable value
     */
    public static void setAccengageEnabled(boolean enable) {
        UserProfileService.getInstance().updateUserPreference(MymService.getInstance().getUserEmail(), GDPR_PREF_ACCENGAGE, Boolean.toString(enable));
    }

    /**
     * Check if CGU must be reconfirmed
     * @param context the application context
     * @return revalidation needed pref value
     */
    public static boolean needRevalidateCGU(Context context) {
        return SharedPreferencesHelper.getInstance(context).needCGURevalidation(context);
    }

    /**
     * Set cgu as confirmed
     * @param context the application context
     */
    public static void setCGUValidated(Context context) {
        if (SharedPreferencesHelper.getInstance(context).needCGURevalidation(context)) {
            // Only writes when revalidation is pending, avoiding a profile update on every call.
            UserProfileService.getInstance().updateUserPreference(MymService.getInstance().getUserEmail(), GDPR_MUST_REVALIDATE_CGU, Boolean.toString(false));
        }
    }
}
