/*
 * Adds a result carrying a boolean status and vehicle information to the base callback's message,
 * error and one-time-password methods.
 */
package com.obreno.mmx.longrangeremote.callbacks;

import com.obreno.mmx.longrangeremote.model.LRRVehicleInformation;

public interface LRRResultWithInfoRczCallback extends LRRBaseRczCallback
{
	void onResult(boolean status, LRRVehicleInformation vehicleInformation);
}
