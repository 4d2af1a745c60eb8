/*
 * Intent announcing a changed user preference as three string extras (email, key and value) under
 * ACTION; createFilter returns the filter that receivers register with.
 */
package com.peldeto.profile.interfaces.event;

import android.content.Intent;
import android.content.IntentFilter;

public class UserPreferenceChangedEvent extends Intent {

	public static final String ACTION = "com.peldeto.profile.interfaces.event.USER_PREFERENCE_CHANGED_EVENT";
	public static final String EXTRA_USER_PREFERENCE_EMAIL = "EXTRA_USER_PREFERENCE_EMAIL";
	public static final String EXTRA_USER_PREFERENCE_KEY = "EXTRA_USER_PREFERENCE_KEY";
	public static final String EXTRA_USER_PREFERENCE_VALUE = "EXTRA_USER_PREFERENCE_VALUE";

	public UserPreferenceChangedEvent(String EMail, String key, String value) {
		// Each value is stored as a String extra, so receivers read it with getStringExtra, which
		// gives null for a missing key.
		putExtra(EXTRA_USER_PREFERENCE_EMAIL, EMail);
		putExtra(EXTRA_USER_PREFERENCE_KEY, key);
		putExtra(EXTRA_USER_PREFERENCE_VALUE, value);
		setAction(ACTION);
	}

	public static IntentFilter createFilter() {
		return new IntentFilter(ACTION);
	}
}
