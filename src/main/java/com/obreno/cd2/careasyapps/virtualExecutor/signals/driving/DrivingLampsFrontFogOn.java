/*
 * Exposes the front fog lamp state through CeaApi, parsing its results as booleans.
 */
package com.obreno.cd2.careasyapps.virtualExecutor.signals.driving;

import com.obreno.cd2.careasyapps.devices.CeaDeviceType;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.CeaApi;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.NAME;

import java.util.Map;

import org.json.JSONObject;

@NAME(iviName = "driving.lampsFrontFogOn", name = "CEA.Driving.LampsFrontFogOn")
public class DrivingLampsFrontFogOn extends CeaApi{
	
	private static final String TAG = DrivingLampsFrontFogOn.class.getSimpleName();

	/**
	 * The constructor only forwards its arguments; all setup lives in CeaApi.
	 */
	public DrivingLampsFrontFogOn(String context, JSONObject signal_info,
			CeaDeviceType deviceType) {
		super(context, signal_info, deviceType);
		
	}
	@SuppressWarnings("rawtypes")
	@Override
	public Map parseResult(Map map){
		// Uses the same boolean helper as the rear fog and position lamp signals, so the three
		// classes differ only in their annotation.
		return super.parseResultIviToBoolean(map);
	}
}
