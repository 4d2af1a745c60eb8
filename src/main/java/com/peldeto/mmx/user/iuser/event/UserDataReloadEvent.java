/*
 * An Android Intent that carries a full user-data reload: the UserBO plus three lists of dealers,
 * owned vehicles and deleted vehicles, each under its own EXTRA_ key. Receivers register with
 * createFilter and read the lists with getParcelableArrayListExtra using the same keys.
 */
package com.peldeto.mmx.user.iuser.event;

import android.content.Intent;
import android.content.IntentFilter;

import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mmx.user.iuser.bo.UserBO;
import com.peldeto.mmx.user.iuser.bo.UserCarBO;

import java.util.ArrayList;

/**
 * User data reloaded event
 */
public class UserDataReloadEvent extends Intent {

	public static final String EXTRA_USER = "com.peldeto.bouser.interfaces.event.EXTRA_USER";
	public static final String EXTRA_DEALERS = "com.peldeto.bouser.interfaces.event.EXTRA_DEALERS";
	public static final String EXTRA_VEHICLES_OWNED = "com.peldeto.bouser.interfaces.event.EXTRA_VEHICLES_OWNED";
	public static final String EXTRA_VEHICLES_DELETED = "com.peldeto.bouser.interfaces.event.EXTRA_VEHICLES_DELETED";

	public static final String ACTION = "com.peldeto.bouser.interfaces.event.USER_DATA_RELOADED";

	/**
	 * User data reloaded event
	 *
	 * @param userBO
	 *            user BO
	 * @param dealerBOs
	 *            list dealer
	 * @param vehicleOwnedBOs
	 *            list vehicles owned
	 * @param vehicleDeletedBOs
	 *            list vehicles deleted
	 */
	public UserDataReloadEvent(UserBO userBO, ArrayList<DealerBO> dealerBOs, ArrayList<UserCarBO> vehicleOwnedBOs,
			ArrayList<UserCarBO> vehicleDeletedBOs) {
		super();
		// The action is set first so that the intent matches createFilter no matter which extras
		// follow.
		setAction(ACTION);
		putExtra(EXTRA_USER, userBO);
		putParcelableArrayListExtra(EXTRA_DEALERS, dealerBOs);
		putParcelableArrayListExtra(EXTRA_VEHICLES_OWNED, vehicleOwnedBOs);
		putParcelableArrayListExtra(EXTRA_VEHICLES_DELETED, vehicleDeletedBOs);
	}

	public static IntentFilter createFilter() {
		return new IntentFilter(ACTION);
	}
}
