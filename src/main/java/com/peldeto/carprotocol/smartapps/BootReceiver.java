/*
 * Restarts SmartAppsAndroidService for the saved VIN when a broadcast arrives, but only if the
 * service was marked as running before shutdown and a VIN is stored.
 */
package com.peldeto.carprotocol.smartapps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.peldeto.carprotocol.smartapps.service.SmartAppsAndroidService;

/**
 * Broadcast receiver restarting the service on boot completion
 */
public class BootReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(final Context context, final Intent intent) {
		if (SmartAppsAndroidService.isServiceRunningBeforeShutdown(context)
				&& SmartAppsAndroidService.getVinToRestartService(context) != null) {
			Intent serviceIntent = new Intent(context, SmartAppsAndroidService.class);
			// The VIN is read a second time here rather than reused from the check, and is passed
			// under the "EXTRA_VIN" extra key.
			serviceIntent.putExtra("EXTRA_VIN", SmartAppsAndroidService.getVinToRestartService(context));
			context.startService(serviceIntent);
		}
	}

}
