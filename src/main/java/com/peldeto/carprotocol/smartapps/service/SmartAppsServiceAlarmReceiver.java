/*
 * Checks about once an hour whether SmartAppsAndroidService is running, and restarts it when it is
 * down but was running before shutdown and a VIN to restart it with is stored.
 * scheduleSmartAppsServiceCheck arms the first alarm, onReceive runs the check, and
 * cancelSmartAppsServiceCheckAlarm removes the alarm. All three build the same PendingIntent (same
 * receiver intent, request code 101), so each call replaces or cancels one shared alarm rather
 * than adding another. From API 23 the alarm fires once, so onReceive must re-arm it after every
 * check; below API 23 a repeating alarm is used instead.
 */
package com.peldeto.carprotocol.smartapps.service;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.peldeto.carprotocol.smartapps.debug.SmartAppsLogger;
import com.peldeto.carprotocol.smartapps.util.LibLogger;

import java.util.Date;

/**
 * Broadcast receiver for check alarm. It verify if the {@link SmartAppsAndroidService} is still working, and restart it if needed
 *
 */
public class SmartAppsServiceAlarmReceiver extends BroadcastReceiver {

    /**
     * CHECK interval = 1 hour
     */
    private static final long CHECK_ALARM_INTERVAL_MILLIS = 1 * 60 * 60 * 1000;

    /**
     * Schedule the check alarm
     * @param context the context
     */
    public static void scheduleSmartAppsServiceCheck(Context context)
    {
        Intent smartAppsAlarmIntent = new Intent(context, SmartAppsServiceAlarmReceiver.class);
        final PendingIntent pIntent = PendingIntent.getBroadcast(context, 101, smartAppsAlarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // RTC alarms use wall-clock time and do not wake the device; a check due while asleep
        // fires at the next wake-up.
        final long firstMillis = System.currentTimeMillis();
        final AlarmManager alarm = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

        // Trigger the first verification interval_millis from now.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // setAndAllowWhileIdle fires once only, so the hourly cycle depends on onReceive
            // scheduling the next alarm.
            alarm.setAndAllowWhileIdle(AlarmManager.RTC, firstMillis + CHECK_ALARM_INTERVAL_MILLIS, pIntent);
        }
        else {
            // Repeats every 3,600,000 ms starting one interval from now, so onReceive does not
            // re-arm on these versions.
            alarm.setRepeating(AlarmManager.RTC, firstMillis + CHECK_ALARM_INTERVAL_MILLIS, CHECK_ALARM_INTERVAL_MILLIS, pIntent);
        }

    }

    /**
     * Cancel the check alarm
     * @param context the context
     */
    public static void cancelSmartAppsServiceCheckAlarm(Context context) {
        Intent smartAppsAlarmIntent = new Intent(context, SmartAppsServiceAlarmReceiver.class);
        // Cancelling works only because this intent and request code 101 match the ones used when
        // scheduling.
        final PendingIntent pIntent = PendingIntent.getBroadcast(context, 101, smartAppsAlarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarm = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        alarm.cancel(pIntent);
    }

    // -------------------------------------------------------------------------
    // BroadcastReceiver
    // -------------------------------------------------------------------------
    @Override
    public void onReceive(Context context, Intent intent) {
        // Runs before the logging calls below; its return value is not used.
        SmartAppsLogger.getInstance(context);
        LibLogger.get().d(this.getClass(), "onReceive", "Check service");

        boolean smartAppsServiceRunning = isServiceRunning(context, SmartAppsAndroidService.class);
        SmartAppsLogger.insertEvent(new Date(), "Running : " + smartAppsServiceRunning, null, null, null, SmartAppsAndroidService.getVinToRestartService(context), "SmartAppsServiceAlarmReceiver.onReceive");

        // A restart needs all three conditions: the service was running before shutdown, a stored
        // VIN exists, and the running-service scan did not find it.
        if(SmartAppsAndroidService.isServiceRunningBeforeShutdown(context)
                && SmartAppsAndroidService.getVinToRestartService(context) != null
                && ! smartAppsServiceRunning)
        {
            LibLogger.getOnServer().e(this.getClass(), "checkService", "SmartAppsService is currently not running ! Restarting it");
            SmartAppsLogger.insertEvent(new Date(), "" + isServiceRunning(context, SmartAppsAndroidService.class), null, null, null, SmartAppsAndroidService.getVinToRestartService(context), "SmartAppsService not running");

            Intent serviceIntent = new Intent(context, SmartAppsAndroidService.class);
            // The stored VIN is passed to the restarted service under the "EXTRA_VIN" key.
            serviceIntent.putExtra("EXTRA_VIN", SmartAppsAndroidService.getVinToRestartService(context));
            context.startService(serviceIntent);
        }

        // since with SDK 23 we use setAndAllowWhileIdle which does not repeat, we schedule the alarm if needed
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Same intent and request code 101, so this replaces the pending alarm instead of
            // adding a second one.
            Intent smartAppsAlarmIntent = new Intent(context, SmartAppsServiceAlarmReceiver.class);
            final PendingIntent pIntent = PendingIntent.getBroadcast(context, 101, smartAppsAlarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            final long firstMillis = System.currentTimeMillis();
            final AlarmManager alarm = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

            // Trigger the next verification interval_millis from now.
            alarm.setAndAllowWhileIdle(AlarmManager.RTC, firstMillis + CHECK_ALARM_INTERVAL_MILLIS, pIntent);
        }
    }

    // -------------------------------------------------------------------------
    // PRIVATES
    // -------------------------------------------------------------------------
    /**
     * Check if a service is running
     * @param context the context
     * @param serviceClass the service class
     * @return true if the service is running, false otherwise
     */
    private boolean isServiceRunning(Context context, Class<? extends Service> serviceClass) {
        // Scans every running-service entry (up to Integer.MAX_VALUE). A match needs the exact
        // class name and this app's package name, compared without case. A match ends the loop; if
        // the service has crashed, its crash count is logged first.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        boolean running = false;
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName()) && context.getApplicationContext().getPackageName().equalsIgnoreCase(service.service.getPackageName())) {
                running = true;
                if(service.crashCount > 0)
                {
                    LibLogger.getOnServer().d(this.getClass(), "isServiceRunning", "Number of crashes since running " + service.crashCount);
                }
                break;
            }
            if(service.restarting > 0)
            {
                LibLogger.getOnServer().d(this.getClass(), "isServiceRunning", "Not running but scheduled to be restarted at :  "+ service.restarting);
            }
        }
        return running;
    }
}
