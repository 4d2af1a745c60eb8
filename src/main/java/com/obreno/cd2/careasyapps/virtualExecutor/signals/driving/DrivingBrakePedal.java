/*
 * Wraps the brake pedal signal as a CeaApi subclass whose only behaviour of its own is choosing
 * the boolean result parser.
 */
package com.obreno.cd2.careasyapps.virtualExecutor.signals.driving;

import com.obreno.cd2.careasyapps.devices.CeaDeviceType;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.CeaApi;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.NAME;

import java.util.Map;

import org.json.JSONObject;

/**
 * Ties this class to the IVI key and CEA name given here; keep the spelling exactly as written in
 * both strings.
 */
@NAME(iviName = "driving.breakPedal", name = "CEA.Driving.BreakPedal")
public class DrivingBrakePedal extends CeaApi{
	
	private static final String TAG = DrivingBrakePedal.class.getSimpleName();

	public DrivingBrakePedal(String context, JSONObject signal_info,
			CeaDeviceType deviceType) {
		super(context, signal_info, deviceType);
		
	}
	@SuppressWarnings("rawtypes")
	@Override
	public Map parseResult(Map map){
		// Delegates the raw result map straight to the inherited boolean helper, so any change to
		// how values are converted belongs in CeaApi, not here.
		return super.parseResultIviToBoolean(map);
	}
}
