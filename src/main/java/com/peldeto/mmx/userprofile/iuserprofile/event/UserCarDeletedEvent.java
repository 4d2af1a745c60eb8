/*
 * Android Intent announcing a deleted car, with the vin and user email as string extras. Receivers
 * register with createFilter, which matches on ACTION alone.
 */
package com.peldeto.mmx.userprofile.iuserprofile.event;

import android.content.Intent;
import android.content.IntentFilter;

public class UserCarDeletedEvent extends Intent {
    public static final String ACTION = "com.peldeto.mmx.support.profile.event.USER_CAR_DELETED_EVENT";

    public static final String EXTRA_VIN = "EXTRA_VIN";
    public static final String EXTRA_USER_EMAIL = "EXTRA_USER_EMAIL";

    public UserCarDeletedEvent(String vin, String userEmail){
        putExtra(EXTRA_VIN, vin);
        putExtra(EXTRA_USER_EMAIL, userEmail);
        setAction(ACTION);
    }


    /**
     * Filters only by action, so the extras play no part in matching.
     */
    public static IntentFilter createFilter() {
        return new IntentFilter(ACTION);
    }
}
