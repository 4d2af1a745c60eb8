/*
 * Exposes the instant speed signal through CeaApi and parses its results with the double helper.
 */
package com.obreno.cd2.careasyapps.virtualExecutor.signals.driving;

import com.obreno.cd2.careasyapps.devices.CeaDeviceType;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.CeaApi;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.NAME;

import java.util.Map;

import org.json.JSONObject;

@NAME(iviName = "driving.instantSpeed", name = "CEA.Speed.InstantSpeed")
public class DrivingInstantSpeed extends CeaApi{
	
	private static final String TAG = DrivingInstantSpeed.class.getSimpleName();

	public DrivingInstantSpeed(String context, JSONObject signal_info,
			CeaDeviceType deviceType) {
		super(context, signal_info, deviceType);
		
	}
	@SuppressWarnings("rawtypes")
	@Override
	public Map parseResult(Map map){
		// Uses the double helper rather than the integer one used for gear or control type;
		// because it is called without super, a subclass override of parseResultIviToDouble would
		// apply.
		return parseResultIviToDouble(map);
	}
}
