package com.peldeto.mmx.car.protocol.smartapps.service;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.peldeto.mmx.car.protocol.smartapps.util.LoggerExtensionsKt;
import com.peldeto.mmx.utility.logger.util.Logger;

/**
 * This BroadCastReceiver will be called by an alarm in charge of checking in certain interval that SmartAppsService is running;
 * If not it will restart it
 *
 */
public class SmartAppsServiceAlarmReceiver extends BroadcastReceiver {


    /**
     * One hour in milliseconds: 60 * 60 * 1000 = 3,600,000. Used both as the delay before the
     * first check and as the repeat period.
     */
    private static final long CHECK_ALARM_INTERVAL_MILLIS = 60*60*1000; //1h

    public static void scheduleSmartAppsServiceCheck(Context context){

        PendingIntent pi;
        AlarmManager am;

        // Create an Intent and set the class that will execute when Alarm triggers.
        // Here we have  receive broadcast from Alarm Mangaer
        Intent in=new Intent(context,SmartAppsServiceAlarmReceiver.class) ;

        //Current time; the first check fires one interval later.
        long alarmStartTime= System.currentTimeMillis();

        //Create a PendingIntent.
        pi= PendingIntent.getBroadcast(context, 101, in, PendingIntent.FLAG_UPDATE_CURRENT);
        am=(AlarmManager) context.getSystemService(Context.ALARM_SERVICE);


        //Sets the alarm to go off in particular interval time and every specified time.
        am.setRepeating(AlarmManager.RTC, alarmStartTime + CHECK_ALARM_INTERVAL_MILLIS,
                CHECK_ALARM_INTERVAL_MILLIS ,pi);

    }

    public static void cancelSmartAppsServiceCheckAlarm(Context context){
        // Create an Intent and set the class that will execute when Alarm triggers.
        // Here we have  receive broadcast from Alarm Mangaer
        Intent in=new Intent(context,SmartAppsServiceAlarmReceiver.class) ;
        //Create a PendingIntent.
        PendingIntent pi= PendingIntent.getBroadcast(context, 101, in, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am=(AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        am.cancel(pi);

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LoggerExtensionsKt.debug(this, "onReceive", "checkService");

        // A restart is only attempted when the service was running before shutdown and a VIN was
        // stored to pass back to it.
        if (SmartAppsAndroidService.isServiceRunningBeforeShutdown(context)  && !SmartAppsAndroidService.getVinToRestartService(context).isEmpty()){
            //Check if service is running, if not then restart it
            Class<SmartAppsAndroidService> serviceClass = SmartAppsAndroidService.class;
            if (!isServiceRunning(context, serviceClass)) {
				
				//Restart only if SmartApps is active
                if (SmartAppsAndroidService.isALTRANActive(context)) {
                    LoggerExtensionsKt.debug(this, "onReceive", "SmartAppsService is currently not running ! Restarting it");
                    Intent intentService = new Intent(context, SmartAppsAndroidService.class);
                    intentService.putExtra("EXTRA_VIN", SmartAppsAndroidService.getVinToRestartService(context));

					// From Android O on, a background start has to go through
					// startForegroundService, so the service must then call startForeground.
					if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						context.startForegroundService(intentService);
					}
                    else {
                        context.startService(intentService);
                    }
                }
            }
        }


    }

    /**
     * Matches on both class name and package, so a service with the same class name in another app
     * is not counted.
     */
    private boolean isServiceRunning(Context context,Class<? extends Service> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        boolean isServiceFound = false;
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                if (context.getApplicationContext().getPackageName().equalsIgnoreCase(service.service.getPackageName())){
                    isServiceFound = true;
                    //Log number of service crashes currently
                    if (service.crashCount > 0){
                        Logger.get()
                                .d(this.getClass(),
                                        "SMARTAPPALTRAN",
                                        "isServiceRunning",
                                        "Number of crashes since running " +  service.crashCount) ;
                    }
                    break;
                }
            }
            // This runs for every listed service, not only the one being checked, so the log can
            // refer to unrelated services.
            if(service.restarting > 0){
                Logger.get()
                        .d(this.getClass(),
                                "SMARTAPPALTRAN",
                                "isServiceRunning",
                                "Not running but scheduled to be restarted at :  " + service.restarting) ;
            }
        }
        return isServiceFound;
    }

}
