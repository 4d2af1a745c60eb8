/*
 * Exposes the distance-before-maintenance signal through CeaApi and parses its results with the
 * integer helper.
 */
package com.obreno.cd2.careasyapps.virtualExecutor.signals.driving;

import com.obreno.cd2.careasyapps.devices.CeaDeviceType;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.CeaApi;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.NAME;

import java.util.Map;

import org.json.JSONObject;

/**
 * The CEA name sits under Maintenance rather than Driving, although the class lives in the driving
 * package alongside the other signals.
 */
@NAME(iviName = "driving.kmBeforeNextMaintenance", name = "CEA.Maintenance.KMBeforeNextMaintenance")
public class DrivingKmBeforeNextMaintenance extends CeaApi{
	
	private static final String TAG = DrivingKmBeforeNextMaintenance.class.getSimpleName();

	public DrivingKmBeforeNextMaintenance(String context, JSONObject signal_info,
			CeaDeviceType deviceType) {
		super(context, signal_info, deviceType);		
	}
	@SuppressWarnings("rawtypes")
	@Override
	public Map parseResult(Map map){
		// Integer parsing through the inherited helper, dispatched virtually because there is no
		// super prefix.
		return parseResultIviToInt(map);
	}
}
