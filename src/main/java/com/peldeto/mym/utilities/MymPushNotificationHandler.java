/*
 * Turns incoming push events that carry a maintenance alert into a local notification for one car.
 * A single lazily created instance registers with the default EventBus and receives six
 * notification event types. Each goes to processNotification, which keeps only events whose action
 * is maintenanceAlert. processMaintenanceNotification reads the VIN, message, title and parameter
 * string from the event bundle. It then looks up the cached maintenance step named by the stepId
 * parameter, or requests a refresh when nothing is cached, builds the dismissal and tap intents,
 * and hands the notification to LocalNotificationHelper, logging exceptions instead of throwing
 * them.
 */
package com.peldeto.mym.utilities;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.peldeto.carprotocol.interfaces.bo.CarInfoBO;
import com.peldeto.carprotocol.strategy.exception.UnknownCarException;
import com.peldeto.carprotocol.strategy.service.CarProtocolStrategyService;
import com.peldeto.mmx.loginfo.util.Logger;
import com.peldeto.mmx.pnm.event.AlertNotificationEvent;
import com.peldeto.mmx.pnm.event.CrmNotificationEvent;
import com.peldeto.mmx.pnm.event.DefaultNotificationEvent;
import com.peldeto.mmx.pnm.event.InformationNotificationEvent;
import com.peldeto.mmx.pnm.event.MarketingNotificationEvent;
import com.peldeto.mmx.pnm.event.NotificationBaseEvent;
import com.peldeto.mmx.pnm.event.TechnicalNotificationEvent;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.MainTabActivity;
import com.peldeto.mym.activity.login.DispatchActivity;
import com.peldeto.mym.receiver.NotificationDismissedReceiver;
import com.peldeto.profile.interfaces.bo.MaintenanceBO;
import com.peldeto.profile.interfaces.bo.MaintenanceStepBO;
import com.peldeto.profile.interfaces.bo.UserCarBO;
import com.peldeto.profile.interfaces.exception.NoConnectivityException;
import com.peldeto.profile.service.UserProfileService;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class MymPushNotificationHandler {

    /**
     * Used as the notification id and also as the request code of both pending intents.
     */
    public static final int NOTIFICATION_ID_MAINTENANCE = 2236;
    /**
     * Name looked up in the parameter string; it also becomes the intent extra name when no step
     * object is attached.
     */
    public static final String PARAM_MAINTENANCE_STEP_ID = "stepId";
    public static final String FLAG_TAB_MAINTENANCE = "FLAG_TAB_MAINTENANCE";
    static final String ACTION_MAINTENANCE_ALERT = "maintenanceAlert";
    private static final String KEY_MESSAGE = "_msg";
    private static final String KEY_ACTION = "action";
    private static final String KEY_VIN = "vin";
    private static final String KEY_TITLE = "title";
    private static final String KEY_PARAMETERS = "parameters";
    /**
     * Set once by getInstance and kept for the life of the process.
     */
    private static MymPushNotificationHandler sInstance;

    private Context context;

    private MymPushNotificationHandler(Context context) {
        // The application context is stored so that the long-lived singleton holds no reference to
        // the caller's Activity.
        this.context = context.getApplicationContext();

        // Register this instance to event bus
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * The context is used only on the first call. Later calls return the existing instance and
     * ignore their argument.
     */
    public static MymPushNotificationHandler getInstance(Context context) {
        if (MymPushNotificationHandler.sInstance == null) {
            MymPushNotificationHandler.sInstance = new MymPushNotificationHandler(context);
        }

        return MymPushNotificationHandler.sInstance;
    }

    /**
     * Parses a query-style string: pairs are split on '&', and name from value on '='. The key is
     * compared case-insensitively and the first matching pair wins. Example: params "StepId=3&x=1"
     * with key "stepId" returns "3". Null means no pair has that name.
     */
    private static String getParameter(String params, String key) {
        for (String v : params.split("&")) {
            String[] pairValue = v.split("=");

            // Is this the param?
            if (key.equalsIgnoreCase(pairValue[0])) {
                return pairValue[1];
            }
        }

        return null;
    }

    /**
     * EventBus delivers each event to the onEvent method whose parameter type matches it, and all
     * six types share the same handling.
     */
    public void onEvent(MarketingNotificationEvent e) {
        processNotification(e);
    }

    public void onEvent(AlertNotificationEvent e) {
        processNotification(e);
    }

    public void onEvent(TechnicalNotificationEvent e) {
        processNotification(e);
    }

    public void onEvent(InformationNotificationEvent e) {
        processNotification(e);
    }

    public void onEvent(CrmNotificationEvent e) {
        processNotification(e);
    }

    public void onEvent(DefaultNotificationEvent e) {
        processNotification(e);
    }

    private void processNotification(NotificationBaseEvent notif) {
        // Events without data are ignored. Comparing from the constant's side means a missing
        // action string simply fails to match.
        if (notif.getData() != null && MymPushNotificationHandler.ACTION_MAINTENANCE_ALERT.equalsIgnoreCase(notif.getData().getString(MymPushNotificationHandler.KEY_ACTION))) {
            processMaintenanceNotification(notif.getData());
        }
    }

    /**
     * Public, so callers can pass a bundle directly. A null bundle, or a missing VIN, message or
     * parameters string, does nothing, and an empty parameters string shows nothing either.
     */
    public void processMaintenanceNotification(Bundle notifData) {
        if (notifData != null) {
            String vin = notifData.getString(KEY_VIN);
            String message = notifData.getString(KEY_MESSAGE);
            String title = notifData.getString(KEY_TITLE);
            String params = notifData.getString(KEY_PARAMETERS);

            if (vin != null && message != null && params != null) {
                if (TextUtils.isEmpty(title)) {
                    // A missing or empty title falls back to the localized regular-maintenance
                    // title.
                    title = context.getString(R.string.LocalNotifications_regularmaintenancetitle);
                }
                if (!TextUtils.isEmpty(params)) {
                    try {
                        // Stays -1 when the stepId parameter is absent. A non-numeric value makes
                        // parseInt throw; the outer catch logs it and no notification is shown.
                        int maintenanceStepId = -1;
                        String paramValue = MymPushNotificationHandler.getParameter(params, MymPushNotificationHandler.PARAM_MAINTENANCE_STEP_ID);
                        if (paramValue != null) {
                            maintenanceStepId = Integer.parseInt(paramValue);
                        }

                        // Get the corresponding step infos
                        MaintenanceStepBO maintenanceStepBO = null;
                        // Reads the last stored maintenance data for this VIN.
                        MaintenanceBO maintenanceInfo = UserProfileService.getInstance(context).getLastUserCarMaintenanceInfo(vin);

                        if (maintenanceInfo != null) {
                            try {
                                // The step id is passed to get on the step collection. Any
                                // exception here is logged and leaves the step null, so the tap
                                // intent carries the raw id instead.
                                maintenanceStepBO = maintenanceInfo.getSteps().get(maintenanceStepId);
                            } catch (Exception ex) {
                                Logger.get().e(getClass(), "processMaintenanceNotification", "Error while retrieving Maintenance Step for Notification ", ex);
                            }
                        } else {
                            // Just in case, force a refresh if needed but is not mandatory to show notification
                            try {
                                // Runs only when nothing is cached. Its result is not used here,
                                // so this notification is built without a step object.
                                doMaintenanceRefresh(vin);
                            } catch (Exception ex) {
                                Logger.get().e(getClass(), "processMaintenanceNotification", "Error while refreshing Maintenance info for Notification ", ex);
                            }
                        }

                        // Build intents and show notification
                        Intent intent = new Intent(context, NotificationDismissedReceiver.class);
                        intent.putExtra("EXTRA_VIN_NOTIF", vin);
                        intent.putExtra("EXTRA_NOTIFICATION_ID", NOTIFICATION_ID_MAINTENANCE);
                        // Fired when the user dismisses the notification, telling the receiver
                        // which VIN and notification id were involved. FLAG_UPDATE_CURRENT makes a
                        // later alert with the same request code replace the extras of an existing
                        // pending intent.
                        final PendingIntent deleteIntent = PendingIntent.getBroadcast(context, NOTIFICATION_ID_MAINTENANCE, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                        Intent resultIntent = new Intent(context, MainTabActivity.class);
                        resultIntent.putExtra(FLAG_TAB_MAINTENANCE, true);
                        resultIntent.putExtra("EXTRA_VIN_NOTIF", vin);
                        // The tap intent carries either the full step object or, when none was
                        // found, the step id, which may be -1, for the activity to resolve.
                        if (maintenanceStepBO != null) {
                            resultIntent.putExtra("EXTRA_BO", maintenanceStepBO);
                        } else {
                            resultIntent.putExtra(PARAM_MAINTENANCE_STEP_ID, maintenanceStepId);
                        }
                        resultIntent.putExtra("EXTRA_STEP_DECLARABLE", true);

                        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, NOTIFICATION_ID_MAINTENANCE, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                        Notification notification = LocalNotificationHelper.createNotification(context, title, message, R.drawable.ic_maintenance_picto_car, ContextCompat.getColor(context, R.color.maintenanceItemTodayBackgroundHighlighted), resultPendingIntent, deleteIntent,
                                System.currentTimeMillis());
                        // Plain assignment leaves auto-cancel as the only flag, so tapping the
                        // notification removes it.
                        notification.flags = Notification.FLAG_AUTO_CANCEL;

                        LocalNotificationHelper.displayNotification(context, notification, NOTIFICATION_ID_MAINTENANCE, vin);
                    } catch (Exception ex) {
                        Logger.get().e(getClass(), "processMaintenanceNotification", "Error while generating Maintenance alert Notification ", ex);
                    }
                }
            }
        }
    }

    /**
     * Asks UserProfileService to fetch maintenance data for the connected user's car with this
     * VIN. The car's own mileage, date and next-maintenance figures are sent only when the car
     * protocol returns car info and the car is SmartAppsV1 compatible; otherwise -1 values, the
     * current date and false are sent. An unknown car protocol is only logged, while
     * NoConnectivityException and other exceptions reach the caller's catch.
     */
    private void doMaintenanceRefresh(String vin) throws NoConnectivityException {
        try {
            // If this returns no car, the next call throws, and processMaintenanceNotification
            // catches and logs it.
            final UserCarBO selectedCar = UserProfileService.getInstance(context).getUserCar(UserProfileService.getInstance(context).getConnectedUser(), vin);
            CarInfoBO selectedCarInfo = CarProtocolStrategyService.getInstance(context).getCarInfo(selectedCar.getVin());

            // Start a new maintenance retrieval
            if (selectedCarInfo != null && selectedCar.isSmartAppsV1Compatible()) {
                // The mileage is cast to long for the request.
                UserProfileService.getInstance(context).getUserCarMaintenanceInfo(
                        selectedCar.getVin(),
                        (long) selectedCarInfo.getMileage(),
                        selectedCarInfo.getDateInfo(),
                        selectedCarInfo.getNextMaintenanceDays(),
                        selectedCarInfo.getNextMaintenanceDistance(),
                        selectedCarInfo.isMaintenancePassed());
            } else {
                UserProfileService.getInstance(context).getUserCarMaintenanceInfo(
                        selectedCar.getVin(),
                        -1,
                        new Date(),
                        -1,
                        -1,
                        false);
            }
        } catch (UnknownCarException e) {
            // The log entry uses the caller's method name, so errors from both methods appear
            // under processMaintenanceNotification.
            Logger.get().e(getClass(), "processMaintenanceNotification", "Unknown protocol for car, VIN =" + vin);
        }
    }

    private void debugNotification(NotificationBaseEvent e) {
        String type = e.getData().getString("Type", "");
        String message = e.getData().getString(MymPushNotificationHandler.KEY_MESSAGE, "");

        Intent resultIntent = new Intent(context, DispatchActivity.class);

        // Notification intent
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Notification sound
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss");

        // Build notification
        NotificationCompat.Builder currentNotif = new NotificationCompat.Builder(context)
                .setSmallIcon(android.R.drawable.btn_star)
                .setContentTitle(message)
                .setContentText(e.getData().toString())
                .setContentInfo(df.format(c.getTime()))
                .setAutoCancel(true)
                .setContentIntent(resultPendingIntent);
        currentNotif.setSound(defaultSoundUri);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Build & show
        notificationManager.notify(101, currentNotif.build());
    }
}
