/*
 * Intent announcing a change of preferred dealer: the constructor stores the email, the DealerBO
 * and a boolean status as extras and sets ACTION, and createFilter builds the matching filter.
 */
package com.peldeto.profile.interfaces.event;

import android.content.Intent;
import android.content.IntentFilter;

import com.peldeto.dealers.interfaces.bo.DealerBO;

public class UserPreferedDealerChangedEvent extends Intent {

	public static final String ACTION = "com.peldeto.profile.interfaces.event.USER_PREFERRED_DEALER_CHANGED_EVENT";
	public static final String EXTRA_USER_EMAIL = "EXTRA_USER_EMAIL";
	public static final String EXTRA_USER_PREFERRED_DEALER_STATUS = "EXTRA_USER_PREFERRED_DEALER_STATUS";
	public static final String EXTRA_USER_PREFERRED_DEALER = "EXTRA_USER_PREFERRED_DEALER";

	public UserPreferedDealerChangedEvent(String EMail, DealerBO dealerBO, boolean status) {
		putExtra(EXTRA_USER_EMAIL, EMail);
		putExtra(EXTRA_USER_PREFERRED_DEALER, dealerBO);
		// Stored as a boolean extra, so receivers must read it with the boolean getter under this
		// key.
		putExtra(EXTRA_USER_PREFERRED_DEALER_STATUS, status);
		
		setAction(ACTION);
	}

	public static IntentFilter createFilter() {
		return new IntentFilter(ACTION);
	}
}
