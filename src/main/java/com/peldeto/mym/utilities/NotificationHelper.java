/*
 * Builds, shows, schedules and cancels local notifications about a user's cars: low fuel, a rise
 * in fuel level and maintenance reminders. The public entry points check the car data and per-user
 * preferences held by UserProfileService, then either post through NotificationManager or defer
 * through AlarmManager to NotificationPublishReceiver. Every post uses a fixed ID per kind plus
 * the VIN as tag, so each car holds at most one notification of each kind. Preferences record what
 * was already shown or scheduled, so repeated calls with unchanged data do not alert again.
 */
package com.peldeto.mym.utilities;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.peldeto.carprotocol.interfaces.bo.CarInfoBO;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.carinfo.CarInfoFragment;
import com.peldeto.mym.activity.login.DispatchActivity;
import com.peldeto.mym.activity.maintenance.MaintenanceDetailsActivity;
import com.peldeto.mym.receiver.NotificationDismissedReceiver;
import com.peldeto.mym.receiver.NotificationPublishReceiver;
import com.peldeto.profile.interfaces.bo.MaintenanceStepBO;
import com.peldeto.profile.interfaces.bo.UserCarBO;
import com.peldeto.profile.service.UserProfileService;

import java.util.Calendar;
import java.util.List;

/**
 * Static-only utility; the private constructor stops instantiation.
 */
public final class NotificationHelper {

	/**
	 * Extra keys shared with the receivers that publish or dismiss these notifications.
	 */
	public static final String EXTRA_NOTIFICATION = "EXTRA_NOTIFICATION";
	public static final String EXTRA_NOTIFICATION_ID = "EXTRA_NOTIFICATION_ID";
	public static final String EXTRA_VIN = "EXTRA_VIN";
	/**
	 * Fixed IDs per notification kind; combined with the VIN tag they identify one notification
	 * per car.
	 */
	public static final int NOTIFICATION_ID_FUEL_LEVEL = 134;
	public static final int NOTIFICATION_ID_FUEL_PRICE = 135;
	public static final int NOTIFICATION_ID_MAINTENANCE = 2236;

	/**
	 * Fuel level at or below this value, on the 0 to 100 scale checked by fuelIsValide, counts as
	 * low.
	 */
	private static final float FUEL_LEVEL_LOW = 15;
	/**
	 * Hour of day at which maintenance reminders are scheduled.
	 */
	private static final int NOTIFICATION_MAINTENANCE_HOUR = 10;

	private NotificationHelper() {
	}

	/**
	 * The preference under prefKey holds either the last notified level as text or "true", and
	 * both block a new notification. Example: at 12.0 the notification is shown and "12.0" is
	 * stored; another call at 12.0 does nothing, while a call at 10.0 notifies again. A valid
	 * level above 15 cancels the notification and clears the preference, so a later drop alerts
	 * anew.
	 */
	public static void notifyFuelLevel(final Context context, final String userEmail, final CarInfoBO carInfoBO) {

		final String prefKey = "PREF_NOTIFICATION_FUEL_DISMISSED_" + carInfoBO.getVin();
		final String prefValue = UserProfileService.getInstance(context).getUserPreference(userEmail, prefKey);

		// A level that fails fuelIsValide falls through both branches and leaves the notification
		// and preference untouched.
		if (fuelIsValide(carInfoBO) && carInfoBO.getFuelLevel() <= FUEL_LEVEL_LOW && !"true".equalsIgnoreCase(prefValue)
				&& !String.valueOf(carInfoBO.getFuelLevel()).equalsIgnoreCase(prefValue)) {
			doNotifyFuelLevel(context, carInfoBO.getVin(), carInfoBO.getFuelLevel());
			UserProfileService.getInstance(context).updateUserPreference(userEmail, prefKey, String.valueOf(carInfoBO.getFuelLevel()));
		} else if (fuelIsValide(carInfoBO) && carInfoBO.getFuelLevel() > FUEL_LEVEL_LOW) {
			removeNotification(context, carInfoBO.getVin(), NOTIFICATION_ID_FUEL_LEVEL);
			// Clean up user pref
			UserProfileService.getInstance(context).removeUserPreference(userEmail, prefKey);
		}
	}

	/**
	 * Valid only when the level lies in (0, 100] and the autonomy is positive; zero or
	 * out-of-range readings are ignored by both fuel checks.
	 */
	private static boolean fuelIsValide(final CarInfoBO carInfoBO) {

		return carInfoBO.getFuelLevel() > 0 && carInfoBO.getFuelLevel() <= 100 && carInfoBO.getFuelAutonomy() > 0;

	}

	/**
	 * Compares the car's current fuel level with the value stored for this VIN and notifies when
	 * it went up. A stored value of 0 means nothing was recorded yet, so the first valid reading
	 * only stores a baseline. The value is stored after the comparison, so each call compares
	 * against the previous valid reading.
	 */
	public static void notifyFuelLevelUpRaised(final Context context, final CarInfoBO carInfoBO) {

		final float newFuelPrice = carInfoBO.getFuelLevel();
		final float oldFuelPrice = UserProfileService.getInstance(context).getFuelPrice(context, carInfoBO.getVin());

		if (fuelIsValide(carInfoBO) && oldFuelPrice != 0 && newFuelPrice > oldFuelPrice) {
			doNotifyFuelPriceRaised(context, carInfoBO.getVin());
		}

		if (fuelIsValide(carInfoBO)) {
			UserProfileService.getInstance(context).setFuelPrice(context, carInfoBO.getVin(), newFuelPrice);
		}
	}

	/**
	 * Builds the low-fuel notification, which opens DispatchActivity when tapped and reports its
	 * dismissal with the VIN.
	 */
	private static void doNotifyFuelLevel(final Context context, final String vin, final float fuelLevel) {
		final Intent intent = new Intent(context, NotificationDismissedReceiver.class);
		intent.putExtra(EXTRA_VIN, vin);
		intent.putExtra(EXTRA_NOTIFICATION_ID, NOTIFICATION_ID_FUEL_LEVEL);
		// Intent equality ignores extras but not data, so the VIN in the URI keeps one delete
		// PendingIntent per car instead of one shared by all cars.
		intent.setData(Uri.fromParts("vin", vin, null));

		final PendingIntent deleteIntent = PendingIntent.getBroadcast(context,
				NOTIFICATION_ID_FUEL_LEVEL, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		// Creates and returns a PendingIntent which will take the user to Main Activity
		final Intent resultIntent = new Intent(context, DispatchActivity.class);
		// Request code 0 here and 1 in doNotifyFuelPriceRaised keep the two DispatchActivity
		// PendingIntents apart; with the same code, FLAG_UPDATE_CURRENT would overwrite one's
		// extras with the other's.
		final PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		// The cast truncates, so 12.7 is shown as "12%".
		final String level = (int) fuelLevel + "%";

		final String message = context.getString(R.string.LocalNotifications_lowfueldetail, getCarShortModel(context, vin), level);
		final String title = context.getString(R.string.MyBrand) + " - " + context.getString(R.string.LocalNotifications_lowfueltitle);

		final Notification notification = createNotification(context, title, message, R.drawable.ic_notification_fuel,
				ContextCompat.getColor(context, R.color.maintenanceItemTodayBackgroundHighlighted),
				resultPendingIntent, deleteIntent, System.currentTimeMillis());
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		displayNotification(context, notification, NOTIFICATION_ID_FUEL_LEVEL, vin);
	}

	/**
	 * Has no delete intent, so dismissing this notification sends no broadcast.
	 */
	private static void doNotifyFuelPriceRaised(final Context context, final String vin) {
		// Creates and returns a PendingIntent which will take the user to Main Activity
		final Intent resultIntent = new Intent(context, DispatchActivity.class);
		// Asks DispatchActivity to open on the tab named after CarInfoFragment.
		resultIntent.putExtra("INIT_TAB", CarInfoFragment.class.getSimpleName());
		final PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 1, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		final String message = context.getString(R.string.LocalNotifications_Addfueldetail, getCarShortModel(context, vin));
		final String title = context.getString(R.string.MyBrand) + " - " + context.getString(R.string.LocalNotifications_Addfueltitle);

		final Notification notification = createNotification(context, title, message, R.drawable.ic_notification_fuel,
				ContextCompat.getColor(context, R.color.maintenanceItemTodayBackgroundHighlighted),
				resultPendingIntent, null, System.currentTimeMillis());
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		displayNotification(context, notification, NOTIFICATION_ID_FUEL_PRICE, vin);
	}

	/**
	 * Decides whether today is the 30-day, 15-day or due-day reminder for the step's computed date
	 * and schedules that one at hour 10. When today matches none of them, the maintenance
	 * dismissed preference for this VIN is cleared, so the next milestone can be shown even after
	 * an earlier dismissal.
	 */
	public static void notifyForMaintenance(final Context context, final String vin, final MaintenanceStepBO maintenanceStepBO) {
		final Intent intent = new Intent(context, NotificationDismissedReceiver.class);
		intent.putExtra(EXTRA_VIN, vin);
		intent.putExtra(EXTRA_NOTIFICATION_ID, NOTIFICATION_ID_MAINTENANCE);
		intent.setData(Uri.fromParts("vin", vin, null));

		final PendingIntent deleteIntent = PendingIntent.getBroadcast(context,
				NOTIFICATION_ID_MAINTENANCE, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		// Creates and returns a PendingIntent which will take the user to the Maintenance Details
		final Intent resultIntent = new Intent(context, MaintenanceDetailsActivity.class);

		// Extras for MaintenanceDetailsActivity, which opens on top of its parent stack.
		resultIntent.putExtra("EXTRA_BO", maintenanceStepBO);
		resultIntent.putExtra("EXTRA_STEP_DECLARABLE", true);

		// Prepare stack builder
		final TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		// Add parent
		stackBuilder.addParentStack(MaintenanceDetailsActivity.class);
		// Add next
		stackBuilder.addNextIntent(resultIntent);
		// Amend parent intent with extra
		final Intent intentMainActivity = stackBuilder.editIntentAt(0);
		// Index 0 is the root of the parent stack, so this extra reaches the activity under the
		// details screen.
		intentMainActivity.putExtra("EXTRA_TAB_MAINTENANCE", true);
		// Get pending intent
		final PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

		final String carShortModel = getCarShortModel(context, vin);

		// Only the day of this value matters to the isSameDay checks below.
		final Calendar todayCal = Calendar.getInstance();
		todayCal.set(Calendar.HOUR_OF_DAY, 0);
		todayCal.set(Calendar.SECOND, 0);

		// For a computed date D, the three targets are D-30, D-15 and D itself, each at 10:00.
		final Calendar cal30Days = Calendar.getInstance();
		cal30Days.setTime(maintenanceStepBO.getDateComputed());
		cal30Days.set(Calendar.HOUR_OF_DAY, NOTIFICATION_MAINTENANCE_HOUR);
		cal30Days.add(Calendar.DATE, -30);

		final Calendar cal15Days = Calendar.getInstance();
		cal15Days.setTime(maintenanceStepBO.getDateComputed());
		cal15Days.set(Calendar.HOUR_OF_DAY, NOTIFICATION_MAINTENANCE_HOUR);
		cal15Days.add(Calendar.DATE, -15);

		final Calendar cal0Days = Calendar.getInstance();
		cal0Days.setTime(maintenanceStepBO.getDateComputed());
		cal0Days.set(Calendar.HOUR_OF_DAY, NOTIFICATION_MAINTENANCE_HOUR);

		// Branches are tested from the earliest milestone, and at most one reminder is scheduled
		// per call.
		if (CalendarUtils.isSameDay(todayCal, cal30Days)) {
			final String title = context.getString(R.string.MyBrand) + " - "
					+ context.getString(R.string.LocalNotifications_regularmaintenancetitle);

			final String message = context.getString(R.string.LocalNotifications_regularmaintenancedetail, carShortModel, "30");

			final Notification notification30Days = createNotification(
					context,
					title,
					message,
					R.drawable.ic_maintenance_picto_car,
					ContextCompat.getColor(context, R.color.maintenanceItemTodayBackgroundHighlighted),
					resultPendingIntent,
					deleteIntent,
					Math.max(cal30Days.getTimeInMillis(), System.currentTimeMillis()));

			scheduleMaintenanceNotification(context, cal30Days, notification30Days, vin);

		} else if (CalendarUtils.isSameDay(todayCal, cal15Days)) {
			final String title = context.getString(R.string.MyBrand) + " - "
					+ context.getString(R.string.LocalNotifications_rappel_regularmaintenancetitle);

			final String message = context.getString(R.string.LocalNotifications_regularmaintenancedetail, carShortModel, "15");

			// Same as the 30-day case, but with the reminder title and "15" as the day count.
			final Notification notification30Days = createNotification(
					context,
					title,
					message,
					R.drawable.ic_maintenance_picto_car,
					ContextCompat.getColor(context, R.color.maintenanceItemTodayBackgroundHighlighted),
					resultPendingIntent,
					deleteIntent,
					Math.max(cal15Days.getTimeInMillis(), System.currentTimeMillis()));

			scheduleMaintenanceNotification(context, cal15Days, notification30Days, vin);

		} else if (CalendarUtils.isSameDay(todayCal, cal0Days)) {
			final String title = context.getString(R.string.MyBrand) + " - "
					+ context.getString(R.string.LocalNotifications_rappel_regularmaintenancetitle);

			final String message = context.getString(R.string.LocalNotifications_jourj_regularmaintenancedetail, carShortModel);

			// Due-day reminder with its own message, which takes only the car model.
			final Notification notification0Days = createNotification(
					context,
					title,
					message,
					R.drawable.ic_maintenance_picto_car,
					ContextCompat.getColor(context, R.color.maintenanceItemTodayBackgroundHighlighted),
					resultPendingIntent,
					deleteIntent,
					Math.max(cal0Days.getTimeInMillis(), System.currentTimeMillis()));

			scheduleMaintenanceNotification(context, cal0Days, notification0Days, vin);

		} else {
			// Clean up user pref
			UserProfileService
					.getInstance(context)
					.removeUserPreference(
							UserProfileService.getInstance(context).getConnectedUser(),
							"PREF_NOTIFICATION_MAINTENANCE_DISMISSED_" + vin);
		}
	}

	/**
	 * Returns the short model of the connected user's first car whose VIN matches ignoring case,
	 * or "" when none matches.
	 */
	private static String getCarShortModel(final Context context, final String vin) {
		final List<UserCarBO> list = UserProfileService.getInstance(context).listUserCars(
				UserProfileService.getInstance(context).getConnectedUser());
		String carShortModel = "";

		for (final UserCarBO c : list) {
			if (vin.equalsIgnoreCase(c.getVin())) {
				carShortModel = c.getShortModel();
				break;
			}
		}
		return carShortModel;
	}

	/**
	 * The WHEN preference holds the epoch millis of the last scheduled reminder for this car. A
	 * new milestone has different millis and gets scheduled, while a repeat call for the same
	 * milestone is skipped. A "true" dismissed flag blocks every milestone until
	 * notifyForMaintenance clears it.
	 */
	private static void scheduleMaintenanceNotification(final Context context, final Calendar calendar, final Notification notification,
			final String vin) {

		final String userEmail = UserProfileService.getInstance(context).getConnectedUser();
		final String notifWhen = UserProfileService.getInstance(context).getUserPreference(userEmail,
				"PREF_NOTIFICATION_MAINTENANCE_WHEN_" + vin);
		final String isDismissed = UserProfileService.getInstance(context).getUserPreference(userEmail,
				"PREF_NOTIFICATION_MAINTENANCE_DISMISSED_" + vin);

		// display the alert only if not already displayed and not already dismissed (for the current time computed)
		if ((TextUtils.isEmpty(notifWhen) || !String.valueOf(calendar.getTime().getTime()).equalsIgnoreCase(notifWhen))
				&& !"true".equalsIgnoreCase(isDismissed)) {
			// If the target time has already passed, scheduleNotification posts at once instead of
			// setting an alarm.
			scheduleNotification(context, notification, NOTIFICATION_ID_MAINTENANCE, calendar.getTime().getTime(), vin);
			// memorize when for this car
			UserProfileService.getInstance(context).updateUserPreference(userEmail, "PREF_NOTIFICATION_MAINTENANCE_WHEN_" + vin,
					String.valueOf(calendar.getTime().getTime()));
		}
	}

	/**
	 * Despite its name, colorResId is a resolved color int, as the callers pass
	 * ContextCompat.getColor. Null PendingIntents are skipped, so a notification may have no tap
	 * or delete action. setOnlyAlertOnce keeps a re-posted notification with the same ID and tag
	 * from sounding again.
	 */
	public static Notification createNotification(final Context context, final String title, final String message,
			@DrawableRes final int iconResId, @ColorInt final int colorResId,
			final PendingIntent clickPendingIntent, final PendingIntent deletePendingIntent, final long when) {

		// build notification
		final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
				.setSmallIcon(iconResId)
				.setContentTitle(title)
				.setContentText(message)
				.setTicker(message)
				.setWhen(when)
				.setShowWhen(true)
				.setOnlyAlertOnce(true)
				.setColor(colorResId)
				.setStyle(new NotificationCompat.BigTextStyle().setBigContentTitle(title).bigText(message));

		// The reminder category is set only when UIUtils.hasMarshmallow() holds.
		if (UIUtils.hasMarshmallow()) {
			mBuilder.setCategory(NotificationCompat.CATEGORY_REMINDER);
		}

		if (clickPendingIntent != null) {
			mBuilder.setContentIntent(clickPendingIntent);
		}

		if (deletePendingIntent != null) {
			mBuilder.setDeleteIntent(deletePendingIntent);
		}

		final Notification notification = mBuilder.build();
		// OR-ing adds the default sound while keeping any other defaults already set on the built
		// notification.
		notification.defaults |= Notification.DEFAULT_SOUND;

		return notification;
	}

	/**
	 * The tag, here the VIN, together with the ID names the notification, so posting again for the
	 * same car replaces it.
	 */
	public static void displayNotification(final Context context, final Notification notification, final int notificationID, @Nullable final String tag) {
		final NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotifyMgr.notify(tag, notificationID, notification);
	}

	/**
	 * Cancels only the notification with this exact tag and ID; other cars' notifications remain.
	 */
	public static void removeNotification(final Context context, @Nullable final String tag, final int notificationID) {
		final NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotifyMgr.cancel(tag, notificationID);
	}

	/**
	 * A future timestamp sets an alarm that hands the notification, ID and VIN to
	 * NotificationPublishReceiver. A timestamp equal to now still takes the alarm path.
	 * AlarmManager.RTC does not wake a sleeping device, so delivery can wait until it wakes.
	 */
	public static void scheduleNotification(final Context context, final Notification notification,
			final int notificationID, final long timestampInMiliis, final String tag) {
		if (timestampInMiliis >= System.currentTimeMillis()) {
			final Intent notificationIntent = new Intent(context, NotificationPublishReceiver.class);
			notificationIntent.putExtra(EXTRA_NOTIFICATION_ID, notificationID);
			notificationIntent.putExtra(EXTRA_NOTIFICATION, notification);
			notificationIntent.putExtra(EXTRA_VIN, tag);
			if (tag != null) {
				notificationIntent.setData(Uri.fromParts("vin", tag, null));
			}

			// The request code is the notification id and the data carries the VIN, so a new
			// alarm replaces only the pending one for the same id and VIN. Its extras are
			// updated by FLAG_UPDATE_CURRENT.
			final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notificationID,
					notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			alarmManager.set(AlarmManager.RTC, timestampInMiliis, pendingIntent);
		} else {
			// Past targets are shown immediately rather than dropped.
			displayNotification(context, notification, notificationID, tag);
		}
	}
}
