package com.obreno.mmx.rczconnector.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Iterator;
import java.util.Locale;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

/**
 * Keeps per-vehicle notification flags and the charge threshold level in the default
 * SharedPreferences, using keys of the form "NAME_vin", for example "CHARGE_FINISHED_ABC123".
 */
public final class Methods {
    private static transient boolean[] $jacocoData;
    private static final String CHARGE_FINISHED = "CHARGE_FINISHED";
    private static final String CHARGE_INTERRUPTED = "CHARGE_INTERRUPTED";
    private static final String CHARGE_THRESHOLD_LEVEL = "CHARGE_THRESHOLD_LEVEL";
    private static final String CHARGE_THRESHOLD_REACHED = "CHARGE_THRESHOLD_REACHED";
    private static final Boolean DEFAULT_BOOLEAN_VALUE;

    private static final int DEFAULT_THRESHOLD_VALUE = 50;
    private static final String NOTIFICATION_KEY_WITH_VIN_FORMAT = "%s_%s";

    private static final String PRECOND_CANNOT_START = "PRECOND_CANNOT_START";

    private static final String PRECOND_INTERRUPTED = "PRECOND_INTERRUPTED";

    private static final String PRECOND_TEMPERATURE_CANNOT_BE_HOLD = "PRECOND_TEMPERATURE_CANNOT_BE_HOLD";

    /**
     * Used by every key lookup; while it is unset, String.format writes "null", so every value
     * goes under a key such as "CHARGE_FINISHED_null".
     */
    private static String vin;

    static {
        boolean[] $jacocoInit = $jacocoInit();
        DEFAULT_BOOLEAN_VALUE = Boolean.valueOf(false);
        $jacocoInit[80] = true;
    }

    private Methods() {
        $jacocoInit()[0] = true;
    }

    public static void setVin(String v) {
        boolean[] $jacocoInit = $jacocoInit();
        vin = v;
        $jacocoInit[1] = true;
    }

    /**
     * Removes every key that contains vinPart anywhere in it, including the unsuffixed keys, so a
     * short vinPart can match more entries than a single vehicle's.
     */
    public static void deletePrefsByVin(Context c, String vinPart) {
        boolean[] $jacocoInit = $jacocoInit();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
        $jacocoInit[2] = true;
        SharedPreferences.Editor editor = prefs.edit();
        $jacocoInit[3] = true;
        Iterator<String> it = prefs.getAll().keySet().iterator();
        $jacocoInit[4] = true;
        while (it.hasNext()) {
            String key = it.next();
            $jacocoInit[5] = true;
            if (!key.contains(vinPart)) {
                $jacocoInit[6] = true;
            } else {
                $jacocoInit[7] = true;
                editor.remove(key);
                $jacocoInit[8] = true;
            }
            $jacocoInit[9] = true;
        }
        // apply writes to disk asynchronously; the in-memory preferences reflect the removals as
        // soon as this call returns.
        editor.apply();
        $jacocoInit[10] = true;
    }

    public static void deletePrefsNotif(Context c) {
        boolean[] $jacocoInit = $jacocoInit();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
        $jacocoInit[11] = true;
        SharedPreferences.Editor editor = prefs.edit();
        $jacocoInit[12] = true;
        Iterator<String> it = prefs.getAll().keySet().iterator();
        $jacocoInit[13] = true;
        while (it.hasNext()) {
            String key = it.next();
            $jacocoInit[14] = true;
            // Only the notification keys formatted for the current vin are removed.
            if (!isNotifKey(key)) {
                $jacocoInit[15] = true;
            } else {
                $jacocoInit[16] = true;
                editor.remove(key);
                $jacocoInit[17] = true;
            }
            $jacocoInit[18] = true;
        }
        editor.apply();
        $jacocoInit[19] = true;
    }

    public static boolean getChargeFinished(Context c) {
        boolean[] $jacocoInit = $jacocoInit();
        boolean loadBooleanInPref = loadBooleanInPref(c, "CHARGE_FINISHED", DEFAULT_BOOLEAN_VALUE.booleanValue()).booleanValue();
        $jacocoInit[20] = true;
        return loadBooleanInPref;
    }

    public static boolean getChargeInterrupted(Context c) {
        boolean[] $jacocoInit = $jacocoInit();
        boolean loadBooleanInPref = loadBooleanInPref(c, "CHARGE_INTERRUPTED", DEFAULT_BOOLEAN_VALUE.booleanValue()).booleanValue();
        $jacocoInit[21] = true;
        return loadBooleanInPref;
    }

    public static boolean getChargeThresholdReached(Context c) {
        boolean[] $jacocoInit = $jacocoInit();
        boolean loadBooleanInPref = loadBooleanInPref(c, "CHARGE_THRESHOLD_REACHED", DEFAULT_BOOLEAN_VALUE.booleanValue()).booleanValue();
        $jacocoInit[22] = true;
        return loadBooleanInPref;
    }

    public static boolean getPrecondCannotStart(Context c) {
        boolean[] $jacocoInit = $jacocoInit();
        boolean loadBooleanInPref = loadBooleanInPref(c, "PRECOND_CANNOT_START", DEFAULT_BOOLEAN_VALUE.booleanValue()).booleanValue();
        $jacocoInit[23] = true;
        return loadBooleanInPref;
    }

    public static boolean getPrecondTemperatureCannotBeHold(Context c) {
        boolean[] $jacocoInit = $jacocoInit();
        Boolean defaultValue = DEFAULT_BOOLEAN_VALUE;
        $jacocoInit[24] = true;
        boolean booleanValue = defaultValue.booleanValue();
        $jacocoInit[25] = true;
        boolean loadBooleanInPref = loadBooleanInPref(c, "PRECOND_TEMPERATURE_CANNOT_BE_HOLD", booleanValue).booleanValue();
        $jacocoInit[26] = true;
        return loadBooleanInPref;
    }

    public static boolean getPrecondInterrupted(Context c) {
        boolean[] $jacocoInit = $jacocoInit();
        boolean loadBooleanInPref = loadBooleanInPref(c, "PRECOND_INTERRUPTED", DEFAULT_BOOLEAN_VALUE.booleanValue()).booleanValue();
        $jacocoInit[27] = true;
        return loadBooleanInPref;
    }

    public static void setChargeFinished(Context c, boolean chargeFinished) {
        boolean[] $jacocoInit = $jacocoInit();
        saveBooleanInPref(c, "CHARGE_FINISHED", chargeFinished);
        $jacocoInit[28] = true;
    }

    public static void setChargeInterrupted(Context c, boolean chargeInterrupted) {
        boolean[] $jacocoInit = $jacocoInit();
        saveBooleanInPref(c, "CHARGE_INTERRUPTED", chargeInterrupted);
        $jacocoInit[29] = true;
    }

    public static void setChargeThresholdReached(Context c, boolean chargeThresholdReached) {
        boolean[] $jacocoInit = $jacocoInit();
        saveBooleanInPref(c, "CHARGE_THRESHOLD_REACHED", chargeThresholdReached);
        $jacocoInit[30] = true;
    }

    public static void setPrecondCannotStart(Context c, boolean precondCannotStart) {
        boolean[] $jacocoInit = $jacocoInit();
        saveBooleanInPref(c, "PRECOND_CANNOT_START", precondCannotStart);
        $jacocoInit[31] = true;
    }

    public static void setPrecondTemperatureCannotBeHold(Context c, boolean precondTemperatureCannotBeHold) {
        boolean[] $jacocoInit = $jacocoInit();
        saveBooleanInPref(c, "PRECOND_TEMPERATURE_CANNOT_BE_HOLD", precondTemperatureCannotBeHold);
        $jacocoInit[32] = true;
    }

    public static void setPrecondInterrupted(Context c, boolean precondInterrupted) {
        boolean[] $jacocoInit = $jacocoInit();
        saveBooleanInPref(c, "PRECOND_INTERRUPTED", precondInterrupted);
        $jacocoInit[33] = true;
    }

    /**
     * Returns 50 when no level has been stored for the current vin.
     */
    public static int getTreshHoldLevel(Context context) {
        boolean[] $jacocoInit = $jacocoInit();
        int thresholdLevel = loadIntInPref(context, CHARGE_THRESHOLD_LEVEL, 50);
        $jacocoInit[34] = true;
        return thresholdLevel;
    }

    public static void setTreshHoldLevel(Context c, int level) {
        boolean[] $jacocoInit = $jacocoInit();
        saveIntInPref(c, CHARGE_THRESHOLD_LEVEL, level);
        $jacocoInit[35] = true;
    }

    /**
     * Any legacy key without the vin suffix is moved first, so a value stored before per-vin keys
     * existed is still found.
     */
    private static Boolean loadBooleanInPref(Context c, String pref, boolean defaultValue) {
        boolean[] $jacocoInit = $jacocoInit();
        migrateBooleanPref(c, pref, defaultValue);
        $jacocoInit[36] = true;
        Object[] args = {pref, vin};
        $jacocoInit[37] = true;
        String keyPref = String.format(Locale.getDefault(), "%s_%s", args);
        $jacocoInit[38] = true;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
        $jacocoInit[39] = true;
        Boolean boolValue = Boolean.valueOf(prefs.getBoolean(keyPref, defaultValue));
        $jacocoInit[40] = true;
        return boolValue;
    }

    private static void saveBooleanInPref(Context c, String pref, boolean value) {
        boolean[] $jacocoInit = $jacocoInit();
        // The migration fallback is the value about to be written, but the fallback is used only
        // if the legacy key exists, and the put that follows overwrites the migrated entry anyway.
        migrateBooleanPref(c, pref, value);
        $jacocoInit[41] = true;
        Object[] args = {pref, vin};
        $jacocoInit[42] = true;
        String keyPref = String.format(Locale.getDefault(), "%s_%s", args);
        $jacocoInit[43] = true;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
        $jacocoInit[44] = true;
        SharedPreferences.Editor editor = prefs.edit();
        $jacocoInit[45] = true;
        editor.putBoolean(keyPref, value);
        $jacocoInit[46] = true;
        editor.apply();
        $jacocoInit[47] = true;
    }

    private static void saveIntInPref(Context c, String pref, int value) {
        boolean[] $jacocoInit = $jacocoInit();
        migrateIntPref(c, pref, value);
        $jacocoInit[48] = true;
        Object[] args = {pref, vin};
        $jacocoInit[49] = true;
        String keyPref = String.format(Locale.getDefault(), "%s_%s", args);
        $jacocoInit[50] = true;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
        $jacocoInit[51] = true;
        SharedPreferences.Editor editor = prefs.edit();
        $jacocoInit[52] = true;
        editor.putInt(keyPref, value);
        $jacocoInit[53] = true;
        editor.apply();
        $jacocoInit[54] = true;
    }

    private static int loadIntInPref(Context c, String pref, int defaultValue) {
        boolean[] $jacocoInit = $jacocoInit();
        migrateIntPref(c, pref, defaultValue);
        $jacocoInit[55] = true;
        Object[] args = {pref, vin};
        $jacocoInit[56] = true;
        String keyPref = String.format(Locale.getDefault(), "%s_%s", args);
        $jacocoInit[57] = true;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
        $jacocoInit[58] = true;
        int iValue = prefs.getInt(keyPref, defaultValue);
        $jacocoInit[59] = true;
        return iValue;
    }

    /**
     * When the bare key pref exists, its value is copied to "pref_vin" and the bare key is
     * deleted, so this runs at most once for each key. The copy goes to whichever vin is current
     * at that moment.
     */
    private static void migrateBooleanPref(Context c, String pref, boolean defaultValue) {
        boolean[] $jacocoInit = $jacocoInit();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
        $jacocoInit[60] = true;
        if (!prefs.contains(pref)) {
            $jacocoInit[61] = true;
        } else {
            $jacocoInit[62] = true;
            Object[] args = {pref, vin};
            $jacocoInit[63] = true;
            String keyPref = String.format(Locale.getDefault(), "%s_%s", args);
            $jacocoInit[64] = true;
            SharedPreferences.Editor editor = prefs.edit();
            $jacocoInit[65] = true;
            // Whatever is already stored under the suffixed key is overwritten by the legacy
            // value.
            editor.putBoolean(keyPref, prefs.getBoolean(pref, defaultValue));
            $jacocoInit[66] = true;
            editor.remove(pref);
            $jacocoInit[67] = true;
            // This runs as its own apply, before the caller opens another editor; the caller's
            // read sees the migrated value because apply updates memory at once.
            editor.apply();
            $jacocoInit[68] = true;
        }
        $jacocoInit[69] = true;
    }

    /**
     * Int counterpart of migrateBooleanPref, with the same one-time copy and removal of the bare
     * key.
     */
    private static void migrateIntPref(Context c, String pref, int defaultValue) {
        boolean[] $jacocoInit = $jacocoInit();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
        $jacocoInit[70] = true;
        if (!prefs.contains(pref)) {
            $jacocoInit[71] = true;
        } else {
            $jacocoInit[72] = true;
            Object[] args = {pref, vin};
            $jacocoInit[73] = true;
            String keyPref = String.format(Locale.getDefault(), "%s_%s", args);
            $jacocoInit[74] = true;
            SharedPreferences.Editor editor = prefs.edit();
            $jacocoInit[75] = true;
            editor.putInt(keyPref, prefs.getInt(pref, defaultValue));
            $jacocoInit[76] = true;
            editor.remove(pref);
            $jacocoInit[77] = true;
            editor.apply();
            $jacocoInit[78] = true;
        }
        $jacocoInit[79] = true;
    }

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

    private static boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes == null) {
            probes = Offline.getProbes(-3932625571212972372L, "com/obreno/mmx/rczconnector/utils/Methods", 81);
            $jacocoData = probes;
        }
        return probes;
    }
}
