/*
 * An Android Intent announcing a user update, with the updated UserBO optionally attached under
 * EXTRA_USER. Each constructor sets ACTION before anything else, so both forms are matched by the
 * filter from createFilter.
 */
package com.peldeto.mmx.user.iuser.event;

import android.content.Intent;
import android.content.IntentFilter;

import com.peldeto.mmx.user.iuser.bo.UserBO;

/**
 * User update event
 */
public class BOUserAccountUpdatedEvent extends Intent {

    public static final String EXTRA_USER = "com.peldeto.bouser.interfaces.event.EXTRA_USER_UPDATED";

    public static final String ACTION = "com.peldeto.bouser.interfaces.event.ACCOUNT_USER_UPDATED";

    UserBO userBO;

    /**
     * User update event
     * 
     * @param bo
     *            BO which is updated (eg. logged user BO)
     */
    public BOUserAccountUpdatedEvent(UserBO bo) {
        super();
        setAction(ACTION);
        putExtra(EXTRA_USER, bo);
    }

    public BOUserAccountUpdatedEvent() {
        super();
        setAction(ACTION);
    }

    /**
     * The filter checks the action only, so it also matches intents built without the extra.
     */
    public static IntentFilter createFilter() {
        return new IntentFilter(ACTION);
    }
}
