/*
 * Exposes the control type status signal through CeaApi and parses its results as integers, the
 * same way DrivingControlType does.
 */
package com.obreno.cd2.careasyapps.virtualExecutor.signals.driving;

import com.obreno.cd2.careasyapps.devices.CeaDeviceType;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.CeaApi;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.NAME;

import java.util.Map;

import org.json.JSONObject;

@NAME(iviName = "driving.controlTypeStatus", name = "CEA.Speed.ControlTypeStatus")
public class DrivingControlTypeStatus extends CeaApi{
	
	private static final String TAG = DrivingControlTypeStatus.class.getSimpleName();

	public DrivingControlTypeStatus(String context, JSONObject signal_info,
			CeaDeviceType deviceType) {
		// Passes context, signal info and device type through unchanged; the class keeps no state
		// of its own beyond TAG.
		super(context, signal_info, deviceType);
		
	}
	@SuppressWarnings("rawtypes")
	@Override
	public Map parseResult(Map map){
		// The explicit super call makes the inherited integer helper run even if a subclass later
		// overrides parseResultIviToInt.
		return super.parseResultIviToInt(map);
	}
}
