package com.peldeto.mmx.user.iuser.event;

import android.content.Intent;
import android.content.IntentFilter;

/**
 * User reload profile error event
 */
public class UserDataReloadErrorEvent extends Intent {

	/**
	 * A bare broadcast action with no extras.
	 */
	public static final String ACTION = "com.peldeto.bouser.interfaces.event.USER_DATA_RELOAD_ERROR";


	/**
	 * User reload profile error event
	 */
	public UserDataReloadErrorEvent() {
		super();
		setAction(ACTION);

	}

	public static IntentFilter createFilter() {
		return new IntentFilter(ACTION);
	}
}
