/*
 * On each broadcast it receives, checks whether SmartAppsAndroidService is running and restarts it
 * when it should be. The debug logger is created first so the status check is recorded. The
 * service is then started with the stored VIN only when it was running before shutdown, a VIN is
 * stored, and the ActivityManager reports no running instance of it from this package.
 */
package com.peldeto.carprotocol.smartapps;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.peldeto.carprotocol.smartapps.debug.SmartAppsLogger;
import com.peldeto.carprotocol.smartapps.service.SmartAppsAndroidService;
import com.peldeto.carprotocol.smartapps.util.LibLogger;

import java.util.Date;

public class ScreenOnReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Ensures the logger singleton exists, since the static insertEvent calls do nothing while
        // it is null.
        SmartAppsLogger.getInstance(context);
        LibLogger.getOnServer().d(getClass(), "onReceive", "Check service");
        // Records the running status as the string true or false.
        SmartAppsLogger.insertEvent(new Date(), "" + isServiceRunning(context, SmartAppsAndroidService.class), null, null, null, SmartAppsAndroidService.getVinToRestartService(context), "SmartAppsServiceAlarmReceiver.onReceive");
        if (SmartAppsAndroidService.isServiceRunningBeforeShutdown(context) && SmartAppsAndroidService.getVinToRestartService(context) != null) {
            if (!isServiceRunning(context, SmartAppsAndroidService.class)) {
                LibLogger.getOnServer().e(getClass(), "checkService", "SmartAppsService is currently not running ! Restarting it");
                SmartAppsLogger.insertEvent(new Date(), "" + isServiceRunning(context, SmartAppsAndroidService.class), null, null, null, SmartAppsAndroidService.getVinToRestartService(context), "SmartAppsService not running");
                Intent i = new Intent(context, SmartAppsAndroidService.class);
                i.putExtra("EXTRA_VIN", SmartAppsAndroidService.getVinToRestartService(context));
                context.startService(i);
            }
        }
    }

    private boolean isServiceRunning(Context context, Class<? extends Service> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service the system will report.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            // Only a service from this application's package counts as running
            if (serviceClass.getName().equals(service.service.getClassName())
                    && (context.getApplicationContext().getPackageName().equalsIgnoreCase(service.service.getPackageName()))) {
                return true;
            }
            // Only logged, for any service in the list with a pending restart time; it does not
            // change the result.
            if (service.restarting > 0) {
                LibLogger.getOnServer().d(getClass(), "isServiceRunning", "Not running but scheduled to be restarted at :  " + service.restarting);
            }
        }
        return false;
    }
}
