/*
 * Stores per-vehicle notification flags and a charge threshold level in the app's default
 * SharedPreferences, each under a key of the form NAME_vin built from the static vin set through
 * setVin. Every public getter and setter goes through one of four private load and save helpers,
 * which first move any older unsuffixed key to its vin-suffixed form, so setVin has to run before
 * these calls for the right vehicle to be addressed. For example, after setVin("ABC"),
 * setChargeFinished(c, true) writes CHARGE_FINISHED_ABC. Two bulk deletes remove keys either by a
 * vin fragment or for the six flags of the current vin.
 */
package com.obreno.mmx.rczconnector.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Iterator;
import java.util.Locale;

public final class Methods {
    private static final String CHARGE_FINISHED = "CHARGE_FINISHED";
    private static final String CHARGE_INTERRUPTED = "CHARGE_INTERRUPTED";
    private static final String CHARGE_THRESHOLD_LEVEL = "CHARGE_THRESHOLD_LEVEL";
    private static final String CHARGE_THRESHOLD_REACHED = "CHARGE_THRESHOLD_REACHED";
    /**
     * Every flag getter passes this value, false, assigned in the static block, as its default, so
     * a flag never written for the current vin reads as false.
     */
    private static final Boolean DEFAULT_BOOLEAN_VALUE;

    private static final int DEFAULT_THRESHOLD_VALUE = 50;
    private static final String NOTIFICATION_KEY_WITH_VIN_FORMAT = "%s_%s";

    private static final String PRECOND_CANNOT_START = "PRECOND_CANNOT_START";

    private static final String PRECOND_INTERRUPTED = "PRECOND_INTERRUPTED";

    private static final String PRECOND_TEMPERATURE_CANNOT_BE_HOLD = "PRECOND_TEMPERATURE_CANNOT_BE_HOLD";

    /**
     * Shared by every key built here; while it is null, String.format yields keys such as
     * CHARGE_FINISHED_null.
     */
    private static String vin;

    static {
        DEFAULT_BOOLEAN_VALUE = Boolean.valueOf(false);
    }

    private Methods() {
    }

    public static void setVin(String v) {
        vin = v;
    }

    /**
     * Removes every key that contains vinPart anywhere, not only NAME_vin keys, so a short
     * fragment can match other keys and an empty one matches all keys. Removals are collected in
     * one editor and applied together after the loop, so the key set being iterated is not changed
     * mid-loop.
     */
    public static void deletePrefsByVin(Context c, String vinPart) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
        SharedPreferences.Editor editor = prefs.edit();
        Iterator<String> it = prefs.getAll().keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            if (!key.contains(vinPart)) {
            } else {
                editor.remove(key);
            }
        }
        editor.apply();
    }

    /**
     * The threshold level key is not among the matched names, so it survives this delete.
     */
    public static void deletePrefsNotif(Context c) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
        SharedPreferences.Editor editor = prefs.edit();
        Iterator<String> it = prefs.getAll().keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            // Only the notification keys formatted for the current vin are removed.
            if (!isNotifKey(key)) {
            } else {
                editor.remove(key);
            }
        }
        editor.apply();
    }

    public static boolean getChargeFinished(Context c) {
        boolean loadBooleanInPref = loadBooleanInPref(c, "CHARGE_FINISHED", DEFAULT_BOOLEAN_VALUE.booleanValue()).booleanValue();
        return loadBooleanInPref;
    }

    public static boolean getChargeInterrupted(Context c) {
        boolean loadBooleanInPref = loadBooleanInPref(c, "CHARGE_INTERRUPTED", DEFAULT_BOOLEAN_VALUE.booleanValue()).booleanValue();
        return loadBooleanInPref;
    }

    public static boolean getChargeThresholdReached(Context c) {
        boolean loadBooleanInPref = loadBooleanInPref(c, "CHARGE_THRESHOLD_REACHED", DEFAULT_BOOLEAN_VALUE.booleanValue()).booleanValue();
        return loadBooleanInPref;
    }

    public static boolean getPrecondCannotStart(Context c) {
        boolean loadBooleanInPref = loadBooleanInPref(c, "PRECOND_CANNOT_START", DEFAULT_BOOLEAN_VALUE.booleanValue()).booleanValue();
        return loadBooleanInPref;
    }

    public static boolean getPrecondTemperatureCannotBeHold(Context c) {
        Boolean defaultValue = DEFAULT_BOOLEAN_VALUE;
        boolean booleanValue = defaultValue.booleanValue();
        boolean loadBooleanInPref = loadBooleanInPref(c, "PRECOND_TEMPERATURE_CANNOT_BE_HOLD", booleanValue).booleanValue();
        return loadBooleanInPref;
    }

    public static boolean getPrecondInterrupted(Context c) {
        boolean loadBooleanInPref = loadBooleanInPref(c, "PRECOND_INTERRUPTED", DEFAULT_BOOLEAN_VALUE.booleanValue()).booleanValue();
        return loadBooleanInPref;
    }

    public static void setChargeFinished(Context c, boolean chargeFinished) {
        saveBooleanInPref(c, "CHARGE_FINISHED", chargeFinished);
    }

    public static void setChargeInterrupted(Context c, boolean chargeInterrupted) {
        saveBooleanInPref(c, "CHARGE_INTERRUPTED", chargeInterrupted);
    }

    public static void setChargeThresholdReached(Context c, boolean chargeThresholdReached) {
        saveBooleanInPref(c, "CHARGE_THRESHOLD_REACHED", chargeThresholdReached);
    }

    public static void setPrecondCannotStart(Context c, boolean precondCannotStart) {
        saveBooleanInPref(c, "PRECOND_CANNOT_START", precondCannotStart);
    }

    public static void setPrecondTemperatureCannotBeHold(Context c, boolean precondTemperatureCannotBeHold) {
        saveBooleanInPref(c, "PRECOND_TEMPERATURE_CANNOT_BE_HOLD", precondTemperatureCannotBeHold);
    }

    public static void setPrecondInterrupted(Context c, boolean precondInterrupted) {
        saveBooleanInPref(c, "PRECOND_INTERRUPTED", precondInterrupted);
    }

    /**
     * Falls back to 50 when no level has been stored for the current vin and migration finds no
     * unsuffixed key.
     */
    public static int getTreshHoldLevel(Context context) {
        int thresholdLevel = loadIntInPref(context, CHARGE_THRESHOLD_LEVEL, 50);
        return thresholdLevel;
    }

    public static void setTreshHoldLevel(Context c, int level) {
        saveIntInPref(c, CHARGE_THRESHOLD_LEVEL, level);
    }

    /**
     * Migration runs before the read so a value saved under the unsuffixed key is moved to
     * NAME_vin and returned instead of the default. The locale has no effect on %s of strings, so
     * the key is the same on every device.
     */
    private static Boolean loadBooleanInPref(Context c, String pref, boolean defaultValue) {
        migrateBooleanPref(c, pref, defaultValue);
        Object[] args = {pref, vin};
        String keyPref = String.format(Locale.getDefault(), "%s_%s", args);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
        Boolean boolValue = Boolean.valueOf(prefs.getBoolean(keyPref, defaultValue));
        return boolValue;
    }

    /**
     * Migrating first matters: the legacy value is copied and its key removed, then the new value
     * overwrites the copy; if migration ran afterwards it would replace the value just saved.
     */
    private static void saveBooleanInPref(Context c, String pref, boolean value) {
        migrateBooleanPref(c, pref, value);
        Object[] args = {pref, vin};
        String keyPref = String.format(Locale.getDefault(), "%s_%s", args);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(keyPref, value);
        editor.apply();
    }

    private static void saveIntInPref(Context c, String pref, int value) {
        migrateIntPref(c, pref, value);
        Object[] args = {pref, vin};
        String keyPref = String.format(Locale.getDefault(), "%s_%s", args);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(keyPref, value);
        editor.apply();
    }

    private static int loadIntInPref(Context c, String pref, int defaultValue) {
        migrateIntPref(c, pref, defaultValue);
        Object[] args = {pref, vin};
        String keyPref = String.format(Locale.getDefault(), "%s_%s", args);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
        int iValue = prefs.getInt(keyPref, defaultValue);
        return iValue;
    }

    /**
     * Only acts when the unsuffixed key exists; it copies that value to NAME_vin and removes the
     * old key in one apply, so each legacy key is migrated once, to whatever vin is current at
     * that moment.
     */
    private static void migrateBooleanPref(Context c, String pref, boolean defaultValue) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
        if (!prefs.contains(pref)) {
        } else {
            Object[] args = {pref, vin};
            String keyPref = String.format(Locale.getDefault(), "%s_%s", args);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(keyPref, prefs.getBoolean(pref, defaultValue));
            editor.remove(pref);
            editor.apply();
        }
    }

    /**
     * Same move as migrateBooleanPref for int values, used by the threshold level.
     */
    private static void migrateIntPref(Context c, String pref, int defaultValue) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
        if (!prefs.contains(pref)) {
        } else {
            Object[] args = {pref, vin};
            String keyPref = String.format(Locale.getDefault(), "%s_%s", args);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(keyPref, prefs.getInt(pref, defaultValue));
            editor.remove(pref);
            editor.apply();
        }
    }

    /**
     * Checks exact equality against each of the six flag names formatted with the current vin; a
     * key for another vin, or the threshold level key, returns false.
     */
    private static boolean isNotifKey(String key) {
        String[] names = {CHARGE_FINISHED, CHARGE_INTERRUPTED, CHARGE_THRESHOLD_REACHED,
                PRECOND_CANNOT_START, PRECOND_INTERRUPTED, PRECOND_TEMPERATURE_CANNOT_BE_HOLD};
        for (String name : names) {
            if (key.equals(String.format(Locale.getDefault(), NOTIFICATION_KEY_WITH_VIN_FORMAT, name, vin))) {
                return true;
            }
        }
        return false;
    }
}
