/*
 * Wraps a long range remote vehicle library, reached through PimsFacadeDataSource, in a
 * process-wide singleton. The singleton fetches vehicle energy and preconditioning data, sends
 * charging and preconditioning commands, and turns library callbacks into EventBus events for the
 * UI. getInstance builds the manager once for the selected car VIN, creating the notification
 * channel and configuring the library before any request is made. refreshData stores the
 * vehicleInfo that scheduleCharging and schedulePrecond then read, so a refresh must succeed
 * before either command is sent. Failures go through handleLRRError for token and account side
 * effects, then through code-to-text lookups that end in getCommonError, before a
 * RemoteFailureEvent is posted.
 */
package com.peldeto.mym.lev;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.base.data.datasources.PimsFacadeDataSource;
import com.base.domain.entities.AMError;
import com.base.domain.repository.CarRepository;
import com.base.utils.CalendarUtilsKt;
import com.obreno.mmx.authent.enums.AuthentEnv;
import com.obreno.mmx.longrangeremote.callbacks.LRRNeedOTPCallback;
import com.obreno.mmx.longrangeremote.enums.Environment;
import com.obreno.mmx.longrangeremote.enums.LRRChargingState;
import com.obreno.mmx.longrangeremote.enums.LRRDays;
import com.obreno.mmx.longrangeremote.enums.LRRNotification;
import com.obreno.mmx.longrangeremote.enums.LRRPrecondState;
import com.obreno.mmx.longrangeremote.model.LRREnergyInformation;
import com.obreno.mmx.longrangeremote.model.LRRPrecondInformation;
import com.obreno.mmx.longrangeremote.model.LRRPrecondScheduling;
import com.obreno.mmx.longrangeremote.model.LRRTime;
import com.obreno.mmx.longrangeremote.model.LRRVehicleInformation;
import com.obreno.mmx.longrangeremote.util.LRRError;
import com.obreno.mmx.uvs.model.Step;
import com.obreno.mmx.uvs.model.Steps;
import com.obreno.pims.core.callbacks.LRRCommandCallback;
import com.obreno.pims.core.callbacks.LRROperationCallback;
import com.obreno.pims.core.callbacks.LRRVehicleInformationCallback;
import com.obreno.pims.core.callbacks.LongRangeRemoteCallback;
import com.obreno.pims.core.model.RemoteResult;
import com.peldeto.mmx.userprofile.iuserprofile.event.UserTokenInvalidEvent;
import com.peldeto.mmx.utility.logger.util.Logger;
import com.peldeto.mym.R;
import com.peldeto.mym.dialog.WarningResetPinDialogFragment;
import com.peldeto.mym.events.OnDisplayAccountBlockedEvent;
import com.peldeto.mym.events.OnDisplayErrorEvent;
import com.peldeto.mym.events.OnNeedOTPEvent;
import com.peldeto.mym.events.RemoteFailureEvent;
import com.peldeto.mym.events.RemoteSuccessEvent;
import com.peldeto.mym.smartaccess.StepsManager;
import com.peldeto.mym.smartaccess.pincode.TypeInPinCodeDialogFragment;
import com.peldeto.mym.utilities.CommonUtilsKt;
import com.peldeto.mym.utilities.SharedPreferencesHelper;
import com.peldeto.mym.utilities.UIUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kotlin.Unit;

import org.json.JSONException;
import org.json.JSONObject;
import org.koin.java.KoinJavaComponent;

/**
 * Instance state is shared between the request methods and the anonymous callbacks they create, so
 * a command's progress flag stays set from the moment the command is sent until one of that
 * command's callbacks clears it.
 */
public class RemoteServiceManager {

    private static final String TAG = RemoteServiceManager.class.getSimpleName();
    /**
     * The same id is used to register the channel and to build every notification, so both must
     * stay in step or notifications on API 26 and above would target a channel that was never
     * created.
     */
    private static final String CHANNEL_ID = "REMOTE_LEV_NOTIFICATION_CHANNEL";
    private static final int LEV_NOTIFICATION_ID = 100;

    /**
     * Singleton slot filled by getInstance and emptied by clearInstance; the constructor throws
     * while it is non-null, which blocks a second instance even through reflection.
     */
    private static RemoteServiceManager sInstance;
    /**
     * Resolved from Koin when the instance is built; every library call in this class goes through
     * this one data source.
     */
    protected final PimsFacadeDataSource pimsFacadeDataSource = KoinJavaComponent.get(PimsFacadeDataSource.class);
    /**
     * Read once from the car repository when the singleton is created and handed to
     * configureLRRVin, so it keeps naming the car that was selected at that moment.
     */
    protected String vin;
    /**
     * Last vehicle information accepted. Refresh callbacks store it only when energy, charging and
     * preconditioning info are all present. Command results store any non-null information they
     * carry, and setVehicleInfo can replace it from outside.
     */
    private LRRVehicleInformation vehicleInfo;
    /**
     * True from the moment scheduleCharging sends a command until its onFailure, or its onResult
     * with a final state, clears it.
     */
    private boolean isCommandChargingInProgress;
    /**
     * True from the moment schedulePrecond sends a command until that command's onFailure, or an
     * onResult carrying vehicle information, clears it.
     */
    private boolean isCommandPrecondInProgress;
    /**
     * Charging state captured before a charging command. scheduleCharging compares later results
     * with it to decide whether an immediate charge must be chained.
     */
    private LRRChargingState lastChargingState;
    private TypeInPinCodeDialogFragment pinCodeDialogFragment;

    /**
     * Static so that static helpers such as handleRenvozoForbiddenError can read the selected VIN
     * without an instance.
     */
    private static final CarRepository carRepository = KoinJavaComponent.get(CarRepository.class);
    /**
     * Static flag raised by handleServerError for one particular 404 body and cleared on the next
     * successful vehicle refresh; read through isNeedBanner.
     */
    private static boolean needBanner = false;
    /**
     * Set from outside before a preconditioning command; the next onResult or onFailure of
     * schedulePrecond consumes it and resets it to false.
     */
    private boolean isPrecondTooEarly = false;
    /**
     * Gates the one-shot failure banner in refreshData; within this class it is only ever cleared,
     * so other code must set it to true before a refresh for the banner to appear.
     */
    protected boolean allowNetworkBanner;

    /**
     * get the singleton instance
     */
    public static RemoteServiceManager getInstance(Context context) {
        // Double-checked locking: the outer test skips the lock once the instance exists, and the
        // inner test stops two threads that both passed the outer test from building two managers.
        if (sInstance == null) {
            synchronized (RemoteServiceManager.class) {
                if (sInstance == null) {
                    // Maps the authentication environment to the library's own enum: PROD gives
                    // Environment.PROD and any other value gives PREPROD.
                    Environment environment = getEnvironment() == AuthentEnv.PROD ? Environment.PROD : Environment.PREPROD;
                    // The VIN is taken here only, so pointing the manager at another selected car
                    // needs clearInstance followed by a fresh getInstance.
                    sInstance = new RemoteServiceManager(context, environment, carRepository.getSelectedCarVin());
                }
            }
        }
        return sInstance;
    }

    public static AuthentEnv getEnvironment() {
        return AuthentEnv.PROD;
    }

    /**
     * clear the singleton instance
     */
    public static void clearInstance() {
        // Only drops the reference. Library configuration and the callbacks registered during
        // construction are not undone here; the next getInstance configures the library again.
        if (sInstance != null) {
            sInstance = null;
            Logger.get().d(RemoteServiceManager.class, "MYM", "clearInstance",
                    "Clear RemoteServiceManager Instance");
        }
    }

    /**
     * Lets outside code reset or force the preconditioning flag, for example when a screen gives
     * up waiting for a command result.
     */
    public void setCommandPrecondInProgress(boolean commandPrecondInProgress) {
        isCommandPrecondInProgress = commandPrecondInProgress;
    }

    /**
     * Lets outside code reset or force the charging flag without going through a command callback.
     */
    public void setCommandChargingInProgress(boolean commandChargingInProgress) {
        isCommandChargingInProgress = commandChargingInProgress;
    }

    /**
     * use private constructor to avoid instantiation
     *
     * @param context
     */
    private RemoteServiceManager(Context context, Environment environment, String vin) {
        // Guards against a second construction while a singleton already exists, since getInstance
        // only calls the constructor when the slot is empty.
        if (sInstance != null) {
            throw new RuntimeException("Use getInstance() method to get"
                    + " the single instance of this class");
        }
        Logger.get().d(this.getClass(), "MYM", "constructor", "Create RemoteServiceManager");
        // The VIN must be stored before initLongRangeRemote runs, because that method passes this
        // field to configureLRRVin.
        this.vin = vin;
        // create notification channel
        createNotificationChannel(context);
        // init the long range remote library
        initLongRangeRemote(context, environment);
        // The network banner starts disabled, so a new manager posts no failure event from
        // refreshData until something enables it.
        allowNetworkBanner = false;
    }

    /**
     * to initialize the Long Range Remote library
     *
     * @param context
     * @param environment
     */
    private void initLongRangeRemote(Context context, Environment environment) {
        Logger.get().d(this.getClass(), "MYM", "initLongRangeRemote", "init Long Range Remote");
        // configure the environment
        try {
            // A failure to configure the environment is logged and swallowed, so VIN configuration
            // and the callback registration below still run.
            pimsFacadeDataSource.configureLRR(environment);
        } catch (Exception e){
            Logger.get().e(getClass(), TAG, "initLongRangeRemote", e.getMessage());
        }

        // configure the vin
        pimsFacadeDataSource.configureLRRVin(vin, new LongRangeRemoteCallback<Unit>() {
            @Override
            public void onSuccess(Unit obj) {
                // Success only logs. The VIN callback can also ask for a one-time password, which
                // is routed to showPinDialog like every other OTP request in this class.
                Logger.get().e(getClass(), " ", "initLongRangeRemote", "configureVin->onSuccess");
            }

            @Override
            public void onNeedOTP(LRRNeedOTPCallback otpCallback) {
                showPinDialog(context, otpCallback);
            }

            @Override
            public void onFailure(LRRError error) {
                Logger.get().e(getClass(), " ", "initLongRangeRemote : error - ", error.getMessage());
                UIUtils.showToast(context, "initLongRangeRemote Error : " + error.getCode() + " - " + error.getMessage(), Toast.LENGTH_LONG);
                // Error code 2301 is the only VIN configuration failure that also posts
                // UserTokenInvalidEvent; any other code only shows the toast and logs.
                if (error.getCode() == 2301) {
                    EventBus.getDefault().post(new UserTokenInvalidEvent());
                }
            }
        });

        // set state callback
        pimsFacadeDataSource.setProcessCallback(new LRROperationCallback() {
            @Override
            public void onSuccess() {
                // This callback is registered once per manager and receives the library's process
                // state updates, push notifications and connection losses for every request.
                Logger.get().d(this.getClass(), "RemoteServiceManager", "onSuccess", "setProcessCallback : Sucess");
            }

            @Override
            public void onFailure(LRRError error) {
                Logger.get().d(this.getClass(), "RemoteServiceManager", "onFailure", "setProcessCallback - error " + error.getCode()
                        + " : " + error.getMessage());
            }

            @Override
            public void didReceiveRequestProcessState(final String correlationID, final int stateCode, final String description) {
                // Each process state update is shown raw as a short toast and logged; none of
                // these updates changes any field of this class.
                UIUtils.showToast(context, "didReceiveRequestProcessState : correlationID = " + correlationID +
                        " stateCode = " + stateCode + " description = " + description, Toast.LENGTH_SHORT);
                Logger.get().d(this.getClass(), "MYM", "didReceiveRequestProcessState", "correlationID = " + correlationID +
                        " stateCode = " + stateCode + " description = " + description);
            }

            @Override
            public void didReceiveLRRNofitication(final LRRNotification notification) {
                // Library notifications are surfaced twice: as a toast while the app is visible
                // and as a system notification built by showNotification.
                UIUtils.showToast(context, "didReceiveLRRNofitication!", Toast.LENGTH_SHORT);
                // The id is always LEV_NOTIFICATION_ID, so each new library notification replaces
                // the one shown before instead of stacking.
                showNotification(context, notification, LEV_NOTIFICATION_ID);
                Logger.get().d(this.getClass(), "MYM", "didReceiveLRRNofitication", notification.name());
            }

            @Override
            public void didReceiveConnectionLost(final LRRError error) {
                // A lost connection is only toasted and logged; no event is posted and no progress
                // flag is cleared here.
                UIUtils.showToast(context, "didReceiveConnectionLost : codeError = " + error.getCode()
                        + " descriptionError = " + error.getMessage(), Toast.LENGTH_SHORT);
                Logger.get().d(this.getClass(), "MYM", "didReceiveConnectionLost", "codeError = "
                        + error.getCode() + " descriptionError = " + error.getMessage());
            }

            @Override
            public void onNeedOTP(LRRNeedOTPCallback otpCallback) {
                // Process-level OTP requests take the same EventBus route as request-level ones.
                showPinDialog(context, otpCallback);
            }
        });
    }

    /**
     * create notification Channel, it is a requirement of the oreo version (api26)
     *
     * @param context
     */
    private void createNotificationChannel(Context context) {
        Logger.get().d(this.getClass(), "MYM", "createNotificationChannel", "init Notification channel");

        // Channels exist only from API 26. Creating a channel that already exists with the same id
        // is a no-op on Android, so repeated calls from showNotification are harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = context.getString(R.string.LEV_ServiceName);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);

            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * display notification
     *
     * @param context
     * @param notification
     * @param notificationId
     */
    protected void showNotification(Context context, LRRNotification notification, int notificationId) {
        // Create the notification channel
        createNotificationChannel(context);
        // Build the notification
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, CHANNEL_ID)
                        .setSmallIcon(R.drawable.icon_notification_launcher)
                        .setContentTitle(getNotificationTitle(context, notification))
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT);

        // Issue the notification
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // The notification carries only a small icon and a title from getNotificationTitle; no
        // body text or tap action is set.
        notificationManager.notify(notificationId, builder.build());
        Logger.get().d(this.getClass(), "MYM", "showNotification", notification.name());
    }

    /**
     * Five notification kinds get localized titles. Any other value, for example one added to the
     * library enum later, falls back to its enum constant name.
     */
    public static String getNotificationTitle(Context context, LRRNotification notification) {
        String title;
        switch (notification){
            case CHARGE_FINISHED:
                title = context.getString(R.string.LEV_Charge_Finished);
                break;
            case CHARGE_INTERRUPTED:
                title = context.getString(R.string.LEV_Charge_Interrupted);
                break;
            case CHARGE_THRESHOLD_REACHED:
                title = context.getString(R.string.LEV_Charge_Threshold_Reached);
                break;
            case PRECOND_INTERRUPTED:
                title = context.getString(R.string.LEV_Precond_Interrupted);
                break;
            case PRECOND_TEMPERATURE_CANNOT_BE_HOLD:
                title = context.getString(R.string.LEV_Precond_Temperature_Cannot_Be_Hold);
                break;
            default :
                title = notification.name();
        }
        return title;
    }

    /**
     * Refresh vehicle information by fetching Data from Lev API
     *
     * @param isForceRefresh
     */
    public void refreshData(final Context context, boolean fromSwipe, final boolean isForceRefresh) {

        // One callback serves both fetch paths below, so cached data, fresh data and failures are
        // handled the same way whether or not the refresh came from a swipe.
        LRRVehicleInformationCallback lrrGetVehicleInformationCallback = new LRRVehicleInformationCallback() {
            @Override
            public void onSuccess(LRRVehicleInformation response) {
                Logger.get().i(getClass(), "RemoteServiceManager", "refreshData.LRRGetVehicleInformationCallback.onSuccess", "RemoteLev - onSuccess");
                // Incomplete responses are dropped silently: when energy, charging or
                // preconditioning info is missing, vehicleInfo is kept and no success event is
                // posted.
                if (response != null) {
                    LRREnergyInformation energyInformation = response.getElectricEnergyInformation();
                    LRRPrecondInformation precondInformation = response.getPrecondInformation();
                    if (energyInformation != null && energyInformation.getChargingInfo() != null
                            && precondInformation != null) {
                        vehicleInfo = response;
                        // The one-argument RemoteSuccessEvent marks live data, while onCachedData
                        // below posts with a null message and true.
                        EventBus.getDefault().post(new RemoteSuccessEvent(response));
                    }
                }
                // Any successful callback, even one with an incomplete response, clears the static
                // banner flag that handleServerError may have raised.
                if (needBanner) {
                    needBanner = false;
                }
            }

            @Override
            public void onNeedOTP(LRRNeedOTPCallback otpCallback) {
                showPinDialog(context, otpCallback);
            }

            @Override
            public void onCachedData(LRRVehicleInformation lrrVehicleInformation) {
                Logger.get().i(getClass(), "RemoteServiceManager", "refreshData.LRRGetVehicleInformationCallback.onCachedData", "RemoteLev - onCachedData ");
                if (lrrVehicleInformation != null) {
                    LRREnergyInformation energyInformation = lrrVehicleInformation.getElectricEnergyInformation();
                    LRRPrecondInformation precondInformation = lrrVehicleInformation.getPrecondInformation();
                    if (energyInformation != null && energyInformation.getChargingInfo() != null
                            && precondInformation != null) {
                        vehicleInfo = lrrVehicleInformation;
                        // Cached data goes through the same completeness check as live data before
                        // it replaces vehicleInfo.
                        EventBus.getDefault().post(new RemoteSuccessEvent(lrrVehicleInformation, null, true));
                    }
                }
            }

            @Override
            public void onFailure(LRRError error) {

                if(error != null){
                    // Skips only errors that have code 404 and a message containing "Trips". For
                    // example, a 404 without that word, or a 500 mentioning Trips, still goes
                    // through handleLRRError.
                    if(error.getCode() != 404 || !error.getMessage().contains("Trips"))
                    {
                        // Side effects such as token invalidation run for every handled refresh
                        // failure, even when no failure event is posted.
                        handleLRRError(context, error);

                        // A failure event is posted only when the banner is allowed and the code
                        // is 2202 or 2203; other refresh failures stay silent for listeners.
                        if (allowNetworkBanner && (error.getCode() == 2202 || error.getCode() == 2203)) {
                            // Cleared before posting, so at most one banner is shown until other
                            // code sets allowNetworkBanner again.
                            allowNetworkBanner = false;
                            String errorMsg = getCommonError(context, error.getCode(), error);
                            String errorMoreInfo = getCommonErrorDescription(context, error.getCode(), error);
                            Logger.get().e(this.getClass(), "RemoteServiceManager", "refreshData.LRRGetVehicleInformationCallback.onFailure",
                                    "RemoteLev - onFailure  : " + error.toString());
                            EventBus.getDefault().post(new RemoteFailureEvent(error.getCode(), errorMsg, errorMoreInfo));

                        }
                    }
                }else{
                    // A null error is only logged; no handling or event follows.
                    Logger.get().e(this.getClass(), "RemoteServiceManager", "refreshData.LRRGetVehicleInformationCallback.onFailure",
                            "RemoteLev - onFailure  : LRRERROR is NULL !!!!!");
                }

            }
        };
        // A swipe asks the library to refresh, forwarding isForceRefresh. Any other call asks for
        // the information without that flag, so isForceRefresh has effect only on the swipe path.
        if(fromSwipe){
            pimsFacadeDataSource.refreshLEVInformation(isForceRefresh, lrrGetVehicleInformationCallback);
        } else {
            pimsFacadeDataSource.getLEVInformation(lrrGetVehicleInformationCallback);
        }


    }

    public void scheduleCharging(Context context, boolean isMultiChargeScheduling,
                                 boolean forceChargerPowerState, LRRTime nextDayTime) {
        // Precondition: vehicleInfo and its energy and charging info must be non-null, which holds
        // once a refresh callback has stored vehicle information.
        lastChargingState = vehicleInfo.getElectricEnergyInformation().getChargingInfo().getChargingState();
        isCommandChargingInProgress = true;
        Logger.get().i(this.getClass(), "RemoteServiceManager", "scheduleCharging", "RemoteLev - sending command scheduleCharging" +
                " : startNow = " + (isMultiChargeScheduling ? "true" : "false") + " - checkStartCharge = " + (
                !forceChargerPowerState ? "false" : "true"));

        // This same callback object is reused below when an immediate charge is chained, so its
        // onResult can run more than once for one call to scheduleCharging.
        LRRCommandCallback callback = new LRRCommandCallback() {

            @Override
            public void onSuccess(Object response) {

                // Success only logs string responses; the progress flag is left set because the
                // final state arrives through onResult.
                if(response instanceof String){
                    Log.d(TAG,"scheduleCharging : Success "+response);
                    Logger.get().i(this.getClass(), "RemoteServiceManager", "scheduleCharging", "RemoteLev - scheduleCharging success = " + response);

                }
            }
            @Override
            public void onResult(Object response) {
                if (response instanceof RemoteResult) {
                    RemoteResult result = (RemoteResult) response;
                    Logger.get().i(this.getClass(), "RemoteServiceManager", "scheduleCharging", "RemoteLev - scheduleCharging onResult = " + result.isStarted());
                    LRRVehicleInformation vehicleInformation = result.getVehicleInformation();
                    if (vehicleInformation != null) {
                        // An immediate charge is chained only when the car is plugged in, charging
                        // was STOPPED before the command, the command was deferred, and
                        // preconditioning is not ENABLED.
                        if (vehicleInformation.getElectricEnergyInformation().getChargingInfo().isPlugged()
                                && (lastChargingState == LRRChargingState.STOPPED)
                                && (nextDayTime != null)
                                && vehicleInformation.getPrecondInformation().getPreconditionState()
                                != LRRPrecondState.ENABLED) {
                            // Storing the new state before chaining matters: when the chained
                            // result re-enters this method, it chains again only if this stored
                            // state is still STOPPED, otherwise it takes the else branch.
                            lastChargingState = vehicleInformation.getElectricEnergyInformation().getChargingInfo().getChargingState();
                            // Sends the chained command with false as its first argument and this
                            // callback, so the chained result and failure are handled by this same
                            // code.
                            pimsFacadeDataSource.scheduleImmediateCharging(false, this);
                        }
                        else {
                            // Final result: clears the flag, replaces vehicleInfo and posts a
                            // success event with the common command success text; false marks it
                            // as not cached.
                            isCommandChargingInProgress = false;
                            vehicleInfo = vehicleInformation;
                            EventBus.getDefault().post(new RemoteSuccessEvent(vehicleInformation, context
                                    .getString(R.string.Common_Cmd_Success), false));
                        }
                    }
                }
            }

            @Override
            public void onNeedOTP(LRRNeedOTPCallback otpCallback) {
                Logger.get().i(this.getClass(), "RemoteServiceManager", "scheduleCharging", "RemoteLev - scheduleCharging onNeedOTP");
                showPinDialog(context, otpCallback);
            }

            @Override
            public void onFailure(LRRError error) {
                // The flag is cleared first, so listeners reacting to the failure event already
                // see no charging command in progress.
                isCommandChargingInProgress = false;
                Logger.get().e(this.getClass(), "RemoteServiceManager", "scheduleCharging", "RemoteLev - scheduleCharging Failed with LrrError = "
                        + error.toString());
                handleLRRError(context, error);
                // Charging-specific texts cover codes 2330 to 2332, and anything else falls
                // through to the common lookups; the description may be null.
                String errorMsg = getChargingError(context, error.getCode(), error);
                String errorDescription = getChargingErrorDescription(context, error.getCode(), error);
                EventBus.getDefault().post(new RemoteFailureEvent(error.getCode(), errorMsg, errorDescription));
            }
        };
        // A null nextDayTime means the charge starts immediately; isMultiChargeScheduling is the
        // only option passed on that path.
        if (nextDayTime == null) {
            pimsFacadeDataSource.scheduleImmediateCharging(isMultiChargeScheduling, callback);
        }
        else {
            // A deferred charge sends the time as the string from LRRTime.toString, together with
            // both flags.
            pimsFacadeDataSource.scheduleDeferredChargeTime(nextDayTime.toString(),
                    isMultiChargeScheduling, forceChargerPowerState, callback);
        }
    }

    public void schedulePrecond(Context context, LRRPrecondInformation preconditioningSettings) {
        // Set before the command is sent so the flag is already true when listeners check it
        // during the request.
        isCommandPrecondInProgress = true;
        // Precondition: vehicleInfo and its preconditioning info must be non-null, which holds
        // after any successful refresh stored here.
        LRRPrecondState precondState = vehicleInfo.getPrecondInformation().getPreconditionState();

        // Starting now is requested only without new settings and when the current state is
        // neither ENABLED nor FINISHED. For example, a null argument with state ENABLED sends
        // false; the same call in any other state sends true.
        boolean shouldStartNow = preconditioningSettings == null
                && precondState != LRRPrecondState.ENABLED
                && precondState != LRRPrecondState.FINISHED;
        Logger.get().i(this.getClass(), "RemoteServiceManager", "schedulePrecond", "RemoteLev - scheduling Precond...");

        // With no new settings, the preconditioning info already held in vehicleInfo is sent back
        // to the library unchanged.
        pimsFacadeDataSource.schedulePrecond(shouldStartNow, preconditioningSettings == null ?
                vehicleInfo.getPrecondInformation() : preconditioningSettings, new LRRCommandCallback() {

            @Override
            public void onSuccess(Object response) {
                if(response instanceof String) {
                    Logger.get().i(this.getClass(), "RemoteServiceManager", "schedulePrecond", "RemoteLev - onSuccess: " + response);
                }

            }

            @Override
            public void onFailure(LRRError error) {
                // Clears the flag before the failure event is posted, as the charging path does.
                isCommandPrecondInProgress = false;
                Logger.get().e(this.getClass(), "RemoteServiceManager", "schedulePrecond", "RemoteLev - onFailure: "
                        + error.toString());


                handleLRRError(context, error);
                String errorMsg = getPrecondError(context, error.getCode(), error);
                String errorMoreInfo = getPrecondErrorDescription(context, error.getCode(), error);
                EventBus.getDefault().post(new RemoteFailureEvent(error.getCode(), errorMsg, errorMoreInfo));

                // The too-early marker is consumed by any outcome, so it never leaks into a later
                // preconditioning command.
                isPrecondTooEarly = false;
            }

            @Override
            public void onResult(Object response) {
                if (response instanceof RemoteResult) {
                    RemoteResult result = (RemoteResult) response;
                    Logger.get().i(this.getClass(), "RemoteServiceManager", "schedulePrecond",
                            "RemoteLev - onResult: " + result.isStarted());
                    LRRVehicleInformation vehicleInformation = result.getVehicleInformation();
                    if (vehicleInformation != null) {
                        // Only a result that carries vehicle information ends the command; a
                        // result without it leaves the flag set.
                        isCommandPrecondInProgress = false;
                        vehicleInfo = vehicleInformation;
                        // When the too-early marker was set, the outcome is posted as a
                        // RemoteFailureEvent with code 0 and a command success text instead of a
                        // success event.
                        if (isPrecondTooEarly) {
                            EventBus.getDefault().post(new RemoteFailureEvent(0,context.getString(R.string.LEV_Commande_Success)));
                        } else {
                            EventBus.getDefault().post(new RemoteSuccessEvent(vehicleInformation, context
                                    .getString(R.string.Common_Cmd_Success), false));
                        }
                    }
                }
                // Reset on every onResult call, whether or not the result carried vehicle
                // information.
                isPrecondTooEarly = false;
            }

            @Override
            public void onNeedOTP(LRRNeedOTPCallback otpCallback) {
                Logger.get().i(this.getClass(), "RemoteServiceManager", "schedulePrecond", "RemoteLev - schedulePrecond onNeedOTP");
                showPinDialog(context, otpCallback);

            }
        });
    }

    public LRRVehicleInformation getVehicleInfo() {
        return vehicleInfo;
    }

    public void setVehicleInfo(LRRVehicleInformation vehicleInfo) {
        this.vehicleInfo = vehicleInfo;
    }

    public boolean isCommandChargingInProgress() {
        return isCommandChargingInProgress;
    }

    public boolean isCommandPrecondInProgress() {
        return isCommandPrecondInProgress;
    }

    /**
     * No dialog is shown here: the OTP callback travels in an OnNeedOTPEvent, and the subscriber
     * must prompt the user and answer the library through that callback.
     */
    public void showPinDialog(Context context, LRRNeedOTPCallback otpCallback) {
        Logger.get().i(this.getClass(), "RemoteServiceManager", "showPinDialog", "onNeedOTP");
        EventBus.getDefault().post(new OnNeedOTPEvent(otpCallback));
    }

    public static boolean isRemoteMockEnabled(Context context) {
        // Reads the demo flag from shared preferences on each call; nothing is cached.
        return SharedPreferencesHelper.getInstance(context).isLevDemoEnabled();
    }

    public static String getNextPrecondFromPrecondInfo(final Context context,
                                                       LRRPrecondInformation precondInformation, Date currentDate) {
        // Returns null, not a text, when there is no preconditioning info or no schedule entries
        // at all.
        if (precondInformation  == null ||
                precondInformation.getPrecondScheduling() == null ||
                precondInformation.getPrecondScheduling().length == 0) {
            return null;
        }

        // Collects one candidate instant in milliseconds for each enabled schedule and each of its
        // weekday occurrences.
        List<Long> nextPrecondDates = new ArrayList();
        for (int i = 0; i < precondInformation.getPrecondScheduling().length; i++) {
            LRRPrecondScheduling precondScheduling =
                    precondInformation.getPrecondScheduling()[i];
            if (precondScheduling != null && precondScheduling.isEnabled() &&
                    precondScheduling.getOccurence() != null &&
                    precondScheduling.getOccurence().length > 0) {
                for (int j = 0; j < precondScheduling.getOccurence().length; j++) {
                    // Each candidate starts from the current moment, so it lands on the chosen
                    // weekday of the current calendar week.
                    Calendar futurePrecondCalendar = Calendar.getInstance();
                    // A null occurrence leaves the weekday unchanged, so that candidate falls on
                    // today at the scheduled hour and minute.
                    if(precondScheduling.getOccurence()[j] != null) {
                        futurePrecondCalendar.set(Calendar.DAY_OF_WEEK,
                                com.obreno.mmx.longrangeremote.util.Utils.getDayIndex(precondScheduling.getOccurence()[j]));
                    }
                    // Only hour and minute are overwritten; seconds and milliseconds keep the
                    // current clock's values.
                    futurePrecondCalendar.set(Calendar.HOUR_OF_DAY, precondScheduling.getHour());
                    futurePrecondCalendar.set(Calendar.MINUTE, precondScheduling.getMinutes());
                    nextPrecondDates.add(futurePrecondCalendar.getTimeInMillis());
                }
            }
        }

        // Schedules exist but none is enabled with occurrences, so the disabled state text is
        // returned instead of null.
        if (nextPrecondDates.size() == 0) {
            return context.getString(R.string.LEV_Home_Clim_State_Disabled);
        }

        Calendar aroundDatesFromCurrentDate = Calendar.getInstance();

        // Hands the candidates and the current time to the shared helper, with true as the third
        // argument, and formats whatever instant it returns.
        long nextPrecondAt = CommonUtilsKt.getNextBiggerNumber(nextPrecondDates, aroundDatesFromCurrentDate.getTimeInMillis(), true);

        aroundDatesFromCurrentDate.setTimeInMillis(nextPrecondAt);

        int hour = aroundDatesFromCurrentDate.get(Calendar.HOUR_OF_DAY);
        int minutes = aroundDatesFromCurrentDate.get(Calendar.MINUTE);

        // Zero-pads both fields: hour 7 and minute 5 give "07:05", which becomes the input for the
        // 12-hour conversion when needed.
        String formattedHourMinutesTimePrecond = String.format(Locale.getDefault(),
                "%02d:%02d", hour, minutes);

        // Follows the device's 24-hour setting; otherwise the padded time is converted by
        // CalendarUtilsKt.get12HoursFormat.
        if (!DateFormat.is24HourFormat(context)) {
            formattedHourMinutesTimePrecond = CalendarUtilsKt.get12HoursFormat(formattedHourMinutesTimePrecond);
        }

        String nextPrecondAtSentence;
        // The weekday comes from the chosen instant itself, so the day name and the time in the
        // sentence always describe the same moment.
        LRRDays dayFromCalendarIndex = getDayFromCalendarIndex(aroundDatesFromCurrentDate.get(Calendar.DAY_OF_WEEK));
        nextPrecondAtSentence = context.getString(R.string.LEV_Home_Clim_Program_DayTime,
                translateDay(dayFromCalendarIndex, context),
                formattedHourMinutesTimePrecond);
        return nextPrecondAtSentence;
    }

    /**
     * Produces the short weekday name in the locale of the context's configuration rather than the
     * JVM default locale.
     */
    public static String translateDay(LRRDays lrrDays, Context context) {
        int calendarDayIndex = getCalendarDayIndex(lrrDays);
        Calendar day = Calendar.getInstance();
        // Sets the weekday on a calendar for the current week, since only the weekday is needed to
        // obtain its display name.
        day.set(Calendar.DAY_OF_WEEK, calendarDayIndex);
        String displayName = day.getDisplayName(Calendar.DAY_OF_WEEK,
                Calendar.SHORT, context.getResources().getConfiguration().locale);
        // Strips one trailing period from abbreviated names, for example "lun." becomes "lun".
        if (displayName.endsWith(".")) {
            displayName = displayName.substring(0, displayName.length() - 1);
        }
        return displayName;
    }

    /**
     * Returns null for a null or empty array. Otherwise each day name gets its first letter
     * upper-cased and names are joined by single spaces, for example MONDAY and FRIDAY in English
     * give "Mon Fri".
     */
    public static String getDisplayableOccurences(LRRDays[] occurences, Context context) {
        if (occurences != null && occurences.length > 0) {
            StringBuilder displayableOccurences = new StringBuilder();
            for (int i = 0; i < occurences.length; i++) {
                // translateDay runs twice per day, once for the capitalized first letter and once
                // for the rest of the name.
                displayableOccurences.append(translateDay(occurences[i], context)
                        .substring(0, 1).toUpperCase());
                displayableOccurences.append(translateDay(occurences[i], context).substring(1));
                if (i < occurences.length - 1) {
                    displayableOccurences.append(" ");
                }
            }
            return displayableOccurences.toString();
        } else {
            return null;
        }
    }

    /**
     * Converts the library's weekday enum to java.util.Calendar constants, for example MONDAY
     * gives Calendar.MONDAY, which is 2; null and any unlisted value give -1.
     */
    public static int getCalendarDayIndex(LRRDays lrrDays) {
        if (lrrDays == null) {
            return -1;
        }
        switch (lrrDays) {
            case SUNDAY:
                return Calendar.SUNDAY;
            case MONDAY:
                return Calendar.MONDAY;
            case TUESDAY:
                return Calendar.TUESDAY;
            case WEDNESDAY:
                return Calendar.WEDNESDAY;
            case THURSDAY:
                return Calendar.THURSDAY;
            case FRIDAY:
                return Calendar.FRIDAY;
            case SATURDAY:
                return Calendar.SATURDAY;
            default:
                return -1;
        }
    }

    /**
     * Inverse of getCalendarDayIndex for Calendar weekday constants 1 to 7; any other index gives
     * LRRDays.UNKNOWN.
     */
    public static LRRDays getDayFromCalendarIndex(int dayIndex) {
        switch (dayIndex) {
            case Calendar.SUNDAY:
                return LRRDays.SUNDAY;
            case Calendar.MONDAY:
                return LRRDays.MONDAY;
            case Calendar.TUESDAY:
                return LRRDays.TUESDAY;
            case Calendar.WEDNESDAY:
                return LRRDays.WEDNESDAY;
            case Calendar.THURSDAY:
                return LRRDays.THURSDAY;
            case Calendar.FRIDAY:
                return LRRDays.FRIDAY;
            case Calendar.SATURDAY:
                return LRRDays.SATURDAY;
            default:
                return LRRDays.UNKNOWN;
        }
    }

    /**
     * Charging command message lookup: codes 2330, 2331 and 2332 have their own texts, and
     * everything else is delegated to getCommonError.
     */
    public String getChargingError(Context context, int errorCode, LRRError lrRError) {
        Logger.get().d(RemoteServiceManager.class, "MYM", "getChargingError", "errorCode = " + errorCode + " - LRRError = " + lrRError.toString());

        String error;

        switch (errorCode) {
            case 2330:
                error = context.getString(R.string.LEV_Command_ReturnCode_2330);
                break;
            case 2331:
                error = context.getString(R.string.LEV_Command_ReturnCode_2331);
                break;
            case 2332:
                error = context.getString(R.string.LEV_Command_ReturnCode_2332);
                break;
            default:
                error = getCommonError(context, errorCode, lrRError);
                break;

        }

        return error;
    }

    /**
     * Only 2332 has a charging-specific description; other codes use the common description, which
     * may be null.
     */
    public String getChargingErrorDescription(Context context, int errorCode, LRRError lrRError) {
        String errorDescription;
        switch (errorCode) {
            case 2332:
                errorDescription = context.getString(R.string.LRR_ErrorCode_2332_info);
                break;

            default:
                errorDescription = getCommonErrorDescription(context, errorCode, lrRError);
                break;
        }
        return errorDescription;
    }

    /**
     * Preconditioning message lookup. Codes 2333 to 2336 have direct texts, 2204 is resolved by
     * its subcode, and other codes use the common texts.
     */
    private String getPrecondError(Context context, int errorCode, LRRError lrrError) {
        String error;
        Logger.get().d(RemoteServiceManager.class, "MYM", "getPrecondError", "errorCode = " + errorCode + " - LRRError = " + lrrError.toString());

        switch (errorCode) {
            case 2333:
                error = context.getString(R.string.LEV_Command_ReturnCode_2333);
                break;
            case 2334:
                error = context.getString(R.string.LEV_Command_ReturnCode_2334);
                break;
            case 2335:
                error = context.getString(R.string.LEV_Command_ReturnCode_2335);
                break;
            case 2336:
                error = context.getString(R.string.LEV_Command_ReturnCode_2336);
                break;
            case 2204:
                // The subcode comes from the error subtype: server status for ServerError, the
                // response code for charging or preconditioning responses, and -1 otherwise.
                int subcode = getSubcodeFromLRRError(lrrError);
                switch (subcode) {
                    case 3:
                        error = context.getString(R.string.LEV_Command_ReturnCode_2204_3);
                        break;
                    case 4:
                        error = context.getString(R.string.LEV_Command_ReturnCode_2204_4);
                        break;
                    case 5:
                        error = context.getString(R.string.LEV_Command_ReturnCode_2204_5);
                        break;
                    case 6:
                        error = context.getString(R.string.LEV_Command_ReturnCode_2204_6);
                        break;
                    case 7:
                        error = context.getString(R.string.LEV_Command_ReturnCode_2204_7);
                        break;
                    // Within 2204, subcodes 3 to 7 and 2338 have preconditioning texts, and
                    // anything else goes to the server message table, so subcode 503 yields the
                    // 503 server text.
                    case 2338:
                        error = context.getString(R.string.LEV_Command_ReturnCode_2338);
                        break;
                    default:
                        error = getServerErrorMessage(context, subcode);
                        break;
                }
                break;
            default:
                error = getCommonError(context, errorCode, lrrError);

        }
        return error;
    }

    /**
     * Preconditioning descriptions exist for code 2334 and for 2204 with subcode 5 or 7; other
     * 2204 subcodes use the server descriptions, and remaining codes use the common descriptions.
     */
    public String getPrecondErrorDescription(Context context, int errorCode, LRRError lrrError){
        String errorDescription;
        switch (errorCode) {

            case 2334:
                errorDescription = context.getString(R.string.LRR_ErrorCode_2334_info);
                break;
            case 2204:
                int subcode = getSubcodeFromLRRError(lrrError);
                switch (subcode) {
                    case 5:
                        errorDescription = context.getString(R.string.LRR_ErrorCode_2204_5_info);
                        break;
                    case 7:
                        errorDescription = context.getString(R.string.LRR_ErrorCode_2204_7_info);
                        break;
                    default:
                        errorDescription = getServerErrorDescription(context, subcode);
                        break;
                }
                break;

            default:
               errorDescription = getCommonErrorDescription(context, errorCode, lrrError);
                break;

        }

        return errorDescription;
    }

    /**
     * Maps a server subcode to a message. An unknown subcode, including -1 when none could be
     * read, yields a bracketed fallback text.
     */
    public String getServerErrorMessage(Context context, int subCodeCode) {
        String message;

        Logger.get().d(RemoteServiceManager.class, "MYM", "getServerErrorMessage", "subcode = " + subCodeCode);
        // Erreur de server
        switch (subCodeCode) {
            case 300:
                message = context.getString(R.string.LRR_ErrorCode_2204_300);
                break;
            case 400:
                message = context.getString(R.string.LEV_Command_ReturnCode_400);
                break;
            case 404:
                message = context.getString(R.string.LEV_Command_ReturnCode_404);
                break;
            case 420:
                message = context.getString(R.string.LEV_Command_ReturnCode_420);
                break;
            case 422:
                message = context.getString(R.string.LEV_Command_ReturnCode_422);
                break;
            case 423:
                message = context.getString(R.string.LEV_Command_ReturnCode_423);
                break;
            case 500:
                message = context.getString(R.string.LEV_Command_ReturnCode_500);
                break;
            case 501:
                message = context.getString(R.string.LEV_Command_ReturnCode_501);
                break;
            case 502:
                message = context.getString(R.string.LEV_Command_ReturnCode_502);
                break;
            case 503:
                message = context.getString(R.string.LEV_Command_ReturnCode_503);
                break;
            case 504:
                message = context.getString(R.string.LEV_Command_ReturnCode_504);
                break;
            case 505:
                message = context.getString(R.string.LEV_Command_ReturnCode_505);
                break;
            case 2337:
                message = context.getString(R.string.LEV_Command_ReturnCode_2337);
                break;

            default:
                // For example, subcode 418 gives "[418] Erreur Serveur inconnue".
                message = "["+subCodeCode+"] Erreur Serveur inconnue";
                break;
        }

        return message;
    }

    /**
     * Only subcodes 300, 422, 503, 504 and 505 have descriptions; every other subcode returns
     * null, and callers pass that null on in their failure events.
     */
    public String getServerErrorDescription(Context context, int subCodeCode){
        String errorDescription=null;

        switch (subCodeCode) {
            case 300:
                errorDescription = context.getString(R.string.LRR_ErrorCode_2204_300_info);
                break;
            case 503:
                errorDescription = context.getString(R.string.LEV_MoreInfo_ReturnCode_503);
                break;
            case 504:
                errorDescription = context.getString(R.string.LEV_MoreInfo_ReturnCode_504);
                break;
            case 505:
                errorDescription = context.getString(R.string.LEV_MoreInfo_ReturnCode_505);
                break;
            case 422:
                errorDescription = context.getString(R.string.LRR_ErrorCode_2204_422_info);
                break;
            default:
                errorDescription = null;
                break;
        }

        return errorDescription;
    }

    /**
     * Final fallback shared by the charging, preconditioning and refresh paths; it logs
     * lrRError.toString, so the error argument must not be null.
     */
    public String getCommonError(final Context context, final int errorCode, LRRError lrRError) {
        String commonError;
        Logger.get().d(RemoteServiceManager.class, "MYM", "getCommonError", "errorCode = " + errorCode + " - LRRError = " + lrRError.toString());
        switch (errorCode) {
            case 1:
                commonError = context.getString(R.string.LEV_Command_ReturnCode_001);
                break;
            case 900:
                commonError = context.getString(R.string.LEV_Command_ReturnCode_900);
                break;
            case 901:
                commonError = context.getString(R.string.LEV_Command_ReturnCode_901);
                break;
            case 902:
                commonError = context.getString(R.string.LEV_Command_ReturnCode_902);
                break;
            case 903:
                commonError = context.getString(R.string.LEV_Command_ReturnCode_903);
                break;
            case 905:
                commonError = context.getString(R.string.LEV_Command_ReturnCode_905);
                break;
            case 2201:
                commonError = context.getString(R.string.LRR_ErrorCode_2201);
                break;
            case 2202:
                commonError = context.getString(R.string.LRR_ErrorCode_2202);
                break;
            case 2203:
                commonError = context.getString(R.string.LRR_ErrorCode_2203);
                break;
            case 2204:
                // Code 2204 is resolved through the server subcode table, so its text depends on
                // the error subtype as well as the code.
                commonError = getServerErrorMessage(context, getSubcodeFromLRRError(lrRError));
                break;

            case 2000:
                commonError = context.getString(R.string.LRR_ErrorCode_2000);
                break;
            case 2325:
                commonError = context.getString(R.string.LRR_ErrorCode_2325_info);
                break;
            case 904:
                commonError = context.getString(R.string.LEV_Command_ReturnCode_904);
                break;
            case 2329:
                commonError = context.getString(R.string.LEV_Command_ReturnCode_2329);
                break;
            case 2338:
                commonError = context.getString(R.string.LEV_Command_ReturnCode_2338);
                break;
            case 2337:
                commonError = context.getString(R.string.LEV_Command_ReturnCode_2337);
                break;
            case 2351:
                // Code 2351 reuses the text of server subcode 502.
                commonError = context.getString(R.string.LEV_Command_ReturnCode_502);
                break;

            default:
                // Any unlisted code gives a bracketed fallback, for example 1234 gives "[1234]
                // Erreur inconnue".
                commonError = "[" + errorCode + "] Erreur inconnue";
                break;

        }
        return commonError;
    }

    /**
     * Returns -1 for null or any subtype other than ServerError, ChargingResponse and
     * PreconditioningResponse, and -1 matches no case in the lookups that use it.
     */
    private int getSubcodeFromLRRError(LRRError lrrError) {
        int subcode = -1;
        if (lrrError != null) {
            // ServerError is tested first, and its HTTP-style status is used as the subcode rather
            // than its code.
            if (lrrError instanceof LRRError.ServerError) {
                subcode = ((LRRError.ServerError) lrrError).getStatus();
                Logger.get().d(this.getClass(), "MYM", "getSubcodeFromLRRError", "subcode from ServerError= " + subcode);
            } else {
                if (lrrError instanceof LRRError.ChargingResponse) {
                    subcode = ((LRRError.ChargingResponse) lrrError).getCode();
                    Logger.get().d(this.getClass(), "MYM", "getSubcodeFromLRRError", "subcode from ChargingResponse= " + subcode);
                } else if (lrrError instanceof LRRError.PreconditioningResponse) {
                    subcode = ((LRRError.PreconditioningResponse) lrrError).getCode();
                    Logger.get().d(this.getClass(), "MYM", "getSubcodeFromLRRError", "subcode from PrecondingResponse= " + subcode);
                } else {
                    subcode = -1;
                    Logger.get().d(this.getClass(), "MYM", "getSubcodeFromLRRError", "subcode to -1 cause lrrError = " + lrrError.toString());
                }
            }
        }

        return subcode;
    }


    /**
     * Common descriptions exist only for 2202, 2204 through the server table, and 904; every other
     * code returns null.
     */
    public String getCommonErrorDescription(Context context, int errorCode, LRRError lrrError) {
        String commonErrorDescription = null;
        switch (errorCode) {
            case 2202:
                commonErrorDescription = context.getString(R.string.LRR_ErrorCode_2202_info);
                break;
            case 2204:
                commonErrorDescription = getServerErrorDescription(context, getSubcodeFromLRRError(lrrError));
                break;
            case 904:
                commonErrorDescription = context.getString(R.string.LEV_MoreInfo_ReturnCode_904);
                break;

            default:
                commonErrorDescription = null;
                break;

        }
        return commonErrorDescription;
    }

    /**
     * Maps authentication errors to UI events; like handleLRRError it posts events and logs, and
     * it returns nothing.
     */
    public static void handleStrongAuthStatus(Context context, AMError e) {
        Logger.get().d(RemoteServiceManager.class, "MYM", "handleStrongAuthStatus", e.toString());

        // Server errors reuse handleServerError, so status 401 invalidates the token and certain
        // 404 bodies raise the banner flag, as with library errors.
        if (e instanceof AMError.ServerError) {
            AMError.ServerError error = (AMError.ServerError) e;
            handleServerError(error.getStatus(), error.toString());
        } else if (e instanceof AMError.NeedBasicAuth) {
            Logger.get().d(RemoteServiceManager.class, TAG, "authenticateUser", "authenticate " +
                    "Failure - " +  "Error: " + e.getCode() + " - " + e.getMessage());
            EventBus.getDefault().post(new UserTokenInvalidEvent());
        }
        else if (e instanceof AMError.RenvoZoForbidden) {
            // Decides between the blocked-account prompt and the reset PIN warning based on the
            // selected car's activation steps.
            handleRenvozoForbiddenError(context);
        } else if (e instanceof AMError.RenvoZoBlockedAccount) {
            // A blocked account carries a reset PIN warning created with false, whereas the
            // forbidden path below creates it with true.
            EventBus.getDefault().post(new OnDisplayAccountBlockedEvent(WarningResetPinDialogFragment.newInstance(false)));
        } else if (e instanceof AMError.UserWithoutPhoneNumber) {
            // A user without a phone number gets the blocked-account event with no dialog
            // attached.
            EventBus.getDefault().post(new OnDisplayAccountBlockedEvent(null));
        } else if (e instanceof AMError.NeedStrongAuth) {
            // A strong authentication request posts the OTP event with a null callback, so the
            // subscriber cannot answer a library request from it.
            EventBus.getDefault().post(new OnNeedOTPEvent(null));
        } else if (e instanceof AMError.NetworkProblem) {
            // A network problem reuses the same description text that getCommonErrorDescription
            // gives for code 2202.
            EventBus.getDefault().post(new OnDisplayErrorEvent(null, context.getString(R.string.LRR_ErrorCode_2202_info)));
        } else {
            // Any other error shows its numeric code followed by the generic error text, for
            // example "42 : " plus that text.
            EventBus.getDefault().post(new OnDisplayErrorEvent(null, String.valueOf(e.getCode()) + " : " + context.getString(R.string.Common_Error_0)));
        }
    }

    /**
     * Looks up onboarding steps for the selected VIN, so the result depends on which car is
     * selected when the error arrives.
     */
    private static void handleRenvozoForbiddenError(Context context){
        Steps steps = StepsManager.getInstance(context).getSteps(carRepository.getSelectedCarVin());
        if (steps != null) {

            if(steps.getDeviceActivation() != null && steps.getDeviceActivation().getStatus() == Step.Status.TODO){
                EventBus.getDefault().post(new OnDisplayAccountBlockedEvent(null));
            }else{
                EventBus.getDefault().post(new OnDisplayAccountBlockedEvent(WarningResetPinDialogFragment.newInstance(true)));
            }
        } else {
            // With no steps known for the VIN, nothing is posted; the case is only logged.
            Logger.get().d(RemoteServiceManager.class, "MYM", "handleRenvozoForbiddenError", "null steps");
            Log.e("STEPS ", String.valueOf(Thread.currentThread().getStackTrace()));
        }
    }

    /**
     * Performs only side effects for library errors; message texts are built separately by the
     * lookup methods, which every failure path calls after this one.
     */
    private void handleLRRError(Context context, LRRError lrrError) {
        Logger.get().d(RemoteServiceManager.class, "MYM", "handleLrrError", "lrrError = " + lrrError.toString());

        // A basic-auth requirement invalidates the user token immediately, whatever its code.
        if (lrrError instanceof LRRError.NeedBasicAuth) {
            EventBus.getDefault().post(new UserTokenInvalidEvent());

        } else if (lrrError instanceof LRRError.ServerError) {
            // For a server error the status becomes the subcode, and the full error text is passed
            // so that a 404 body can be inspected.
            handleServerError(getSubcodeFromLRRError(lrrError), lrrError.toString());
        } else
        //RenvoZoForbiddenError
        if (lrrError instanceof LRRError.ComponentError) {
            // A component error is treated as the forbidden-account case; all other error types
            // cause no side effect here.
            handleRenvozoForbiddenError(context);
        }

    }

    /**
     * Static so that both library errors and authentication errors can share it; only subcodes 401
     * and 404 have effects.
     */
    public static void handleServerError(int subcode, String message) {
        Logger.get().d(RemoteServiceManager.class, "MYM", "handleServerError", "subcode = " + subcode);

        if (subcode == 401) {
            EventBus.getDefault().post(new UserTokenInvalidEvent());

        } else if (subcode == 404) {
            if (!message.isEmpty()) {
                // The message is split on the pipe character, and the third part is parsed as
                // JSON. For example, "a|b|{\"code\":40400}" gives three parts, and code 40400
                // raises needBanner.
                String[] subMessage = message.split("\\|");
                // the JSON body is expected as the third part of the message
                if (subMessage != null && subMessage.length > 2) {
                    try {
                        final JSONObject obj = new JSONObject(subMessage[2]);
                        // optInt returns 0 when the key is absent, so a body without "code" never
                        // raises the flag; invalid JSON is only logged.
                        if (obj.optInt("code") == 40400) {
                            needBanner = true;
                        }
                    } catch (JSONException e) {
                        Logger.get().d(RemoteServiceManager.class, "MYM", "JsonError", "JsonError = " + e.getMessage());
                    }

                }
            }
        }
    }

    /**
     * Reads the static flag, so every instance, including one built after clearInstance, sees the
     * same value.
     */
    public boolean isNeedBanner() {
        return needBanner;
    }

    /**
     * True only between setPrecondTooEarly(true) and the next outcome of schedulePrecond.
     */
    public boolean isPrecondTooEarly() {
        return isPrecondTooEarly;
    }

    /**
     * Must be called before schedulePrecond for the result to be reported as the too-early case;
     * the command callbacks clear it again.
     */
    public void setPrecondTooEarly(boolean precondTooEarly) {
        isPrecondTooEarly = precondTooEarly;
    }
}
