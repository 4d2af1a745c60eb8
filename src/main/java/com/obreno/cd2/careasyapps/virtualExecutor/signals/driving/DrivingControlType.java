/*
 * Exposes the speed control type signal through CeaApi, overriding only result parsing so that it
 * uses the integer helper.
 */
package com.obreno.cd2.careasyapps.virtualExecutor.signals.driving;

import com.obreno.cd2.careasyapps.devices.CeaDeviceType;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.CeaApi;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.NAME;

import java.util.Map;

import org.json.JSONObject;

/**
 * The IVI key sits under driving while the CEA name sits under Speed; both are kept as written.
 */
@NAME(iviName = "driving.controlType", name = "CEA.Speed.ControlType")
public class DrivingControlType extends CeaApi{
	
	private static final String TAG = DrivingControlType.class.getSimpleName();

	public DrivingControlType(String context, JSONObject signal_info,
			CeaDeviceType deviceType) {
		super(context, signal_info, deviceType);
		
	}
	@SuppressWarnings("rawtypes")
	@Override
	public Map parseResult(Map map){
		// Hands the raw map to the inherited integer helper unchanged; the raw Map type matches
		// the overridden signature, which is why the raw-type warning is suppressed.
		return super.parseResultIviToInt(map);
	}
}
