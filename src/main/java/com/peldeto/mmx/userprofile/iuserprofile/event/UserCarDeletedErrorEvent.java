/*
 * Android Intent announcing a failed car deletion. The constructor stores the vin and user email
 * as extras and sets ACTION, and createFilter builds a matching IntentFilter for receivers.
 */
package com.peldeto.mmx.userprofile.iuserprofile.event;

import android.content.Intent;
import android.content.IntentFilter;

public class UserCarDeletedErrorEvent extends Intent{

    public static final String ACTION = "com.peldeto.mmx.support.profile.event.USER_CAR_DELETED_ERROR_EVENT";

    /**
     * Uses the same key strings as UserCarDeletedEvent, so the two intents differ only by their
     * action.
     */
    public static final String EXTRA_VIN = "EXTRA_VIN";
    public static final String EXTRA_USER_EMAIL = "EXTRA_USER_EMAIL";

    public UserCarDeletedErrorEvent(String vin, String userEmail) {
        putExtra(EXTRA_VIN, vin);
        putExtra(EXTRA_USER_EMAIL, userEmail);
        setAction(ACTION);
    }

    public static IntentFilter createFilter() {
        return new IntentFilter(ACTION);
    }
}
