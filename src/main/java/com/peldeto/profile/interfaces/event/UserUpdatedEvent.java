/*
 * Android Intent that puts a UserBO extra under EXTRA_USER and sets a fixed action string;
 * createFilter builds the IntentFilter for that same action, so receivers registered with it match
 * this intent.
 */
package com.peldeto.profile.interfaces.event;

import android.content.Intent;
import android.content.IntentFilter;

import com.peldeto.profile.interfaces.bo.UserBO;

public class UserUpdatedEvent extends Intent
{
    public static final String ACTION = "com.peldeto.profile.interfaces.event.USER_UPDATED_EVENT";

    public static final String EXTRA_USER = "EXTRA_USER";

    public UserUpdatedEvent(UserBO userBO)
    {
        putExtra(EXTRA_USER, userBO);
        setAction(ACTION);
    }

    public static IntentFilter createFilter()
    {
        return new IntentFilter(ACTION);
    }
}
