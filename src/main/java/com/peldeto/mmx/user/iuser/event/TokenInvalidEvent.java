/*
 * An Android Intent signalling an invalid token, matched by receivers on ACTION through
 * createFilter. The constructor sets only the action.
 */
package com.peldeto.mmx.user.iuser.event;

import android.content.Intent;
import android.content.IntentFilter;

/**
 * User get token invalid
 */
public class TokenInvalidEvent extends Intent {

	public static final String ACTION = "com.peldeto.bouser.interfaces.event.TOKEN_INVALID";

	public static final String EXTRA_TOKEN_TYPE = "com.peldeto.bouser.interfaces.event.EXTRA_TOKEN_TYPE";

	public TokenInvalidEvent() {
		super();
		setAction(ACTION);
	}


	public static IntentFilter createFilter() {
		return new IntentFilter(ACTION);
	}
}
