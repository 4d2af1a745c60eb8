/*
 * Keeps a code-secure status per sfid in the default shared preferences, under a fixed prefix plus
 * the sfid as the key. Writers store 0 for success or a command error code;
 * checkHasBTACodeSecureError stores only 131, 132 or 133. Readers interpret the stored int: 0
 * means OK; 131, 132 or no entry means needed or invalid; 133 means expired. clear removes the
 * key, so the sfid again reads as needed and not expired.
 */
package com.peldeto.mym.utilities;

import android.content.Context;
import android.preference.PreferenceManager;

import com.peldeto.mmx.car.protocol.icarprotocol.event.BaseErrorEvent;

public final class BTACodeSecureUtils {

    private static final String PREF_CODE_SECURE_PREFIX = "PREF_NEED_CODE_SECURE_";

    private static final int CODE_SECURE_OK = 0;
    /**
     * Default returned for an sfid with no entry, so a never-written sfid counts as needed and not
     * OK.
     */
    private static final int CODE_SECURE_STATUS_UNKNOWN = 1;

    private BTACodeSecureUtils() {
        //private constructor
    }

    /**
     * Any int is stored as given; a value other than 0, 131, 132 or 133 makes all three readers
     * return false.
     */
    public static void setCodeSecureError(final Context context, final String sfid, final int error) {
        // commit writes synchronously, so a read right after this call sees the new status.
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putInt(PREF_CODE_SECURE_PREFIX + sfid, error)
                .commit();
    }

    public static void setCodeSecureSuccess(final Context context, final String sfid) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putInt(PREF_CODE_SECURE_PREFIX + sfid, CODE_SECURE_OK)
                .commit();
    }

    public static boolean isCodeSecureOK(final Context context, final String sfid) {
        final int codeSecureStatus = PreferenceManager
                .getDefaultSharedPreferences(context)
                .getInt(PREF_CODE_SECURE_PREFIX + sfid, CODE_SECURE_STATUS_UNKNOWN);
        return codeSecureStatus == CODE_SECURE_OK;
    }

    /**
     * get codesecure need
     */
    public static boolean isCodeSecureNeededOrInvalid(final Context context, final String sfid) {
        final int codeSecureStatus = PreferenceManager
                .getDefaultSharedPreferences(context)
                .getInt(PREF_CODE_SECURE_PREFIX + sfid, CODE_SECURE_STATUS_UNKNOWN);
        // 131 and 132: code secure not set yet
        return 132 == codeSecureStatus
                || 131 == codeSecureStatus
                || CODE_SECURE_STATUS_UNKNOWN == codeSecureStatus;
    }

    /**
     * get codesecure expired
     */
    public static boolean isCodeSecureExpired(final Context context, final String sfid) {
        // 133: code secure expired
        return 133 == PreferenceManager
                .getDefaultSharedPreferences(context)
                .getInt(PREF_CODE_SECURE_PREFIX + sfid, -1);
    }

    /**
     * Stores the event's code only for 131, 132 or 133; any other error leaves the stored status
     * untouched and returns false.
     */
    public static boolean checkHasBTACodeSecureError(final Context context, final String sfid, final BaseErrorEvent cmdErr) {
        final boolean isCodeSecureError =
                        (131 == cmdErr.getErrorCode())
                        || (132 == cmdErr.getErrorCode())
                        || (133 == cmdErr.getErrorCode());
        if (isCodeSecureError) {
            setCodeSecureError(context, sfid, cmdErr.getErrorCode());
        }
        return isCodeSecureError;
    }

    /**
     * After removal, isCodeSecureNeededOrInvalid returns true and isCodeSecureExpired returns
     * false, because each reads its own default.
     */
    public static void clear(final Context context, final String sfid) {
        PreferenceManager
                .getDefaultSharedPreferences(context)
                .edit()
                .remove(PREF_CODE_SECURE_PREFIX + sfid)
                .commit();
    }
}
