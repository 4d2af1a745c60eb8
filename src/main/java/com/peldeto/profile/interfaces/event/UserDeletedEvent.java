/*
 * Intent announcing a deleted user: the constructor puts the email under EXTRA_USER_EMAIL and sets
 * ACTION, and createFilter returns a filter for that action.
 */
package com.peldeto.profile.interfaces.event;

import android.content.Intent;
import android.content.IntentFilter;

public class UserDeletedEvent extends Intent {

	public static final String ACTION = "com.peldeto.profile.interfaces.event.USER_DELETED_EVENT";
	public static final String EXTRA_USER_EMAIL = "EXTRA_USER_EMAIL";

	public UserDeletedEvent(String EMail) {
		putExtra(EXTRA_USER_EMAIL, EMail);
		setAction(ACTION);
	}

	public static IntentFilter createFilter() {
		return new IntentFilter(ACTION);
	}
}
