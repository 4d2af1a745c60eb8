package com.peldeto.mmx.user.iuser.event;

import android.content.Intent;
import android.content.IntentFilter;

import com.peldeto.mmx.user.iuser.bo.UserCarBO;

/**
 * User Delete Vehicle Event
 */
public class VehicleDeletedSuccessEvent extends Intent {

	/**
	 * Same key as the error event, so one receiver can read the car from both the same way.
	 */
	public static final String EXTRA_VEHICLE = "com.peldeto.bouser.interfaces.event.EXTRA_VEHICLE";

	public static final String ACTION = "com.peldeto.bouser.interfaces.event.VEHICLE_DELETED_SUCCESS";

	/**
	 * User Delete Vehicle Event
	 *
	 * @param bo
	 *            Car which is deleted
	 */
	public VehicleDeletedSuccessEvent(UserCarBO bo) {
		super();
		setAction(ACTION);
		// The deleted car travels as an extra, so UserCarBO must be storable in an Intent.
		putExtra(EXTRA_VEHICLE, bo);
	}

	public static IntentFilter createFilter() {
		return new IntentFilter(ACTION);
	}

}
