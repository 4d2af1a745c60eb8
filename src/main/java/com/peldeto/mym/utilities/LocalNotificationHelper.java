/*
 * Builds and posts the app's local notifications for a user's cars: new trips, AMI inactivity, low
 * fuel, fuel added, and maintenance reminders. Most entry points first check the matching switch
 * in NotificationSettingManager. They then build PendingIntents that open MainTabActivity with tab
 * extras, and some also build a delete broadcast to NotificationDismissedReceiver. Next,
 * createNotification builds the notification on the default channel, and it is either shown at
 * once through displayNotification or set as an AlarmManager alarm through scheduleNotification.
 * Per-car values kept in user preferences (via UserProfileService) and in default
 * SharedPreferences carry state between calls, so the same fuel level or maintenance time is not
 * announced twice.
 */
package com.peldeto.mym.utilities;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.base.domain.repository.CarRepository;
import com.base.domain.repository.UserRepository;
import com.base.utils.CalendarUtilsKt;
import com.base.utils.NotificationSettingManager;
import com.base.utils.NotificationSettingManagerKt;
import com.peldeto.bouser.mym.bo.MaintenanceStepBO;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationContext;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.CarInfoBO;
import com.peldeto.mmx.user.iuser.bo.UserCarBO;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.activity.MainTabActivity;
import com.peldeto.mym.receiver.NotificationDismissedReceiver;
import com.peldeto.mym.receiver.NotificationPublishReceiver;

import java.util.Calendar;

import org.koin.java.KoinJavaComponent;

/**
 * Helper to create and display notifications locally
 */
public final class LocalNotificationHelper {

    /**
     * Boolean extras put on the MainTabActivity intent to pick the screen opened from a
     * notification. This class itself sets the TRIPS, MAINTENANCE, MAINTENANCE_CHANGE_KEY,
     * CARINFO_FUEL_PRICE and HOME_FUEL_LEVEL ones.
     */
    public static final String FLAG_GOTO_NAVCO = "FLAG_GOTO_NAVCO";
    public static final String FLAG_TAB_TRIPS = "FLAG_TAB_TRIPS";
    public static final String FLAG_TAB_MAINTENANCE = "FLAG_TAB_MAINTENANCE";
    public static final String FLAG_TAB_MAINTENANCE_CHANGE_KEY = "FLAG_TAB_MAINTENANCE_CHANGE_KEY";
    public static final String FLAG_TAB_INFO_VEHICLE = "FLAG_TAB_INFO_VEHICLE";
    public static final String FLAG_TAB_CARINFO_FUEL_PRICE = "FLAG_TAB_CARINFO_FUEL_PRICE";
    public static final String FLAG_TAB_HOME_FUEL_LEVEL = "FLAG_TAB_HOME_FUEL_LEVEL";

    /**
     * Extra keys shared with the receivers. EXTRA_VIN and EXTRA_NOTIFICATION_ID go on delete and
     * publish intents. EXTRA_NOTIFICATION carries the prebuilt Notification to
     * NotificationPublishReceiver for a scheduled display.
     */
    public static final String EXTRA_VIN = "EXTRA_VIN_NOTIF";
    public static final String EXTRA_NOTIFICATION = "EXTRA_NOTIFICATION";
    public static final String EXTRA_NOTIFICATION_ID = "EXTRA_NOTIFICATION_ID";

    /** default notification channel */
    public static final String CHANNEL_DEFAULT = "default_channel";

    /**
     * Hour of day for maintenance reminders. Only HOUR_OF_DAY is overwritten, so the minutes and
     * seconds of the computed maintenance date are kept.
     */
    private static final int NOTIFICATION_MAINTENANCE_HOUR = 10; // (hour of day)
    /**
     * Low-fuel threshold in percent. A valid level at or below it raises the notification, and a
     * valid level above it clears it.
     */
    private static final float FUEL_LEVEL_LOW = 15; // (%)

    /**
     * Fixed ids per notification kind, also used as PendingIntent request codes. The VIN is passed
     * as the NotificationManager tag, so each car gets its own slot per kind. The PendingIntents,
     * however, match on request code and intent without extras, so FLAG_UPDATE_CURRENT makes a
     * newer one of the same kind overwrite the extras of an older one.
     */
    public static final int NOTIFICATION_ID_NEW_TRIPS = 1350;
    public static final int NOTIFICATION_ID_FUEL_LEVEL = 134;
    public static final int NOTIFICATION_ID_FUEL_PRICE = 135;
    public static final int NOTIFICATION_ID_MAINTENANCE = 2236;

    /**
     * Static helper only; not meant to be instantiated.
     */
    private LocalNotificationHelper() { }

    /**
     * Resolved from Koin once, when the class is initialized, so the Koin graph must already be
     * started the first time any method here is called.
     */
    private static final CarRepository carRepository = org.koin.java.KoinJavaComponent.<CarRepository>get(CarRepository.class);
    private static final UserRepository userRepository = org.koin.java.KoinJavaComponent.<UserRepository>get(UserRepository.class);

    /**
     * Returns without doing anything when the trips switch is off. Otherwise it shows the
     * notification immediately, tagged with the VIN, and then records a tagging event.
     */
    public static void notifyNewTrips(Context context, String vin) {
        // The culture-wrapped context is used only for strings. Icons, colors, intents and system
        // services still use the original context.
        Context ctxt = getCultureContext(context);

        if (!KoinJavaComponent.<NotificationSettingManager>get(NotificationSettingManager.class).notificationIsEnable(NotificationSettingManagerKt.TRIPS_NOTIFICATION)) {
            return;
        }

        // The delete intent carries the VIN and the id so the receiver can tell which notification
        // was swiped away.
        Intent dismissedIntent = new Intent(context, NotificationDismissedReceiver.class);
        dismissedIntent.putExtra(LocalNotificationHelper.EXTRA_VIN, vin);
        dismissedIntent.putExtra(LocalNotificationHelper.EXTRA_NOTIFICATION_ID, NOTIFICATION_ID_NEW_TRIPS);
        PendingIntent dismissiedPI = PendingIntent.getBroadcast(context, NOTIFICATION_ID_NEW_TRIPS, dismissedIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent resultIntent = new Intent(context, MainTabActivity.class);
        resultIntent.putExtra(EXTRA_VIN, vin);
        resultIntent.putExtra(FLAG_TAB_TRIPS, true);
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, NOTIFICATION_ID_NEW_TRIPS, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        final String notifTicker = ctxt.getString(R.string.LocalNotifications_conduitedetail);
        // getCarShortModel returns an empty string for a VIN not in the user's car list, which
        // leaves the title ending in " - ".
        final Notification notification = createNotification(context, ctxt.getString(R.string.MyBrand) + " - " + getCarShortModel(context, vin), notifTicker, R.drawable.ic_tab_trips, ContextCompat.getColor(context, R.color.maintenanceItemTodayBackground), resultPendingIntent, dismissiedPI, System.currentTimeMillis());
        // Plain assignment overwrites any flags the builder set, leaving only FLAG_AUTO_CANCEL, so
        // a tap removes the notification.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        displayNotification(context, notification, NOTIFICATION_ID_NEW_TRIPS, vin);
        BaseActivity.taggingRepository.pushClickEvent("NOTIFICATION","NOTIFICATION_GENERATE_NEW_TRIPS","NOTIFICATION_GENERATE_NEW_TRIPS", "");
    }




    /**
     * Shown immediately with no delete intent. Its id is parsed from the last five VIN characters,
     * so a VIN shorter than five characters or ending in non-digits makes substring or parseInt
     * throw.
     */
    public static void triggerAMINotification(Context context, String vin) {
        if (!KoinJavaComponent.<NotificationSettingManager>get(NotificationSettingManager.class).notificationIsEnable(NotificationSettingManagerKt.AMI_NOTIFICATION)) {
            return;
        }

        Intent resultIntent = new Intent(context, MainTabActivity.class);
        // The VIN goes under the literal key EXTRA_VIN_KEY here, not under EXTRA_VIN.
        resultIntent.putExtra("EXTRA_VIN_KEY", vin);
        // Request code 0 is used, so this PendingIntent is distinct from the ones keyed by the
        // fixed notification ids.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Context ctxt = getCultureContext(context);

        Notification notification = createNotification(context,
                ctxt.getString(R.string.O2C_Notifications_Inactivity_AmiConnection),
                ctxt.getString(R.string.O2C_LocalNotifications_Inactivity), R.mipmap.icon_launcher,
                ContextCompat.getColor(context, R.color.maintenanceItemTodayBackgroundHighlighted),
                resultPendingIntent,
                null,
                System.currentTimeMillis());
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        // notification id is built from the last 5 characters of the vin
        displayNotification(context, notification, Integer.parseInt(vin.substring(vin.length() - 5)), vin);

    }

    /**
     * Notify low fuel level, or cancel the existing fuel level notification once fuel has been added
     * @param context
     * @param vin
     * @param carInfoBO
     */
    public static void notifyFuelLevel(Context context, String vin, final CarInfoBO carInfoBO) {
        // The whole method does nothing when the fuel switch is off.
        if (KoinJavaComponent.<NotificationSettingManager>get(NotificationSettingManager.class).notificationIsEnable(NotificationSettingManagerKt.FUEL_NOTIFICATION)) {
            //Get Car fuel saved level
            final String userPreferenceKeyDismissed = "PREF_NOTIFICATION_FUEL_DISMISSED_" + carInfoBO.getCarID();
            // The stored value is either the fuel level string saved at the last notification or
            // "true". Here the vin argument is the preference owner key, and the car id is part of
            // the preference name.
            String userSavedfuelLevel = UserProfileService.getInstance().getUserPreference(vin, userPreferenceKeyDismissed);

            // Trace: level 12.0 with autonomy 80 is valid and below 15, so it notifies unless the
            // stored value is "true" or "12.0". It then stores "12.0". A later call at 12.0 is
            // skipped, while 11.0 notifies again because the string differs.
            if (fuelIsValide(carInfoBO) && carInfoBO.getFuelLevel() <= FUEL_LEVEL_LOW) { //When carInfoBO has FuelLevel data
                // String.valueOf(float) yields text such as "12.0", so suppression needs the exact
                // same float reading.
                if (!"true".equalsIgnoreCase(userSavedfuelLevel) && !String.valueOf(carInfoBO.getFuelLevel()).equalsIgnoreCase(userSavedfuelLevel)) {
                    // The car id is passed where doNotifyFuelLevel expects a VIN, so it becomes
                    // the notification tag and the car-model lookup key.
                    doNotifyFuelLevel(context, carInfoBO.getCarID(), carInfoBO.getFuelLevel());
                    UserProfileService.getInstance().updateUserPreference(vin, userPreferenceKeyDismissed, String.valueOf(carInfoBO.getFuelLevel()));
                }

            } else if (fuelIsValide(carInfoBO) && carInfoBO.getFuelLevel() > FUEL_LEVEL_LOW) { //remove notification when fuel has been added
                // Clears the notification tagged with the car id and the stored value, so the next
                // drop below the threshold notifies again. A reading that fails fuelIsValide
                // matches neither branch and leaves everything as it was.
                removeNotification(context, carInfoBO.getCarID(), NOTIFICATION_ID_FUEL_LEVEL);
                UserProfileService.getInstance().removeUserPreference(vin, userPreferenceKeyDismissed);
            }
        }
    }

    /**
     * Valid means a level in (0, 100] and a positive autonomy. A level of exactly 0 is treated as
     * no data rather than as an empty tank.
     */
    private static boolean fuelIsValide(CarInfoBO carInfoBO) {
        return carInfoBO.getFuelLevel() > 0 && carInfoBO.getFuelLevel() <= 100 && carInfoBO.getFuelAutonomy() > 0;
    }

    /**
     * trigger fuel price notification when the fuel level has raised since the last stored value
     * @param context
     * @param carInfoBO
     */
    public static void notifyFuelLevelUpRaised(Context context, final CarInfoBO carInfoBO) {

        // The previous reading lives in default SharedPreferences under "PREF_FOR_FUEL_PRICE" plus
        // the car id, defaulting to 0 when absent.
        final float currentFuelLevel = carInfoBO.getFuelLevel();
        final float storedFuelLevel = PreferenceManager.getDefaultSharedPreferences(context).getFloat("PREF_FOR_FUEL_PRICE" + carInfoBO.getCarID(), 0);

        if (fuelIsValide(carInfoBO)) { //When carInfoBO has FuelLevel data
            // Raw bits of 0 mean exactly +0.0, the default when nothing is stored. Stored values
            // pass fuelIsValide first, so they are above 0. Trace: stored 20, current 45 notifies;
            // stored 45, current 40 does not.
            if (Float.floatToRawIntBits(storedFuelLevel) == 0) { // fuel level has never been stored locally
                // we do nothing
            } else if (currentFuelLevel > storedFuelLevel) { // fuel level raised
                // The fuel-price switch is checked inside doNotifyFuelPriceRaised, not here.
                doNotifyFuelPriceRaised(context, carInfoBO.getCarID());
            }
        }

        // Stored after the comparison so the next call compares against this reading. commit
        // writes synchronously, and invalid readings are not stored.
        if (fuelIsValide(carInfoBO)) {
            // store value
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putFloat("PREF_FOR_FUEL_PRICE" + carInfoBO.getCarID(), currentFuelLevel)
                    .commit();
        }
    }

    /**
     * Shows the low-fuel notification immediately, with a delete intent under the fuel-level id.
     */
    private static void doNotifyFuelLevel(Context context, String vin, float fuelLevel) {
        Context ctxt = getCultureContext(context);

        Intent dismissedIntent = new Intent(context, NotificationDismissedReceiver.class);
        dismissedIntent.putExtra(LocalNotificationHelper.EXTRA_VIN, vin);
        dismissedIntent.putExtra(LocalNotificationHelper.EXTRA_NOTIFICATION_ID, NOTIFICATION_ID_FUEL_LEVEL);
        PendingIntent dismissiedPI = PendingIntent.getBroadcast(context, NOTIFICATION_ID_FUEL_LEVEL, dismissedIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent resultIntent = new Intent(context, MainTabActivity.class);
        resultIntent.putExtra(FLAG_TAB_HOME_FUEL_LEVEL, true);
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, NOTIFICATION_ID_FUEL_LEVEL, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The int cast truncates, so a level of 14.9 is shown as "14%".
        final String levelAsPourcent = (int) fuelLevel + "%";
        final String notifTicker = ctxt.getString(R.string.LocalNotifications_lowfueldetail, getCarShortModel(context, vin), levelAsPourcent);
        final Notification notification = createNotification(context,
                ctxt.getString(R.string.MyBrand) + " - " + ctxt.getString(R.string.LocalNotifications_lowfueltitle),
                notifTicker,
                R.drawable.ic_notification_fuel, ContextCompat.getColor(context, R.color.maintenanceItemTodayBackgroundHighlighted), resultPendingIntent, dismissiedPI, System.currentTimeMillis());
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        displayNotification(context, notification, NOTIFICATION_ID_FUEL_LEVEL, vin);
        BaseActivity.taggingRepository.pushClickEvent("NOTIFICATION","NOTIFICATION_GENERATE_FUEL_LEVEL","NOTIFICATION_GENERATE_FUEL_LEVEL", "");
    }

    /**
     * Shown immediately with no delete intent. The culture context is fetched before the switch
     * check but used only after it.
     */
    private static void doNotifyFuelPriceRaised(Context context, String vin) {
        Context ctxt = getCultureContext(context);
        if (!KoinJavaComponent.<NotificationSettingManager>get(NotificationSettingManager.class).notificationIsEnable(NotificationSettingManagerKt.FUEL_PRICE_NOTIFICATION)) {
            return;
        }
        Intent resultIntent = new Intent(context, MainTabActivity.class);
        resultIntent.putExtra(FLAG_TAB_CARINFO_FUEL_PRICE, true);
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, NOTIFICATION_ID_FUEL_PRICE, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        final String notifTicker = ctxt.getString(R.string.LocalNotifications_Addfueldetail, getCarShortModel(context, vin));
        final Notification notification = createNotification(context,
                ctxt.getString(R.string.MyBrand) + " - " + ctxt.getString(R.string.LocalNotifications_Addfueltitle),
                notifTicker,
                R.drawable.ic_notification_fuel, ContextCompat.getColor(context, R.color.maintenanceItemTodayBackgroundHighlighted), resultPendingIntent, null, System.currentTimeMillis());
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        displayNotification(context, notification, NOTIFICATION_ID_FUEL_PRICE, vin);
        BaseActivity.taggingRepository.pushClickEvent("NOTIFICATION","NOTIFICATION_GENERATE_FUEL_PRICE","NOTIFICATION_GENERATE_FUEL_PRICE", "");
    }

    /**
     * Shown immediately under the maintenance id. For the same VIN tag it replaces any reminder
     * posted by notifyForMaintenance.
     */
    public static void doNotifyNextMaintenance(Context context, String vin) {
        Context ctxt = getCultureContext(context);
        if (!KoinJavaComponent.<NotificationSettingManager>get(NotificationSettingManager.class).notificationIsEnable(NotificationSettingManagerKt.MAINTENANCE_NOTIFICATION)) {
            return;
        }

        Intent resultIntent = new Intent(context, MainTabActivity.class);
        resultIntent.putExtra(FLAG_TAB_MAINTENANCE, true);
        resultIntent.putExtra(EXTRA_VIN, vin);
        // Together with FLAG_TAB_MAINTENANCE and the VIN, this asks MainTabActivity for the
        // maintenance tab in its change-key mode.
        resultIntent.putExtra(FLAG_TAB_MAINTENANCE_CHANGE_KEY, true);
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, NOTIFICATION_ID_MAINTENANCE, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        final String notifTicker = ctxt.getString(R.string.LocalNotifications_MaintenancePassedDetail);
        final Notification notification = createNotification(context,
                ctxt.getString(R.string.LocalNotifications_MaintenancePassedTitle, getCarShortModel(context, vin)),
                notifTicker,
                R.drawable.ic_notification_maintenance, ContextCompat.getColor(context, R.color.maintenanceItemTodayBackgroundHighlighted), resultPendingIntent, null, System.currentTimeMillis());
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        displayNotification(context, notification, NOTIFICATION_ID_MAINTENANCE, vin);
        BaseActivity.taggingRepository.pushClickEvent("NOTIFICATION","NOTIFICATION_GENERATE_MAINTENANCEPERFORMED","NOTIFICATION_GENERATE_MAINTENANCEPERFORMED", "");
    }

    /**
     * Derives three target times from the step's computed date: 30 days before, 15 days before,
     * and the day itself. A reminder is set only when today falls on one of those days. On any
     * other day, the car's dismissed state is cleared instead.
     */
    public static void notifyForMaintenance(Context context, String vin, MaintenanceStepBO maintenanceStep) {
        Context ctxt = getCultureContext(context);
        if (!KoinJavaComponent.<NotificationSettingManager>get(NotificationSettingManager.class).notificationIsEnable(NotificationSettingManagerKt.MAINTENANCE_NOTIFICATION)) {
            return;
        }

        Intent dismissedIntent = new Intent(context, NotificationDismissedReceiver.class);
        dismissedIntent.putExtra(LocalNotificationHelper.EXTRA_VIN, vin);
        dismissedIntent.putExtra(LocalNotificationHelper.EXTRA_NOTIFICATION_ID, NOTIFICATION_ID_MAINTENANCE);
        PendingIntent dismissiedPI = PendingIntent.getBroadcast(context, NOTIFICATION_ID_MAINTENANCE, dismissedIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent resultIntent = new Intent(context, MainTabActivity.class);
        resultIntent.putExtra(FLAG_TAB_MAINTENANCE, true);
        resultIntent.putExtra(EXTRA_VIN, vin);
        // The step object travels as an intent extra, so it has to be Serializable or Parcelable
        // for this putExtra to compile.
        resultIntent.putExtra("EXTRA_BO", maintenanceStep);
        resultIntent.putExtra("EXTRA_STEP_DECLARABLE", true);
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, NOTIFICATION_ID_MAINTENANCE, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        final String carShortModel = getCarShortModel(context, vin);
        // Only the hour and second are reset, so minutes and milliseconds remain. The value is
        // used only for the day comparisons below.
        final Calendar todayCal = Calendar.getInstance();
        todayCal.set(Calendar.HOUR_OF_DAY, 0);
        todayCal.set(Calendar.SECOND, 0);

        final Calendar cal30DaysBefore = Calendar.getInstance();
        // Example: a step due on day D at 14:35 gives D−30 at 10:35, because the hour is replaced
        // before subtracting days. Adding to DAY_OF_MONTH rolls across month and year boundaries.
        cal30DaysBefore.setTime(maintenanceStep.getDateComputed());
        cal30DaysBefore.set(Calendar.HOUR_OF_DAY, NOTIFICATION_MAINTENANCE_HOUR);
        cal30DaysBefore.add(Calendar.DAY_OF_MONTH, -30);

        final Calendar cal15DaysBefore = Calendar.getInstance();
        cal15DaysBefore.setTime(maintenanceStep.getDateComputed());
        cal15DaysBefore.set(Calendar.HOUR_OF_DAY, NOTIFICATION_MAINTENANCE_HOUR);
        cal15DaysBefore.add(Calendar.DAY_OF_MONTH, -15);

        final Calendar calJDay = Calendar.getInstance();
        calJDay.setTime(maintenanceStep.getDateComputed());
        calJDay.set(Calendar.HOUR_OF_DAY, NOTIFICATION_MAINTENANCE_HOUR);

        Notification notification;
        // The checks run in order 30, 15, then the day itself, and the first match wins.
        if (CalendarUtilsKt.isSameDay(todayCal, cal30DaysBefore)) {
            // The displayed time is the later of the target time and now. A reminder whose 10
            // o'clock slot has already passed today therefore shows the current time.
            notification = createNotification(context,
                    ctxt.getString(R.string.MyBrand) + " - " + ctxt.getString(R.string.LocalNotifications_regularmaintenancetitle),
                    ctxt.getString(R.string.LocalNotifications_regularmaintenancedetail, carShortModel, "30"),
                    R.drawable.ic_maintenance_picto_car, ContextCompat.getColor(context, R.color.maintenanceItemTodayBackgroundHighlighted),
                    resultPendingIntent, dismissiedPI, Math.max(cal30DaysBefore.getTimeInMillis(), System.currentTimeMillis()));

            notification.flags = Notification.FLAG_AUTO_CANCEL;
            // Whether anything is actually scheduled is decided there, from the stored time and
            // dismissed preferences.
            scheduleMaintenanceNotification(context, cal30DaysBefore, notification, vin);

        } else if (CalendarUtilsKt.isSameDay(todayCal, cal15DaysBefore)) {
            notification = createNotification(context,
                    ctxt.getString(R.string.MyBrand) + " - " + ctxt.getString(R.string.LocalNotifications_rappel_regularmaintenancetitle),
                    ctxt.getString(R.string.LocalNotifications_regularmaintenancedetail, carShortModel, "15"),
                    R.drawable.ic_maintenance_picto_car, ContextCompat.getColor(context, R.color.maintenanceItemTodayBackgroundHighlighted), resultPendingIntent, dismissiedPI, Math.max(cal15DaysBefore.getTimeInMillis(), System.currentTimeMillis()));
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            scheduleMaintenanceNotification(context, cal15DaysBefore, notification, vin);

        } else if (CalendarUtilsKt.isSameDay(todayCal, calJDay)) {
            notification = createNotification(context,
                    ctxt.getString(R.string.MyBrand) + " - " + ctxt.getString(R.string.LocalNotifications_rappel_regularmaintenancetitle),
                    ctxt.getString(R.string.LocalNotifications_jourj_regularmaintenancedetail, carShortModel),
                    R.drawable.ic_maintenance_picto_car, ContextCompat.getColor(context, R.color.maintenanceItemTodayBackgroundHighlighted), resultPendingIntent, dismissiedPI, Math.max(calJDay.getTimeInMillis(), System.currentTimeMillis()));
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            scheduleMaintenanceNotification(context, calJDay, notification, vin);

        } else {
            // not a notification day: reset the dismissed state of this car
            UserProfileService.getInstance().removeUserPreference(userRepository.getUserEmail(),
                    "PREF_NOTIFICATION_MAINTENANCE_DISMISSED_" + vin);
        }
    }

    /**
     * Linear, case-insensitive scan of the user's cars. It returns an empty string when no car
     * matches.
     */
    private static String getCarShortModel(Context context, String vin) {
        for (UserCarBO userCarBO : carRepository.listUserCarsMMX()) {
            if (vin.equalsIgnoreCase(userCarBO.getVin())) {
                return userCarBO.getShortModel();
            }
        }
        return "";
    }

    /**
     * Schedules only when the stored time for this VIN differs from this target time and the car
     * is not marked dismissed, then stores the target time. Example: on D−30 it stores the millis
     * of D−30 10:35, so repeat calls that day are skipped. On D−15 the millis differ, so it
     * schedules again.
     */
    private static void scheduleMaintenanceNotification(Context context, Calendar calNotifTime, Notification notification, String vin) {
        final String userEmail = MymService.getInstance().getUserEmail();

        //GetCar saved notification
        final String saveUserPreferenceKeyWhen = "PREF_NOTIFICATION_MAINTENANCE_WHEN_" + vin;
        final String userSavedTimeWhen = UserProfileService.getInstance().getUserPreference(userEmail, saveUserPreferenceKeyWhen);

        //GetCar saved dismissed
        final String saveUserPreferenceKeyDismissed = "PREF_NOTIFICATION_MAINTENANCE_DISMISSED_" + vin;
        final String userSavedDismissed = UserProfileService.getInstance().getUserPreference(userEmail, saveUserPreferenceKeyDismissed);

        //The car vin has not been displayed?
        if ((TextUtils.isEmpty(userSavedTimeWhen) || !String.valueOf(calNotifTime.getTime().getTime()).equalsIgnoreCase(userSavedTimeWhen))
                && !
                ("true".equalsIgnoreCase(userSavedDismissed))) { //The car has not been dismissed?
            // scheduleNotification either sets an alarm or, when the time has already passed,
            // shows the notification at once.
            scheduleNotification(context, notification, NOTIFICATION_ID_MAINTENANCE, calNotifTime.getTime().getTime(), vin);

            //Update when
            UserProfileService.getInstance().updateUserPreference(userEmail, saveUserPreferenceKeyWhen, String.valueOf(calNotifTime.getTime().getTime()));
        }
    }

    /**
     * Builds the notification but does not show it. Callers adjust flags and then display or
     * schedule it.
     */
    public static Notification createNotification(Context context, String title, String notifTicker, int smallIcon, int color, PendingIntent resultPendingIntent, PendingIntent closePendingIntent, long timeMillis) {

        // Called on every build. Creating a channel with an existing id does not reset its
        // importance; the platform only updates its name and description.
        createDefaultChannel(context);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_DEFAULT)
                .setSmallIcon(smallIcon)
                .setContentTitle(title)
                .setContentText(notifTicker)
                .setTicker(notifTicker)
                .setWhen(timeMillis)
                .setShowWhen(true)
                .setOnlyAlertOnce(true)
                .setColor(color)
                .setStyle(new  NotificationCompat.BigTextStyle()
                        .setBigContentTitle(title)
                        .bigText(notifTicker));

        // The reminder category is set only when UIUtils.hasMarshmallow() returns true.
        if (UIUtils.hasMarshmallow()) {
            builder.setCategory(NotificationCompat.CATEGORY_REMINDER);
        }

        // Either intent may be null. Price, maintenance and debug callers pass null for the delete
        // intent, and the debug caller passes null for both.
        if (resultPendingIntent != null) {
            builder.setContentIntent(resultPendingIntent);
        }
        if (closePendingIntent != null) {
            builder.setDeleteIntent(closePendingIntent);
        }

        Notification notification = builder.build();
        // Adds the default sound to the built notification. On Android O and later, the channel
        // settings govern sound instead.
        notification.defaults |= Notification.DEFAULT_SOUND;
        return notification;
    }

    /**
     * The tag and id pair identifies the notification, so the same pair replaces an existing one.
     * The badge counter is raised on every call, including replacements.
     */
    public static void displayNotification(Context context, Notification notification, int id, String vin) {
        final NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mgr.notify(vin, id, notification);
        IconBadgeHelper.increaseBadgeCounter(context);
    }

    /**
     * Must be given the same tag and id that were used when the notification was shown.
     */
    public static void removeNotification(Context context, String vin, int id) {
        final NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mgr.cancel(vin, id);
    }

    /**
     * A time equal to now still counts as future. RTC alarms do not wake the device, and on newer
     * platforms set may deliver late.
     */
    public static void scheduleNotification(Context context, Notification notification, int id, long timeMillis, String vin) {
        // Make sure we don't display the notification if the scheduled date is over => consider display now instead
        if (timeMillis >= System.currentTimeMillis()) {
            final Intent notificationIntent = new Intent(context, NotificationPublishReceiver.class);
            notificationIntent.putExtra(EXTRA_NOTIFICATION_ID, id);
            notificationIntent.putExtra(EXTRA_NOTIFICATION, notification);
            notificationIntent.putExtra(EXTRA_VIN, vin);
            // The data URI with scheme "vin" makes intents differ per VIN, so each car keeps its
            // own pending alarm. With a null VIN there is no data, and all such schedules for one
            // id share a single alarm.
            if (vin != null) {
                notificationIntent.setData(Uri.fromParts("vin", vin, null));
            }
            // The request code is the notification id and the data carries the VIN, so a second
            // schedule replaces only the pending one for the same id and VIN; FLAG_UPDATE_CURRENT
            // replaces its extras.
            final PendingIntent pending = PendingIntent.getBroadcast(context, id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // The alarm fires the publish receiver, which receives the prebuilt notification, id
            // and VIN as extras.
            alarmManager.set(AlarmManager.RTC, timeMillis, pending);
        } else {
            displayNotification(context, notification, id, vin);
        }
    }

    /**
     * Channel creation
     * From O, notification channels are required
     */
    private static void createDefaultChannel(Context context) {
        // Below O nothing is created, and the builder ignores the channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final String name = context.getString(R.string.Common_Notifications);
            final String description = context.getString(R.string.Common_Notifications);
            // IMPORTANCE_HIGH lets notifications on this channel appear as heads-up. Badges and
            // lights are enabled as well.
            final NotificationChannel defaultChannel = new NotificationChannel(CHANNEL_DEFAULT, name, NotificationManager.IMPORTANCE_HIGH);
            defaultChannel.setDescription(description);
            defaultChannel.enableLights(true);
            defaultChannel.setShowBadge(true);
            final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(defaultChannel);
        }
    }

    /**
     * Skips the settings check. The tag is built from the current time, so each call adds a new
     * notification instead of replacing the last one. Exceptions are printed and not rethrown.
     */
    public static void generateDebugNotification(Context context, String title, String notifTicker) {
        try {
            final Notification notification = createNotification(context,
                    context.getString(R.string.app_name) + " " + title,
                    notifTicker,
                    R.drawable.icon_tab_trips, ContextCompat.getColor(context, R.color.maintenanceItemTodayBackgroundHighlighted), null, null, System.currentTimeMillis());
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            LocalNotificationHelper.displayNotification(context, notification, 1, "DEBUG_" + System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Uses the culture-wrapped context only when the singleton exists and gives a non-null wrapped
     * context; otherwise it falls back to the given context.
     */
    private static Context getCultureContext(Context context) {
        Context ctxt;
        if (CultureConfigurationContext.getInstance() != null && CultureConfigurationContext.getInstance().getWrappedContext(context) != null)
            ctxt = CultureConfigurationContext.getInstance().getWrappedContext(context);
        else
            ctxt = context;
        return ctxt;
    }
}
