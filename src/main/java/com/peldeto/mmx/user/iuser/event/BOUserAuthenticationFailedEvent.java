/*
 * An Android Intent with no extras that signals failed authentication. Receivers registered with
 * createFilter match it on ACTION alone.
 */
package com.peldeto.mmx.user.iuser.event;

import android.content.Intent;
import android.content.IntentFilter;

public class BOUserAuthenticationFailedEvent extends Intent{

    public static final String ACTION = "com.peldeto.bouser.interfaces.event.AUTHENTICATION_FAILED";

    public BOUserAuthenticationFailedEvent() {
        super();
        setAction(ACTION);

    }

    public static IntentFilter createFilter() {
        return new IntentFilter(ACTION);
    }
}
