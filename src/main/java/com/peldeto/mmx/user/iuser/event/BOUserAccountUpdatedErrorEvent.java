/*
 * An Android Intent reporting a failed user update. Both constructors fix the action to ACTION,
 * and only the one taking a UserBO attaches it under EXTRA_USER. createFilter builds the
 * IntentFilter that receivers register with.
 */
package com.peldeto.mmx.user.iuser.event;

import android.content.Intent;
import android.content.IntentFilter;

import com.peldeto.mmx.user.iuser.bo.UserBO;

/**
 * User Error Update Event
 */
public class BOUserAccountUpdatedErrorEvent extends Intent {

    public static final String EXTRA_USER = "com.peldeto.bouser.interfaces.event.EXTRA_USER_UPDATED_ERROR";

    public static final String ACTION = "com.peldeto.bouser.interfaces.event.ACCOUNT_USER_UPDATED_ERROR";

    /**
     * User Error Update Event
     * 
     * @param bo
     *            BO which caused error
     */
    public BOUserAccountUpdatedErrorEvent(UserBO bo) {
        super();
        setAction(ACTION);
        putExtra(EXTRA_USER, bo);
    }

    /**
     * Builds the same action with no extra, so a receiver reading EXTRA_USER from this intent gets
     * null.
     */
    public BOUserAccountUpdatedErrorEvent() {
        super();
        setAction(ACTION);
    }

    public static IntentFilter createFilter() {
        return new IntentFilter(ACTION);
    }
}
