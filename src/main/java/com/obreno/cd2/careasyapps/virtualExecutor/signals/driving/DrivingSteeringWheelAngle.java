/*
 * Exposes the steering wheel angle signal through CeaApi and parses its results with the double
 * helper.
 */
package com.obreno.cd2.careasyapps.virtualExecutor.signals.driving;

import com.obreno.cd2.careasyapps.devices.CeaDeviceType;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.CeaApi;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.NAME;

import java.util.Map;

import org.json.JSONObject;

@NAME(iviName = "driving.steeringWheelAngle", name = "CEA.Driving.SteeringWheelAngle")
public class DrivingSteeringWheelAngle extends CeaApi{
	
	private static final String TAG = DrivingSteeringWheelAngle.class.getSimpleName();

	public DrivingSteeringWheelAngle(String context, JSONObject signal_info,
			CeaDeviceType deviceType) {
		super(context, signal_info, deviceType);
		
	}
	@SuppressWarnings("rawtypes")
	@Override
	public Map parseResult(Map map){
		// Uses the same double helper as instant speed and throttle level; without a super prefix,
		// a subclass override of parseResultIviToDouble would be picked up here.
		return parseResultIviToDouble(map);
	}
}
