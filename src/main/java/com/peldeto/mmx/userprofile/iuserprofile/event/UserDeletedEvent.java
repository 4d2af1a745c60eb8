/*
 * Android Intent announcing a deleted user, with the email as its only extra; receivers match it
 * by ACTION through createFilter.
 */
package com.peldeto.mmx.userprofile.iuserprofile.event;

import android.content.Intent;
import android.content.IntentFilter;

public class UserDeletedEvent extends Intent{
    public static final String ACTION = "com.peldeto.mmx.support.profile.event.USER_DELETED_EVENT";

    /**
     * Uses the same key string as the email extras of the car intents.
     */
    public static final String EXTRA_USER_EMAIL = "EXTRA_USER_EMAIL";

    public UserDeletedEvent(String userEmail){
        putExtra(EXTRA_USER_EMAIL, userEmail);
        setAction(ACTION);
    }


    public static IntentFilter createFilter() {
        return new IntentFilter(ACTION);
    }

}
