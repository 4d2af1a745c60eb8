/*
 * Exposes the day/night mode signal through CeaApi, parsing results as booleans.
 */
package com.obreno.cd2.careasyapps.virtualExecutor.signals.driving;

import com.obreno.cd2.careasyapps.devices.CeaDeviceType;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.CeaApi;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.NAME;

import java.util.Map;

import org.json.JSONObject;

/**
 * The IVI key and the CEA name differ in both wording and group (driving versus ExtEnvironment),
 * and this annotation is the only place in the class that pairs them.
 */
@NAME(iviName = "driving.dayNightMode", name = "CEA.ExtEnvironment.Night")
public class DrivingDayNight extends CeaApi{
	
	private static final String TAG = DrivingDayNight.class.getSimpleName();

	public DrivingDayNight(String context, JSONObject signal_info,
			CeaDeviceType deviceType) {
		super(context, signal_info, deviceType);
		
	}
	@SuppressWarnings("rawtypes")
	@Override
	public Map parseResult(Map map){
		// Boolean parsing is done entirely by the inherited helper; this override only selects it.
		return super.parseResultIviToBoolean(map);
	}
}
