package com.peldeto.mmx.userprofile.iuserprofile.event;

import android.content.Intent;
import android.content.IntentFilter;

/**
 * Broadcast envoyé lors d'un changement de préférence
 *
 */
public class UserPreferenceChangedEvent extends Intent {

	/**
	 * The filter built by createFilter() matches only this exact action string.
	 */
	public static final String ACTION = "com.peldeto.mmx.support.profile.event.USER_PREFERENCE_CHANGED_EVENT";

	/**
	 * Readers fetch email, key and value by these names; all three are String extras and any may
	 * be null.
	 */
	public static final String EXTRA_USER_PREFERENCE_EMAIL = "EXTRA_USER_PREFERENCE_EMAIL";
	public static final String EXTRA_USER_PREFERENCE_KEY = "EXTRA_USER_PREFERENCE_KEY";
	public static final String EXTRA_USER_PREFERENCE_VALUE = "EXTRA_USER_PREFERENCE_VALUE";



	/**
	 * @param userEmail
	 * @param key
	 * @param value
	 */
	public UserPreferenceChangedEvent(String userEmail, String key, String value) {
		super();

		putExtra(EXTRA_USER_PREFERENCE_EMAIL, userEmail);
		putExtra(EXTRA_USER_PREFERENCE_KEY, key);
		putExtra(EXTRA_USER_PREFERENCE_VALUE, value);

		// Without the action no receiver using createFilter() would ever get this intent.
		setAction(ACTION);
	}

	/**
	 * Crée le filtre pour le broadcast
	 *
	 * @return
	 */
	public static IntentFilter createFilter() {
		return new IntentFilter(ACTION);
	}

}
