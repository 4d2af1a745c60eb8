/*
 * Exposes the throttle pedal level signal through CeaApi, parsing its results with the double
 * helper rather than the integer or boolean ones.
 */
package com.obreno.cd2.careasyapps.virtualExecutor.signals.driving;

import com.obreno.cd2.careasyapps.devices.CeaDeviceType;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.CeaApi;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.NAME;

import java.util.Map;

import org.json.JSONObject;

/**
 * Both names sit under Driving, the same grouping as the brake pedal signal.
 */
@NAME(iviName = "driving.throttlePedalLevel", name = "CEA.Driving.ThrottlePedalLevel")
public class DrivingThrottlePedalLevel extends CeaApi{
	
	private static final String TAG = DrivingThrottlePedalLevel.class.getSimpleName();

	public DrivingThrottlePedalLevel(String context, JSONObject signal_info,
			CeaDeviceType deviceType) {
		super(context, signal_info, deviceType);
		
	}
	@SuppressWarnings("rawtypes")
	@Override
	public Map parseResult(Map map){
		// Passes the raw map to parseResultIviToDouble, dispatched virtually because there is no
		// super prefix; all conversion logic lives in CeaApi.
		return parseResultIviToDouble(map);
	}
}
