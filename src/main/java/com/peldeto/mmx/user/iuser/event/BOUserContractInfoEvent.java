/*
 * An Android Intent that carries contract information as a single string under EXTRA_BO, with a
 * matching IntentFilter.
 */
package com.peldeto.mmx.user.iuser.event;

import android.content.Intent;
import android.content.IntentFilter;

/**
 * User get contract info event
 */
public class BOUserContractInfoEvent extends Intent {

	public static final String EXTRA_BO = "EXTRA_BO";
	public static final String ACTION = "com.peldeto.bouser.interfaces.event.CONTRACT_INFO_EVENT";

	/**
	 * Receivers read the value with getStringExtra(EXTRA_BO). The key has no package prefix,
	 * unlike the other keys in this package.
	 */
	public BOUserContractInfoEvent(String bo) {
		super();
		putExtra(EXTRA_BO, bo);
		setAction(ACTION);
	}

	public static IntentFilter createFilter() {
		return new IntentFilter(ACTION);
	}
}
