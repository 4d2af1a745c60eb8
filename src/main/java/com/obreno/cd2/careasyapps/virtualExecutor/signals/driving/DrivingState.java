/*
 * Exposes the driving state signal through CeaApi with no parseResult override, so results go
 * through whatever parseResult CeaApi itself provides.
 */
package com.obreno.cd2.careasyapps.virtualExecutor.signals.driving;

import com.obreno.cd2.careasyapps.devices.CeaDeviceType;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.CeaApi;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.NAME;

import org.json.JSONObject;

@NAME(iviName = "driving.drivingState", name = "CEA.Driving.DrivingState")
public class DrivingState extends CeaApi{
	
	private static final String TAG = DrivingState.class.getSimpleName();

	/**
	 * Only forwards its three arguments; unlike sibling signals, it selects no type-specific
	 * parsing helper.
	 */
	public DrivingState(String context, JSONObject signal_info,
			CeaDeviceType deviceType) {
		super(context, signal_info, deviceType);
		
	}
}
