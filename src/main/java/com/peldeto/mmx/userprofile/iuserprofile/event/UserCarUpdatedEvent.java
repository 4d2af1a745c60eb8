/*
 * Android Intent announcing an updated car, which puts the UserCarBO under EXTRA_USER_CAR.
 * Receivers register with createFilter and must read the car back with that same key.
 */
package com.peldeto.mmx.userprofile.iuserprofile.event;

import android.content.Intent;
import android.content.IntentFilter;

import com.peldeto.mmx.user.iuser.bo.UserCarBO;

public class UserCarUpdatedEvent extends Intent{

    public static final String ACTION = "com.peldeto.mmx.support.profile.event.USER_CAR_UPDATED_EVENT";
    public static final String EXTRA_USER_CAR = "EXTRA_USER_CAR";



    public UserCarUpdatedEvent(UserCarBO userCarBO){
        putExtra(EXTRA_USER_CAR, userCarBO);
        setAction(ACTION);
    }


    public static IntentFilter createFilter() {
        return new IntentFilter(ACTION);
    }

}
