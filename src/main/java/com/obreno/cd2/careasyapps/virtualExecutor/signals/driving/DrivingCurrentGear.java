/*
 * Exposes the current gear signal through CeaApi and parses its results with the integer helper.
 */
package com.obreno.cd2.careasyapps.virtualExecutor.signals.driving;

import com.obreno.cd2.careasyapps.devices.CeaDeviceType;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.CeaApi;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.NAME;

import java.util.Map;

import org.json.JSONObject;

@NAME(iviName = "driving.currentGear", name = "CEA.Driving.CurrentGear")
public class DrivingCurrentGear extends CeaApi{
	
	private static final String TAG = DrivingCurrentGear.class.getSimpleName();

	public DrivingCurrentGear(String context, JSONObject signal_info,
			CeaDeviceType deviceType) {
		super(context, signal_info, deviceType);
		
	}
	@SuppressWarnings("rawtypes")
	@Override
	public Map parseResult(Map map){
		// Called without super, unlike most sibling signals, so a subclass override of
		// parseResultIviToInt would be used here; otherwise this is the same integer parsing.
		return parseResultIviToInt(map);
	}
}
