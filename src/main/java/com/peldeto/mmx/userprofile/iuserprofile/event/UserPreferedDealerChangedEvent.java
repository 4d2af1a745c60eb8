/*
 * Builds an Android broadcast Intent that announces a change to a user's preferred dealer. It
 * carries the user email, the dealer and a favourite flag as extras under the keys below.
 * Receivers register with createFilter, which matches on the same action string the constructor
 * sets.
 */
package com.peldeto.mmx.userprofile.iuserprofile.event;

import android.content.Intent;
import android.content.IntentFilter;

import com.peldeto.mmx.dealers.idealers.bo.DealerBO;

/**
 * Broadcast envoyé lors d'un changement de dealer préféré
 *
 */
public class UserPreferedDealerChangedEvent extends Intent {

	/**
	 * The constructor and createFilter both use this action, so one change here keeps senders and
	 * receivers matched.
	 */
	public static final String ACTION = "com.peldeto.mmx.support.profile.event.USER_PREFERRED_DEALER_CHANGED_EVENT";

	public static final String EXTRA_USER_EMAIL = "EXTRA_USER_EMAIL";
	public static final String EXTRA_USER_PREFERRED_DEALER = "EXTRA_USER_PREFERRED_DEALER";
	public static final String EXTRA_USER_PREFERRED_DEALER_STATUS = "EXTRA_USER_PREFERRED_DEALER_STATUS";



	/**
	 * @param userEmail
	 * @param dealerBO
	 * @param isFavorite
	 */
	public UserPreferedDealerChangedEvent(String userEmail, DealerBO dealerBO, boolean isFavorite) {
		super();

		putExtra(EXTRA_USER_EMAIL, userEmail);
		// This only compiles if DealerBO fits one of the Intent putExtra overloads.
		putExtra(EXTRA_USER_PREFERRED_DEALER, dealerBO);
		putExtra(EXTRA_USER_PREFERRED_DEALER_STATUS, isFavorite);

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
