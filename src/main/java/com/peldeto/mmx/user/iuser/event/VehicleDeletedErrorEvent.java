package com.peldeto.mmx.user.iuser.event;

import android.content.Intent;
import android.content.IntentFilter;

import com.peldeto.mmx.user.iuser.bo.UserCarBO;

/**
 * User Delete Vehicle Error Event
 */
public class VehicleDeletedErrorEvent extends Intent {

	/**
	 * Same key string as VehicleDeletedSuccessEvent; only the action tells the two events apart.
	 */
	public static final String EXTRA_VEHICLE = "com.peldeto.bouser.interfaces.event.EXTRA_VEHICLE";

	public static final String ACTION = "com.peldeto.bouser.interfaces.event.VEHICLE_DELETED_ERROR";

	/**
	 * User Delete Vehicle Error Event
	 *
	 * @param bo
	 *            Car whose deletion failed
	 */
	public VehicleDeletedErrorEvent(UserCarBO bo) {
		super();
		setAction(ACTION);
		// The car whose deletion failed is stored under the shared vehicle key.
		putExtra(EXTRA_VEHICLE, bo);
	}

	public static IntentFilter createFilter() {
		return new IntentFilter(ACTION);
	}

}
