/*
 * Intent subclass that announces an updated car: the constructor stores the UserCarBO as an extra
 * and sets ACTION, and createFilter builds the matching IntentFilter for receivers.
 */
package com.peldeto.profile.interfaces.event;

import android.content.Intent;
import android.content.IntentFilter;

import com.peldeto.profile.interfaces.bo.UserCarBO;

public class UserCarUpdatedEvent extends Intent{

	public static final String ACTION = "com.peldeto.profile.interfaces.event.USER_CAR_UPDATED_EVENT";
	public static final String EXTRA_USER_CAR = "EXTRA_USER_CAR";

	public UserCarUpdatedEvent(UserCarBO userCarBO) {
		putExtra(EXTRA_USER_CAR, userCarBO);
		setAction(ACTION);
	}

	public static IntentFilter createFilter() {
		return new IntentFilter(ACTION);
	}


}
