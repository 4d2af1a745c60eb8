package com.obreno.mmx.longrangeremote;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import com.obreno.mmx.authent.AMError;
import com.obreno.mmx.bigdataconnector.BDCallback;
import com.obreno.mmx.bigdataconnector.BDFacade;
import com.obreno.mmx.bigdataconnector.api.enums.BDChargingState;
import com.obreno.mmx.bigdataconnector.api.enums.BDDays;
import com.obreno.mmx.bigdataconnector.api.enums.BDPrecondState;
import com.obreno.mmx.bigdataconnector.api.models.BDChargingInformation;
import com.obreno.mmx.bigdataconnector.api.models.BDPrecondInformation;
import com.obreno.mmx.bigdataconnector.api.models.BDPrecondScheduling;
import com.obreno.mmx.bigdataconnector.api.models.BDTime;
import com.obreno.mmx.bigdataconnector.api.models.BDVehicleInformation;
import com.obreno.mmx.bigdataconnector.models.BDCError;
import com.obreno.mmx.bigdataconnector.utils.Utils;
import com.obreno.mmx.longrangeremote.callbacks.LRRCommandVehicleCallback;
import com.obreno.mmx.longrangeremote.callbacks.LRRConnectCallback;
import com.obreno.mmx.longrangeremote.callbacks.LRRGetLEVDoorsCallBack;
import com.obreno.mmx.longrangeremote.callbacks.LRRGetLEVHornCallBack;
import com.obreno.mmx.longrangeremote.callbacks.LRRGetLEVWarningCallback;
import com.obreno.mmx.longrangeremote.callbacks.LRRGetVehicleInformationCallback;
import com.obreno.mmx.longrangeremote.callbacks.LRRIBigData;
import com.obreno.mmx.longrangeremote.callbacks.LRRLogoutCallback;
import com.obreno.mmx.longrangeremote.callbacks.LRRNeedOTPCallback;
import com.obreno.mmx.longrangeremote.callbacks.LRRProcessCallback;
import com.obreno.mmx.longrangeremote.callbacks.LRRResultWithInfoRczCallback;
import com.obreno.mmx.longrangeremote.callbacks.LRRScheduleChargingCallback;
import com.obreno.mmx.longrangeremote.callbacks.LRRSchedulePrecondCallback;
import com.obreno.mmx.longrangeremote.enums.Environment;
import com.obreno.mmx.longrangeremote.enums.LRRChargingState;
import com.obreno.mmx.longrangeremote.enums.LRRDays;
import com.obreno.mmx.longrangeremote.enums.LRRNotification;
import com.obreno.mmx.longrangeremote.enums.LRRPrecondState;
import com.obreno.mmx.longrangeremote.enums.LRRPreconditioningFailureCause;
import com.obreno.mmx.longrangeremote.enums.PollingType;
import com.obreno.mmx.longrangeremote.enums.RemoteType;
import com.obreno.mmx.longrangeremote.model.DoorsAction;
import com.obreno.mmx.longrangeremote.model.LRRChargingInformation;
import com.obreno.mmx.longrangeremote.model.LRRPrecondInformation;
import com.obreno.mmx.longrangeremote.model.LRRPrecondScheduling;
import com.obreno.mmx.longrangeremote.model.LRRTime;
import com.obreno.mmx.longrangeremote.model.LRRVehicleInformation;
import com.obreno.mmx.longrangeremote.util.Constants;
import com.obreno.mmx.longrangeremote.util.EnumExtensionsKt;
import com.obreno.mmx.longrangeremote.util.EnvironmentExtensionsKt;
import com.obreno.mmx.longrangeremote.util.ErrorExtensionsKt;
import com.obreno.mmx.longrangeremote.util.LRRError;
import com.obreno.mmx.longrangeremote.util.VehicleInformationExtensionsKt;
import com.obreno.mmx.longrangeremote.utils.LRRLoggerExtensionsKt;
import com.obreno.mmx.rczconnector.bo.charging.ChargingResponseError;
import com.obreno.mmx.rczconnector.bo.preconditioning.PreconditioningAction;
import com.obreno.mmx.rczconnector.bo.preconditioning.PreconditioningProgram;
import com.obreno.mmx.rczconnector.bo.preconditioning.PreconditioningPrograms;
import com.obreno.mmx.rczconnector.bo.preconditioning.PreconditioningRequestData;
import com.obreno.mmx.rczconnector.bo.preconditioning.PreconditioningState;
import com.obreno.mmx.rczconnector.bo.vehiculestate.RCZVehiculeInfo;
import com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback;
import com.obreno.mmx.rczconnector.callbacksFacade.RCZCommandCallback;
import com.obreno.mmx.rczconnector.callbacksFacade.RCZNotificationCallback;
import com.obreno.mmx.rczconnector.callbacksFacade.RCZProcessCallback;
import com.obreno.mmx.rczconnector.callbacksFacade.RCZconnectCallback;
import com.obreno.mmx.rczconnector.enums.MQTTEnv;
import com.obreno.mmx.rczconnector.enums.RczNotification;
import com.obreno.mmx.rczconnector.manager.RCZManager;
import com.obreno.mmx.rczconnector.utils.RCZError;
import com.peldeto.mmx.utility.logger.util.Logger;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

/**
 * Main class of Long Range Remote component.
 * Singleton used to interact with {@link LongRangeRemote} library
 * <p>
 * Facade to interact with the services of the plugin Long Range Remote (LRR)
 * <p>
 * LRR allows user to send warnings or schedule charging time to his vehicle.
 * <p>
 * Entry point for long range remote commands: charging and preconditioning scheduling, plus
 * notification subscription lookups. Deferred work is handed to scheduleDeferredCharging and
 * scheduleDeferredPrecond.
 * Provides an interface to retrieve information from the LEV through MMX Long Range Remote (LRR) service.
 * <p>
 * Polling issues one status request for the pending remote action and decides from the reply whether it
 * has taken effect, should be retried, or has timed out. All state lives in fields of the
 * enclosing instance, so only one action can be tracked at a time.
 * Helpers compare vehicle, charging, preconditioning and scheduled-day data,
 * plus the MQTT connect and logout steps.
 */
public class LongRangeRemote implements LRRIBigData {


    /**
     * Created on the first getInstance call and returned by every later call. All entry points
     * share its fields, including the busy flag and the polling state.
     */
    private static LongRangeRemote INSTANCE;
    /**
     * Seconds between two polling requests. runPolling reads it at each re-post and multiplies it
     * by 1000, so a configurePolling call during a run changes the next wait. It defaults to
     * Constants.POLLING_DELAY and returns to that value on logout.
     */
    private int pollingDelay;
    /**
     * Seconds from polling start to the deadline. It is read once, when pollingBigDataRefresh
     * builds runPollingTimeout, so a later change only affects the next polling run.
     */
    private int pollingTimeout;
    /**
     * Baseline instant copied from lastVehicleInformation when polling starts. The preconditioning
     * and wake-up tests only accept vehicle data whose update date is strictly after it.
     */
    private Date pollingDateRCZReceivedCode0;
    /**
     * Chooses which success test runPolling applies. The four-argument polling overload always
     * sets CHARGE_NEXT_DEFERRED.
     */
    private PollingType pollingType;
    /**
     * Background thread whose looper runs pollingRunnable. initializeHandlerThread recreates it
     * when it is missing or no longer alive, and logout quits it.
     */
    private HandlerThread thread;
    /**
     * Handler bound to the looper of thread. Every post and removal of pollingRunnable goes
     * through it, so polling steps start on that thread and not on the caller's thread.
     */
    private Handler pollingHandler;
    /**
     * Receives the final onResult or onFailure of the current polling run. Each polling start
     * overwrites it, so a second run replaces the first run's receiver.
     */
    private LRRResultWithInfoRczCallback pollingCallback;
    /**
     * Set by the interruption notification handlers. pollingRunnable checks it at the start of
     * each run and, when it is set, removes queued runs instead of polling. Every polling start
     * resets it to false.
     */
    private boolean flagStopPolling;
    /**
     * Only read for CHARGE_NEXT_DEFERRED. When it and pollingStartNow are both true, success also
     * needs the charge to have started. It is cleared when polling ends or when a charge
     * interruption arrives.
     */
    private boolean pollingCheckStartCharge;
    /**
     * Absolute deadline of the current run: now plus pollingTimeout seconds. Each response
     * compares its own timestamp with it to choose between re-posting and timing out.
     */
    private Calendar runPollingTimeout;
    /**
     * The boolean the connector passed to onResult when the command was accepted. It is handed
     * back unchanged to the client in the final onResult.
     */
    private boolean pollingStarted;
    /**
     * Selects the charge state isChargeStartedOrStopped waits for: IN_PROGRESS or FINISHED when
     * true, STOPPED when false.
     */
    private boolean pollingStartNow;
    /**
     * Final, so stopPolling removes the very Runnable object that was posted; removeCallbacks only
     * matches this exact instance.
     */
    private final Runnable pollingRunnable;

    /**
     * Busy flag that allows one remote command at a time. It is set when a command starts, set
     * false while an OTP is awaited, set true again on OTP success, and cleared when a command
     * fails, times out or completes. While it is true, new commands fail at once with
     * CommandOngoing.
     */
    private boolean isRemoteInProcess;
    /**
     * Lock object used only around the write of isGetOrRefreshPending in doWakeUpRemote.
     */
    private final Object refreshSynchronized;
    /**
     * Last vehicle snapshot the class knows. Schedule calls compare fresh data against it, and
     * polling detects change against it. It is null until the first successful read or matching
     * saved data, and logout sets it back to null.
     */
    private LRRVehicleInformation lastVehicleInformation;
    /**
     * Correlation id of the latest command the connector accepted, stored in each onSuccess. Every
     * log call sends it, so a failure that arrives before onSuccess is logged with the previous
     * command's id.
     */
    private String lastCorrelationId;
    /**
     * Both values are epoch milliseconds, boxed. startCommandDate is set when a command starts and
     * is unboxed by every log call, so those calls need a command to have started.
     * startPollingDate is set when polling begins and stays null before the first run, which the
     * interruption handlers check for.
     */
    private Long startPollingDate, startCommandDate;
    /**
     * True while a wake-up started by doWakeUpRemote is running. A second refresh that needs a
     * wake-up fails with GetOrRefreshPending until the first one ends. It is cleared by wake-up
     * results, failures, OTP errors, connection errors and logout.
     */
    private boolean isGetOrRefreshPending;

    private static final String SUCCESS_REASON = "OK";

    /**
     * Private, so instances only come from getInstance. It sets the polling defaults, builds the
     * polling Runnable and starts the background thread, so pollingHandler exists before the first
     * command.
     */
    private LongRangeRemote() {
        refreshSynchronized = new Object();
        pollingDelay = Constants.POLLING_DELAY;
        pollingTimeout = Constants.POLLING_TIMEOUT;
        flagStopPolling = false;
        // One run of this Runnable is one polling step. The step itself decides whether to post
        // the Runnable again, so the loop continues only through those re-posts.
        pollingRunnable = new Runnable() {
            @Override
            public void run() {
                LRRLoggerExtensionsKt.debug(this, "running", "polling");
                // A stop request set by an interruption notification takes effect here, at the
                // next run, by removing queued runs. A vehicle data request already sent is not
                // cancelled by this.
                if(flagStopPolling) {
                    stopPolling();
                } else {
                    runPolling();
                }
            }
        };
        LRRLoggerExtensionsKt.info(this, "LongRangeRemote()", "");
        initializeHandlerThread();
    }

    /**
     * Creates the single instance on first use and returns the same object afterwards.
     */
    public static LongRangeRemote getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new LongRangeRemote();
        }
        return INSTANCE;
    }

    /**
     * Binds both connectors to the VIN and restores the saved vehicle snapshot only when it
     * belongs to that VIN. It then makes sure an MQTT session exists. The VIN is applied before
     * the callback null check, so a null callback still configures everything but skips the
     * connection.
     */
    public void configureVin(String vin, LRRConnectCallback callback) {
        LRRLoggerExtensionsKt.verbose(this, "configureVin", "vin: " + vin);
        // Without a configured RCZManager nothing changes and the callback is never called, so a
        // caller waiting on it gets no answer.
        if (!RCZManager.getInstance().isConfigured()) {
            LRRLoggerExtensionsKt.warning(this, "configureVin", "RczManager is null, please call method configure(Context context) before");
            return;
        }

        RCZManager.getInstance().configureVin(vin);

        BDFacade.getInstance().configureWithVIN(vin);
        // Restores lastVehicleInformation from saved data. Example: with saved data for VIN A,
        // configureVin(A) restores it, while configureVin(B) deletes the saved data and leaves
        // lastVehicleInformation as it was.
        BDVehicleInformation bdVehicleInformation = BDFacade.getInstance().getSavedVehicleInformation();
        if (bdVehicleInformation == null) {
            BDFacade.getInstance().removeSavedVehicleInformation();
        } else {
            if (bdVehicleInformation.getVin().equals(vin)) {
                lastVehicleInformation = new LRRVehicleInformation(bdVehicleInformation);
            } else {
                BDFacade.getInstance().removeSavedVehicleInformation();
            }
        }

        // Checked only after the configuration steps, so the VIN is applied even when no callback
        // is given; only the connection step is skipped.
        if (callback == null) {
            LRRLoggerExtensionsKt.warning(this, "configureVin", "callback is null, please call this method with a callback");
            return;
        }
        // Already subscribed: no broker connection needed
        if (RCZManager.getInstance().isSubscribedToAnyNotification()) {
            Logger.get().v(getClass(), "LongRangeRemote", "configureVin", "isSubscribedToAnyNotification= false");
            callback.onSuccess();
            return;
        }
        // Wraps the client callback so that an exception thrown by the client is logged instead of
        // propagating back into the connector.
        connectToMQTTBroker(new LRRConnectCallback() {
            @Override
            public void onSuccess() {
                LRRLoggerExtensionsKt.debug(this, "configureVin::connectToMQTTBroker::success", "");
                try {
                    callback.onSuccess();
                } catch(Exception e) {
                    LRRLoggerExtensionsKt.error(this, "configureVin::connectToMQTTBroker::success", "Failed to dispatch success", e);
                }
            }

            @Override
            public void onError(LRRError error) {
                LRRLoggerExtensionsKt.warning(this, "configureVin::connectToMQTTBroker::onError", error);
                try {
                    callback.onError(error);
                } catch(Exception e) {
                    LRRLoggerExtensionsKt.error(this, "configureVin::connectToMQTTBroker::onError", "Failed to dispatch onError", e);
                }
            }

            @Override
            public void onNeedOTP(final LRRNeedOTPCallback lrrNeedOTPCallback) {
                LRRLoggerExtensionsKt.debug(this, "configureVin::connectToMQTTBroker::onNeedOTP", "");
                try {
                    // The OTP the client supplies goes back to the connection's own OTP callback.
                    // An OTP failure is reported to the client through onError and is not passed
                    // to the connection.
                    callback.onNeedOTP(new LRRNeedOTPCallback() {
                        @Override
                        public void onOtpSuccess(String otpCode) {
                            LRRLoggerExtensionsKt.debug(this, "configureVin::connectToMQTTBroker::onNeedOTP::onOtpSuccess", "");
                            lrrNeedOTPCallback.onOtpSuccess(otpCode);
                        }

                        @Override
                        public void onOtpError(final LRRError error) {
                            LRRLoggerExtensionsKt.debug(this, "configureVin::connectToMQTTBroker::onNeedOTP::onOtpError", "");
                            try {
                                callback.onError(error);
                            } catch(Exception e) {
                                LRRLoggerExtensionsKt.error(this, "configureVin::connectToMQTTBroker::onNeedOTP::onOtpError", "Failed to dispatch onError", e);
                            }
                        }
                    });
                } catch(Exception e) {
                    LRRLoggerExtensionsKt.error(this, "configureVin::connectToMQTTBroker::onNeedOTP", "Exception thrown onNeedOTP", e);
                }
            }

        });
    }

    /**
     * Only the application context is handed on, never the context passed in. PROD maps to
     * MQTTEnv.PROD and every other Environment value maps to MQTTEnv.PREPROD, while BDFacade gets
     * its own mapping through toBDEnvironment.
     */
    public void configure(Context context, Environment environment) {
        LRRLoggerExtensionsKt.verbose(this, "configure", "environment: " + environment);

        RCZManager.getInstance().configure(context.getApplicationContext());
        RCZManager.getInstance().configureEnvironment(environment == Environment.PROD ? MQTTEnv.PROD : MQTTEnv.PREPROD);
        BDFacade.getInstance().configure(context.getApplicationContext(), EnvironmentExtensionsKt.toBDEnvironment(environment));
    }

    /**
     * Stores both values without checks; both are in seconds. Example: configurePolling(5, 60)
     * polls every 5000 ms for up to one minute. A zero delay re-posts at once, and a zero or
     * negative timeout makes the first unconfirmed response time out.
     */
    public void configurePolling(int delaySeconds, int timeoutSeconds) {
        LRRLoggerExtensionsKt.verbose(this, "configurePolling", "delay: " + delaySeconds + ", timeout: " + timeoutSeconds);
        pollingDelay = delaySeconds;
        pollingTimeout = timeoutSeconds;
    }

    public String getVersion() {
        return "2.2.41";
    }

    public int getPollingDelay() {
        LRRLoggerExtensionsKt.verbose(this, "getPollingDelay", "");
        return pollingDelay;
    }

    public int getPollingTimeout() {
        LRRLoggerExtensionsKt.verbose(this, "getPollingTimeout", "");
        return pollingTimeout;
    }

    /* ==================================================== *
     *                    Public methods                    *
     * ==================================================== */

    @Override
    public void getLEVInformation(LRRGetVehicleInformationCallback callback) {
        LRRLoggerExtensionsKt.verbose(this, "getLEVInformation", "");

        if (callback == null) {
            LRRLoggerExtensionsKt.warning(this,"getLEVInformation", "callback is null, process cancelled");
            return;
        }

        BDFacade.getInstance().getLEVInformation(new BDCallback<BDVehicleInformation>() {
            @Override
            public void onCachedData(BDVehicleInformation data) {
                LRRLoggerExtensionsKt.debug(this, "getLEVInformation::onCachedData", "vehicleInformation: " + data);
                // The stored snapshot and the one handed to the client are separate objects built
                // from the same data, so the client holds its own instance.
                lastVehicleInformation = new LRRVehicleInformation(data);
                try {
                    callback.onCachedData(new LRRVehicleInformation(data));
                } catch (Exception e) {
                    LRRLoggerExtensionsKt.error(this, "getLEVInformation::onCachedData", "Exception thrown onCachedData", e);
                }
            }

            @Override
            public void onSuccess(BDVehicleInformation vehicleInformation) {
                LRRLoggerExtensionsKt.debug(this, "getLEVInformation::onSuccess", "vehicleInformation: " + vehicleInformation);
                lastVehicleInformation = new LRRVehicleInformation(vehicleInformation);
                try {
                    callback.onSuccess(new LRRVehicleInformation(vehicleInformation));
                } catch (Exception e) {
                    LRRLoggerExtensionsKt.error(this, "getLEVInformation::onSuccess", "Exception thrown onSuccess", e);
                }
            }

            @Override
            public void onFailure(BDCError error) {
                LRRLoggerExtensionsKt.debug(this, "getLEVInformation::onFailure", "error: " + error);
                // Falls back to the last saved vehicle information. The client cannot tell this
                // fallback from a fresh read, because both arrive through onSuccess.
                if (BDFacade.getInstance().getSavedVehicleInformation() != null) {
                    lastVehicleInformation = new LRRVehicleInformation(BDFacade.getInstance().getSavedVehicleInformation());
                    callback.onSuccess(lastVehicleInformation);
                } else {
                    callback.onFailure(ErrorExtensionsKt.toLRRError(error));
                }
            }
        });
    }

    /**
     * Same as refreshLEVInformation(false, callback), so a wake-up only happens when
     * checkForRefresh asks for one.
     */
    @Deprecated
    public void refreshLEVInformation(LRRGetVehicleInformationCallback callback) {
        refreshLEVInformation(false, callback);
    }

    @Override
    public void refreshLEVInformation(boolean forceWakeup, LRRGetVehicleInformationCallback callback) {
        LRRLoggerExtensionsKt.verbose(this, "refreshLEVInformation", "forceWakeup: " + forceWakeup);
        
        if (callback == null) {
            LRRLoggerExtensionsKt.warning(this,"refreshLEVInformation", "callback is null, process cancelled");
            return;
        }

        BDFacade.getInstance().getLEVInformation(new BDCallback<BDVehicleInformation>() {
            @Override
            public void onCachedData(BDVehicleInformation data) {
                LRRLoggerExtensionsKt.debug(this, "refreshLEVInformation::onCachedData", "data: " + data);
            }

            @Override
            public void onSuccess(BDVehicleInformation vehicleInformation) {
                LRRLoggerExtensionsKt.debug(this, "refreshLEVInformation::onSuccess", "vehicleInformation: " + vehicleInformation);
                // Stored before the decision, so checkForRefresh judges the data just read.
                // Example: with forceWakeup false, a checkForRefresh result of false gives
                // onSuccess at once, and true starts doWakeUpRemote.
                lastVehicleInformation = new LRRVehicleInformation(vehicleInformation);
                if (forceWakeup) {
                    doWakeUpRemote(callback);
                } else {
                    if (!VehicleInformationExtensionsKt.checkForRefresh(lastVehicleInformation)) {
                        callback.onSuccess(new LRRVehicleInformation(vehicleInformation));
                    } else {
                        doWakeUpRemote(callback);
                    }
                }
            }

            @Override
            public void onFailure(BDCError error) {
                LRRLoggerExtensionsKt.debug(this, "refreshLEVInformation::onFailure", "error: " + error);
                // A network failure ends the refresh without a wake-up attempt. Other failures
                // wake the vehicle when forced. Otherwise they fall back to getLEVInformation,
                // which may answer with saved data, when the stored snapshot needs no refresh, and
                // wake the vehicle when it does.
                if (error instanceof BDCError.NetworkProblem) {
                    callback.onFailure(ErrorExtensionsKt.toLRRError(error));
                } else if (forceWakeup) {
                    doWakeUpRemote(callback);
                } else if (!VehicleInformationExtensionsKt.checkForRefresh(lastVehicleInformation)) {
                    getLEVInformation(callback);
                } else {
                    doWakeUpRemote(callback);
                }
            }
        });
    }

    /**
     * Registers the subscription with RCZManager before connecting, so it is in place once the
     * broker session is up. The notification byte is passed through unchanged.
     */
    public void subscribeToLRRNotifications(byte rczNotification, LRRConnectCallback callback) {
        LRRLoggerExtensionsKt.verbose(this, "subscribeToLRRNotifications", "rczNotification: " + rczNotification);

        if (callback == null) {
            LRRLoggerExtensionsKt.warning(this,"subscribeToLRRNotifications", "callback is null, process cancelled");
            return;
        }

        RCZManager.getInstance().subscribeToRczNotifications(rczNotification);
        // Unlike configureVin, this always runs the connection step, even when other subscriptions
        // already exist.
        connectToMQTTBroker(new LRRConnectCallback() {
            @Override
            public void onSuccess() {
                LRRLoggerExtensionsKt.debug(this, "subscribeToLRRNotifications::connectToMQTTBroker::onSuccess", "");
                callback.onSuccess();
            }

            @Override
            public void onError(LRRError error) {
                LRRLoggerExtensionsKt.debug(this, "subscribeToLRRNotifications::connectToMQTTBroker::onError", "error: " + error);
                try {
                    callback.onError(error);
                } catch (Exception e) {
                    LRRLoggerExtensionsKt.error(this, "getLEVInformation::connectToMQTTBroker::onError", "Exception thrown onError", e);
                }
            }

            @Override
            public void onNeedOTP(final LRRNeedOTPCallback lrrNeedOTPCallback) {
                LRRLoggerExtensionsKt.debug(this, "subscribeToLRRNotifications::connectToMQTTBroker::onNeedOTP", "");
                try {
                    // The OTP from the client resumes the connection; an OTP error reaches the
                    // client as onError.
                    callback.onNeedOTP(new LRRNeedOTPCallback() {
                        @Override
                        public void onOtpSuccess(String otp) {
                            LRRLoggerExtensionsKt.debug(this, "subscribeToLRRNotifications::connectToMQTTBroker::onNeedOTP::onOtpSuccess", "");
                            lrrNeedOTPCallback.onOtpSuccess(otp);
                        }

                        @Override
                        public void onOtpError(LRRError error) {
                            LRRLoggerExtensionsKt.debug(this, "subscribeToLRRNotifications::connectToMQTTBroker::onNeedOTP::onOtpError", "error: " + error);
                            try {
                                callback.onError(error);
                            } catch (Exception e) {
                                LRRLoggerExtensionsKt.error(this, "getLEVInformation::connectToMQTTBroker::onNeedOTP::onOtpError", "Exception thrown onError", e);
                            }
                        }
                    });
                } catch (Exception e) {
                    LRRLoggerExtensionsKt.error(this, "getLEVInformation::connectToMQTTBroker::onNeedOTP", "Exception thrown onError", e);
                }

            }
        });
    }
    
    /**
     * Hands the percentage to RCZManager unchanged; no range check happens here.
     */
    public void configureChargingThreshold(int percentage) {
        LRRLoggerExtensionsKt.verbose(this, "configureChargingThreshold", "threshold: " + percentage);
        RCZManager.getInstance().configureChargingThreshold(percentage);
    }

    /**
     * Removes the subscription. The two checks below end the call while another subscription
     * remains or a remote command is in process.
     */
    public void unsubscribeToLRRNotifications(byte rczNotification) {
        LRRLoggerExtensionsKt.verbose(this, "unsubscribeToLRRNotifications", "rczNotification: " + rczNotification);
        RCZManager.getInstance().unsubscribeToRczNotifications(rczNotification);
        if (RCZManager.getInstance().isSubscribedToAnyNotification()) {
            return;
        } else if (isRemoteInProcess) {
            return;
        }
        LRRLoggerExtensionsKt.debug(this, "unsubscribeToLRRNotifications", "start disconnecting");
    }

    /**
     * Add listener for process evolution
     *
     * @param callback listener notified of process states, notifications, errors and OTP requests
     */
    public void setProcessCallback(final LRRProcessCallback callback) {
        LRRLoggerExtensionsKt.verbose(this, "setProcessCallback", "");
        // Installs one process listener on the connector. Every forwarded event is wrapped, so an
        // exception in the client's listener is only logged.
        RCZManager.getInstance().setRczProcessCallback(new RCZProcessCallback() {
            @Override
            public void didReceiveRequestProcessState(String correlationID, int stateCode, String description) {
                LRRLoggerExtensionsKt.debug(this, "setProcessCallback:didReceiveRequestProcessState", "correlationID: " + correlationID + ", stateCode: " + stateCode + ", description: " + description);
                try {
                    callback.didReceiveRequestProcessState(correlationID, stateCode, description);
                } catch (Exception e) {
                    LRRLoggerExtensionsKt.error(this, "setProcessCallback::didReceiveRequestProcessState", "Exception thrown onError", e);
                }
            }

            @Override
            public void didReceiveRCZNotification(RczNotification notification) {
                LRRLoggerExtensionsKt.debug(this, "setProcessCallback:didReceiveRCZNofitication", "notification: " + notification);
                try {
                    callback.didReceiveLRRNofitication(EnumExtensionsKt.toLRRNotification(notification));
                } catch (Exception e) {
                    LRRLoggerExtensionsKt.error(this, "setProcessCallback::didReceiveRequestProcessState", "Exception thrown didReceiveRCZNofitication", e);
                }
            }

            @Override
            public void didReceiveError(RCZError error) {
                LRRLoggerExtensionsKt.debug(this, "setProcessCallback:didReceiveConnectionLost", "error: " + error);
                // A connector error ends any running command. Both busy flags are cleared before
                // the client is told, so the client can start a new command from its handler.
                isRemoteInProcess = false;
                isGetOrRefreshPending = false;
                try {
                    callback.didReceiveConnectionLost(ErrorExtensionsKt.toLRRError(error));
                } catch (Exception e) {
                    LRRLoggerExtensionsKt.error(this, "setProcessCallback::didReceiveConnectionLost", "Exception thrown didReceiveConnectionLost", e);
                }
            }

            @Override
            public void didReceiveConnectionLost() {
                LRRLoggerExtensionsKt.debug(this, "setProcessCallback:didReceiveConnectionLost", "error: " + LRRError.NetworkProblem.INSTANCE);
                // Same reset as for an error; the client receives NetworkProblem as the cause.
                isRemoteInProcess = false;
                isGetOrRefreshPending = false;
                try {
                    callback.didReceiveConnectionLost(LRRError.NetworkProblem.INSTANCE);
                } catch (Exception e) {
                    LRRLoggerExtensionsKt.error(this, "setProcessCallback::didReceiveConnectionLost", "Exception thrown didReceiveConnectionLost", e);
                }
            }

            @Override
            public void onNeedOTP(final RCZNeedOTPCallback rczNeedOTPCallback) {
                LRRLoggerExtensionsKt.debug(this, "setProcessCallback:onNeedOTP", "");
                // While the OTP is being entered the busy flag is false. It is set again only when
                // the client supplies an OTP.
                isRemoteInProcess = false;
                try {
                    callback.onNeedOTP(new LRRNeedOTPCallback() {
                        @Override
                        public void onOtpSuccess(String otp) {
                            LRRLoggerExtensionsKt.debug(this, "setProcessCallback::onNeedOTP::onOtpSuccess", "");
                            isRemoteInProcess = true;
                            rczNeedOTPCallback.onOtpSuccess(otp);
                        }

                        @Override
                        public void onOtpError(LRRError error) {
                            LRRLoggerExtensionsKt.debug(this, "setProcessCallback::onNeedOTP::onOtpError", "error: " + error);
                            isRemoteInProcess = false;
                            // The connector expects its own error type. A ComponentError is
                            // unwrapped to its root, and every other LRRError becomes an
                            // AMError.UnknownError.
                            if (error instanceof LRRError.ComponentError) {
                                rczNeedOTPCallback.onOtpError(((LRRError.ComponentError) error).getRoot());
                            } else {
                                rczNeedOTPCallback.onOtpError(new AMError.UnknownError(""));
                            }
                        }
                    });
                } catch (Exception e) {
                    LRRLoggerExtensionsKt.error(this, "setProcessCallback::onNeedOTP", "Exception thrown onNeedOTP", e);
                }
            }
        });
    }

    /* ==================================================== *
     *                    Private methods                   *
     * ==================================================== */

    private void initializeHandlerThread() {
        // (Re)creates the polling thread when it is missing, dead or interrupted
        if (thread == null || !thread.isAlive() || thread.isInterrupted()) {
            // A new thread replaces a missing, finished or interrupted one, and the handler is
            // rebuilt with it, so posts never go to the looper of a dead thread.
            thread = new HandlerThread("LongRangeRemote");
            // start must come before getLooper. HandlerThread.getLooper waits for the looper of a
            // started thread and returns null for a thread that is not alive.
            thread.start();
            pollingHandler = new Handler(thread.getLooper());
        }
    }

    /**
     * Short form with no vehicle-received listener.
     */
    public void sendDoorsCommand(DoorsAction action, LRRGetLEVDoorsCallBack callback) {
        sendDoorsCommand(action, callback, null);
    }


    /**
     * Send command order for doors. This allows vehicle to lock/unlock doors according to given action parameter
     * <p />
     *
     * This method connects to the MQTT broker before sending the command.
     *
     * This process may trigger a OTP request. User should handle it through
     * {@link LRRGetLEVDoorsCallBack} to retrieve the otp value.
     * <p />
     *
     * If a remote command is already in process, calling this method will immediately call {@link LRRGetLEVDoorsCallBack#onFailure(LRRError)}
     * with a {@link LRRError.CommandOngoing} error.
     *
     * @param action doors action to be executed, must not be null
     * @param callback see {@link LRRGetLEVDoorsCallBack} for more info, must not be null
     * @param vehicleCallback see {@link LRRCommandVehicleCallback} for more info, can be null
     */
    public void sendDoorsCommand(final DoorsAction action, final LRRGetLEVDoorsCallBack callback, final LRRCommandVehicleCallback vehicleCallback) {
        LRRLoggerExtensionsKt.verbose(this, "sendDoorsCommand", "action: " + action);

        // A null callback or action only logs: no command starts and no callback is called. A busy
        // instance reports CommandOngoing without touching any state.
        if (callback == null) {
            LRRLoggerExtensionsKt.warning(this, "sendDoorsCommand", "callback is null, process cancelled");
        } else if (action == null) {
            LRRLoggerExtensionsKt.warning(this, "sendDoorsCommand", "action is null, process cancelled");
        } else if (isRemoteInProcess) {
            LRRError error = LRRError.CommandOngoing.INSTANCE;
            LRRLoggerExtensionsKt.warning(this, "sendDoorsCommand", error);
            callback.onFailure(error);
        } else {
            // The start time is taken before the busy flag is raised; every later log of this
            // command measures from it.
            startCommandDate = System.currentTimeMillis();
            isRemoteInProcess = true;
            // The lock and unlock branches install the same error mapping and logging. They differ
            // only in the polling type passed on and in how an OTP success resumes the command.
            if (action == DoorsAction.lock) {
                RCZManager.getInstance().setRCZCommandCallback(new RCZCommandCallback() {

                    @Override
                    public void onFailure(RCZError error) {
                        LRRError lrrError;
                        LRRLoggerExtensionsKt.debug(this, "sendDoorsCommand::onFailure", "error: " + error);
                        LRRError genericError = ErrorExtensionsKt.toLRRError(error);
                        String err = genericError.toString();
                        // Non-server errors keep the generic conversion and its text. ServerError
                        // statuses 2360, 2361 and 2362 become door-specific errors with log
                        // prefixes 0, 1 and 2. Example: status 2361 with body B logs "1: B" and
                        // hands AllVHLDoorsLockedError to the client; any other status keeps the
                        // generic error.
                        if (!(error instanceof RCZError.ServerError)) {
                            lrrError = genericError;
                        } else {
                            switch (((RCZError.ServerError) error).getStatus()) {
                                case 2360:
                                    err = "0: " + ((RCZError.ServerError) error).getBody();
                                    lrrError = LRRError.AllVHLDoorsUnlockedError.INSTANCE;
                                    break;
                                case 2361:
                                    err = "1: " + ((RCZError.ServerError) error).getBody();
                                    lrrError = LRRError.AllVHLDoorsLockedError.INSTANCE;
                                    break;
                                case 2362:
                                    err = "2: " + ((RCZError.ServerError) error).getBody();
                                    lrrError = LRRError.DoorOpenError.INSTANCE;
                                    break;
                                default:
                                    lrrError = genericError;
                                    break;
                            }
                        }
                        // Elapsed milliseconds since the command started. Example: a start at
                        // 10000 and a failure at 13500 give 3500. The last argument is 0 because
                        // no polling has run.
                        long requestTime = System.currentTimeMillis() - LongRangeRemote.this.startCommandDate.longValue();
                        RCZManager.getInstance().sendLogsForRequestWithCorrelationId(LongRangeRemote.this.lastCorrelationId, false, err, requestTime, LongRangeRemote.this.startCommandDate.longValue(), R.string.resource_doors, 0L);
                        // Cleared before the client is called, so the client may start another
                        // command from inside onFailure.
                        LongRangeRemote.this.isRemoteInProcess = false;
                        try {
                            callback.onFailure(lrrError);
                        } catch (Exception e) {
                            LRRLoggerExtensionsKt.error(this, "sendDoorsCommand::onFailure", "Exception thrown onFailure", e);
                        }
                    }

                    @Override
                    public void onSuccess(String correlationId) {
                        LRRLoggerExtensionsKt.debug(this, "sendDoorsCommand::onSuccess", "correlationID: " + correlationId);
                        // The client is notified before the correlation id is stored; if the
                        // client throws, lastCorrelationId keeps its previous value.
                        try {
                            callback.onSuccess(correlationId);
                            LongRangeRemote.this.lastCorrelationId = correlationId;
                        } catch (Exception e) {
                            LRRLoggerExtensionsKt.error(this, "sendDoorsCommand::onSuccess", "Exception thrown onSuccess", e);
                        }
                    }

                    @Override
                    public void onResult(boolean result) {
                        LRRLoggerExtensionsKt.debug(this, "sendDoorsCommand::onResult", "result: " + result);
                        // The optional listener hears that the vehicle received the command.
                        // Polling then waits for the lock state to change, and the busy flag stays
                        // set until polling ends.
                        if (vehicleCallback == null) {
                        } else {
                            vehicleCallback.onVehicleReceiveCommand();
                        }
                        try {
                            // Polling takes its baseline from the electric energy update date of
                            // lastVehicleInformation, so that snapshot and its electric energy
                            // block must exist when a door command gets its result.
                            LongRangeRemote.this.pollingBigDataRefresh(PollingType.LOCK, result, callback);
                        } catch (Exception e) {
                            LRRLoggerExtensionsKt.error(this, "sendDoorsCommand::onResult", "Exception thrown onResult", e);
                        }
                    }

                    @Override
                    public void onNeedOTP(RCZNeedOTPCallback otpCallback) {
                        LRRLoggerExtensionsKt.debug(this, "sendDoorsCommand::onNeedOTP", "");
                        // The command pauses while the client enters an OTP, so the busy flag is
                        // false until the OTP arrives.
                        LongRangeRemote.this.isRemoteInProcess = false;
                        try {
                            callback.onNeedOTP(new LRRNeedOTPCallback() {

                                @Override
                                public void onOtpSuccess(String sha1Vin) {
                                    // Here the command is sent again with the value passed to
                                    // onOtpSuccess, instead of resuming through otpCallback. The
                                    // two DoorsAction enums are matched by constant name, so
                                    // valueOf throws IllegalArgumentException if the connector
                                    // enum lacks that name.
                                    LRRLoggerExtensionsKt.debug(this, "sendDoorsCommand::onNeedOTP::onOtpSuccess", "");
                                    LongRangeRemote.this.isRemoteInProcess = true;
                                    RCZManager instance = RCZManager.getInstance();
                                    DoorsAction doorsAction = action;
                                    com.obreno.mmx.rczconnector.bo.doors.DoorsAction connectorDoorsAction = com.obreno.mmx.rczconnector.bo.doors.DoorsAction.valueOf(doorsAction.name());
                                    instance.sendDoorsCommand(sha1Vin, connectorDoorsAction);
                                }

                                @Override
                                public void onOtpError(LRRError error) {
                                    LongRangeRemote.this.isRemoteInProcess = false;
                                    try {
                                        callback.onFailure(error);
                                    } catch (Exception e) {
                                        LRRLoggerExtensionsKt.error(this, "sendDoorsCommand::onNeedOTP::onResult", "Exception thrown onOtpError", e);
                                    }
                                }
                            });
                        } catch (Exception e) {
                            LRRLoggerExtensionsKt.error(this, "sendDoorsCommand::onNeedOTP", "Exception thrown onNeedOTP", e);
                        }
                    }
                });
            } else {
                // Unlock branch: same error mapping as lock; only the polling type and the OTP
                // resume differ.
                RCZManager.getInstance().setRCZCommandCallback(new RCZCommandCallback() {

                    @Override
                    public void onFailure(RCZError error) {
                        LRRError lrrError;
                        LRRLoggerExtensionsKt.debug(this, "sendDoorsCommand::onFailure", "error: " + error);
                        LRRError genericError = ErrorExtensionsKt.toLRRError(error);
                        String err = genericError.toString();
                        if (!(error instanceof RCZError.ServerError)) {
                            lrrError = genericError;
                        } else {
                            switch (((RCZError.ServerError) error).getStatus()) {
                                case 2360:
                                    err = "0: " + ((RCZError.ServerError) error).getBody();
                                    lrrError = LRRError.AllVHLDoorsUnlockedError.INSTANCE;
                                    break;
                                case 2361:
                                    err = "1: " + ((RCZError.ServerError) error).getBody();
                                    lrrError = LRRError.AllVHLDoorsLockedError.INSTANCE;
                                    break;
                                case 2362:
                                    err = "2: " + ((RCZError.ServerError) error).getBody();
                                    lrrError = LRRError.DoorOpenError.INSTANCE;
                                    break;
                                default:
                                    lrrError = genericError;
                                    break;
                            }
                        }
                        long requestTime = System.currentTimeMillis() - LongRangeRemote.this.startCommandDate.longValue();
                        RCZManager.getInstance().sendLogsForRequestWithCorrelationId(LongRangeRemote.this.lastCorrelationId, false, err, requestTime, LongRangeRemote.this.startCommandDate.longValue(), R.string.resource_doors, 0L);
                        LongRangeRemote.this.isRemoteInProcess = false;
                        try {
                            callback.onFailure(lrrError);
                        } catch (Exception e) {
                            LRRLoggerExtensionsKt.error(this, "sendDoorsCommand::onFailure", "Exception thrown onFailure", e);
                        }
                    }

                    @Override
                    public void onSuccess(String correlationId) {
                        LRRLoggerExtensionsKt.debug(this, "sendDoorsCommand::onSuccess", "correlationID: " + correlationId);
                        try {
                            callback.onSuccess(correlationId);
                            LongRangeRemote.this.lastCorrelationId = correlationId;
                        } catch (Exception e) {
                            LRRLoggerExtensionsKt.error(this, "sendDoorsCommand::onSuccess", "Exception thrown onSuccess", e);
                        }
                    }

                    @Override
                    public void onResult(boolean result) {
                        LRRLoggerExtensionsKt.debug(this, "sendDoorsCommand::onResult", "result: " + result);
                        if (vehicleCallback == null) {
                        } else {
                            vehicleCallback.onVehicleReceiveCommand();
                        }
                        try {
                            // UNLOCK uses the same check as LOCK: any change of the locked flag
                            // against the baseline counts as success.
                            LongRangeRemote.this.pollingBigDataRefresh(PollingType.UNLOCK, result, callback);
                        } catch (Exception e) {
                            LRRLoggerExtensionsKt.error(this, "sendDoorsCommand::onResult", "Exception thrown onResult", e);
                        }
                    }

                    @Override
                    public void onNeedOTP(RCZNeedOTPCallback otpCallback) {
                        LRRLoggerExtensionsKt.debug(this, "sendDoorsCommand::onNeedOTP", "");
                        LongRangeRemote.this.isRemoteInProcess = false;
                        try {
                            callback.onNeedOTP(new LRRNeedOTPCallback() {

                                @Override
                                public void onOtpSuccess(String sha1Vin) {
                                    LRRLoggerExtensionsKt.debug(this, "sendDoorsCommand::onNeedOTP::onOtpSuccess", "");
                                    LongRangeRemote.this.isRemoteInProcess = true;
                                    // The OTP resumes the pending request through the connector's
                                    // own callback, without sending a new command.
                                    otpCallback.onOtpSuccess(sha1Vin);
                                }

                                @Override
                                public void onOtpError(LRRError error) {
                                    LRRLoggerExtensionsKt.debug(this, "sendDoorsCommand::onNeedOTP::onOtpError", "error: " + error);
                                    LongRangeRemote.this.isRemoteInProcess = false;
                                    try {
                                        callback.onFailure(error);
                                    } catch (Exception e) {
                                        LRRLoggerExtensionsKt.error(this, "sendDoorsCommand::onNeedOTP::onOtpError", "Exception thrown onResult", e);
                                    }
                                }
                            });
                        } catch (Exception e) {
                            LRRLoggerExtensionsKt.error(this, "sendDoorsCommand::onNeedOTP", "Exception thrown onNeedOTP", e);
                        }
                    }
                });
            }
            // The command callback is already installed, so the response to the request sent on
            // success reaches it. If RCZManager is already started, onSuccess runs synchronously
            // inside this call.
            connectToMQTTBroker(new LRRConnectCallback() {

                @Override
                public void onSuccess() {
                    LRRLoggerExtensionsKt.debug(this, "sendDoorsCommand::connectToMQTTBroker::onSuccess", "");
                    // The action is mapped to the connector's enum by constant name.
                    RCZManager.getInstance().sendDoorsCommand(com.obreno.mmx.rczconnector.bo.doors.DoorsAction.valueOf(action.name()));
                }

                @Override
                public void onError(LRRError error) {
                    LRRLoggerExtensionsKt.debug(this, "sendDoorsCommand::connectToMQTTBroker::onError", "error: " + error);
                    // A failed connection ends the command: the busy flag is cleared, then the
                    // client is told.
                    LongRangeRemote.this.isRemoteInProcess = false;
                    try {
                        callback.onFailure(error);
                    } catch (Exception e) {
                        LRRLoggerExtensionsKt.error(this, "sendDoorsCommand::connectToMQTTBroker::onError", "Exception thrown onError", e);
                    }
                }

                @Override
                public void onNeedOTP(LRRNeedOTPCallback lrrOtpCallback) {
                    LRRLoggerExtensionsKt.debug(this, "sendDoorsCommand::connectToMQTTBroker::onNeedOTP", "");
                    LongRangeRemote.this.isRemoteInProcess = false;
                    try {
                        callback.onNeedOTP(new LRRNeedOTPCallback() {

                            @Override
                            public void onOtpSuccess(String sha1Vin) {
                                LRRLoggerExtensionsKt.debug(this, "sendDoorsCommand::connectToMQTTBroker::onNeedOTP::onOtpSuccess", "");
                                // The OTP goes back to the connection step, and the busy flag is
                                // raised again because the command resumes.
                                LongRangeRemote.this.isRemoteInProcess = true;
                                lrrOtpCallback.onOtpSuccess(sha1Vin);
                            }

                            @Override
                            public void onOtpError(LRRError error) {
                                LRRLoggerExtensionsKt.debug(this, "sendDoorsCommand::connectToMQTTBroker::onNeedOTP::onOtpError", "error: " + error);
                                LongRangeRemote.this.isRemoteInProcess = false;
                                try {
                                    callback.onFailure(error);
                                } catch (Exception e) {
                                    LRRLoggerExtensionsKt.error(this, "sendDoorsCommand::connectToMQTTBroker::onNeedOTP::onOtpError", "Exception thrown onOtpError", e);
                                }
                            }
                        });
                    } catch (Exception e) {
                        LRRLoggerExtensionsKt.error(this, "sendDoorsCommand::connectToMQTTBroker::onNeedOTP", "Exception thrown onNeedOTP", e);
                    }
                }
            });
        }
    }

    /**
     * Horn command with no polling: the connector's onResult ends the command directly and is
     * logged as its outcome.
     */
    public void sendHornCommand(final LRRGetLEVHornCallBack callback){
        LRRLoggerExtensionsKt.verbose(this, "sendHornCommand", "");
        if (callback == null){
            LRRLoggerExtensionsKt.warning(this, "sendHornCommand", "callback is null, process cancelled");
            return;
        }

        // The busy check comes before any state change, so an ongoing command keeps its timing and
        // correlation data.
        if (isRemoteInProcess){
            LRRError error = LRRError.CommandOngoing.INSTANCE;
            LRRLoggerExtensionsKt.warning(this, "sendHornCommand", error);
            callback.onFailure(error);
            return;
        }
        startCommandDate = System.currentTimeMillis();
        isRemoteInProcess = true;
        RCZManager.getInstance().setRCZCommandCallback(new RCZCommandCallback() {

            @Override
            public void onFailure(RCZError error) {
                LRRLoggerExtensionsKt.debug(this, "sendHornCommand::onFailure", "error: " + error);
                LRRError rrError = ErrorExtensionsKt.toLRRError(error);
                String errorLog = rrError.toString();
                if (error instanceof RCZError.ServerError) {
                    // map known server statuses to horn-specific errors
                    switch (((RCZError.ServerError) error).getStatus()) {
                        // Only statuses 2329 and 2358 get horn-specific errors and a prefixed log
                        // text. Any other status keeps the generic error, with its toString as the
                        // log text.
                        case 2329:
                            errorLog = "0: " + ((RCZError.ServerError) error).getBody();
                            rrError = LRRError.HornSevNotStopError.INSTANCE;
                            break;
                        case 2358:
                            errorLog = "1: " + ((RCZError.ServerError) error).getBody();
                            rrError = LRRError.HornTimeError.INSTANCE;
                            break;
                        default:
                            break;
                    }
                }
                // Milliseconds since the command began, logged with zero polling time.
                long totalTimeToCompleteActionInMs = System.currentTimeMillis() - startCommandDate;
                RCZManager.getInstance().sendLogsForRequestWithCorrelationId(lastCorrelationId, false,
                        errorLog, totalTimeToCompleteActionInMs, startCommandDate, R.string.resource_horn, 0L);
                isRemoteInProcess = false;
                try {
                    callback.onFailure(rrError);
                } catch (Exception e) {
                    LRRLoggerExtensionsKt.error(this, "sendHornCommand::onFailure", "Exception thrown onFailure", e);
                }
            }

            @Override
            public void onSuccess(String correlationID) {
                LRRLoggerExtensionsKt.debug(this, "sendHornCommand::onSuccess", "correlationID: " + correlationID);
                try {
                    callback.onSuccess(correlationID);
                    lastCorrelationId = correlationID;
                } catch (Exception e) {
                    LRRLoggerExtensionsKt.error(this, "sendHornCommand::onFailure", "Exception thrown onSuccess", e);
                }
            }

            @Override
            public void onResult(boolean result) {
                LRRLoggerExtensionsKt.debug(this, "sendHornCommand::onResult", "result: " + result);
                long totalTimeToCompleteActionInMs = System.currentTimeMillis() - startCommandDate;
                // The log records the result flag as the outcome, with text OK whether the flag is
                // true or false.
                RCZManager.getInstance().sendLogsForRequestWithCorrelationId(lastCorrelationId, result,
                        "OK", totalTimeToCompleteActionInMs, startCommandDate, R.string.resource_horn, 0L);
                isRemoteInProcess = false;
                try {
                    callback.onResult(result);
                } catch (Exception e) {
                    LRRLoggerExtensionsKt.error(this, "sendHornCommand::onFailure", "Exception thrown onSuccess", e);
                }
            }

            @Override
            public void onNeedOTP(RCZNeedOTPCallback rczNeedOTPCallback) {
                LRRLoggerExtensionsKt.debug(this, "sendHornCommand::onNeedOTP", "");
                // The busy flag is dropped while the client is asked for an OTP.
                isRemoteInProcess = false;
                try {
                    callback.onNeedOTP(new LRRNeedOTPCallback() {

                        @Override
                        public void onOtpSuccess(String OTP) {
                            LRRLoggerExtensionsKt.debug(this, "sendHornCommand::onNeedOTP::onOtpSuccess", "");
                            isRemoteInProcess = true;
                            // The horn request is sent again with the OTP rather than resumed
                            // through rczNeedOTPCallback.
                            RCZManager.getInstance().sendHornCommand(OTP);
                        }

                        @Override
                        public void onOtpError(LRRError error) {
                            LRRLoggerExtensionsKt.debug(this, "sendHornCommand::onNeedOTP::onOtpError", "error: " + error);
                            isRemoteInProcess = false;
                            try {
                                callback.onFailure(error);
                            } catch (Exception e) {
                                LRRLoggerExtensionsKt.error(this, "sendHornCommand::onNeedOTP::onOtpError", "Exception thrown onOtpError", e);
                            }
                        }
                    });
                } catch (Exception e) {
                    LRRLoggerExtensionsKt.error(this, "sendHornCommand::onNeedOTP", "Exception thrown onNeedOTP", e);
                }
            }
        });
        connectToMQTTBroker(new LRRConnectCallback() {
            @Override
            public void onSuccess() {
                LRRLoggerExtensionsKt.debug(this, "sendHornCommand::onNeedOTP", "");
                // The request is sent only once the broker connection is confirmed.
                RCZManager.getInstance().sendHornCommand();
            }

            @Override
            public void onError(LRRError lrrError) {
                Logger.get().w(this.getClass(), "LongRangeRemote", "sendHornCommand.onError", lrrError.toString());
                isRemoteInProcess = false;
                try {
                    callback.onFailure(lrrError);
                } catch (Exception e) {
                    Logger.get().e(this.getClass(), "LongRangeRemote", "connectToMQTTBroker::onError", e.toString());
                }
            }

            @Override
            public void onNeedOTP(final LRRNeedOTPCallback lrrNeedOTPCallback) {
                isRemoteInProcess = false;
                try {
                    callback.onNeedOTP(new LRRNeedOTPCallback() {
                        @Override
                        public void onOtpSuccess(String otp) {
                            Logger.get().d(this.getClass(), "LongRangeRemote", "connectToMQTTBroker::onOtpSuccess", "OTP= " + otp);
                            isRemoteInProcess = true;
                            lrrNeedOTPCallback.onOtpSuccess(otp);
                        }

                        @Override
                        public void onOtpError(LRRError lrrError) {
                            isRemoteInProcess = false;
                            try {
                                Logger.get().w(this.getClass(), "LongRangeRemote", "connectToMQTTBroker::onOtpError", lrrError.toString());
                                callback.onFailure(lrrError);
                            } catch (Exception e) {
                                Logger.get().e(this.getClass(), "LongRangeRemote", "connectToMQTTBroker::onOtpError", e.toString());
                            }
                        }
                    });
                } catch (Exception e) {
                    Logger.get().e(this.getClass(), "LongRangeRemote", "connectToMQTTBroker::onNeedOTP", e.toString());
                }
            }
        });
    }

    /**
     * Warning command with the same structure as the horn command. Errors map to light-specific
     * types, logs use the lights resource, and no polling follows the result.
     */
    public void sendWarningCommand(final LRRGetLEVWarningCallback callback) {
        LRRLoggerExtensionsKt.verbose(this, "sendWarningCommand", "");
        // A null callback only logs; a busy instance reports CommandOngoing.
        if (callback == null) {
            Logger.get().w(getClass(), LongRangeRemote.class.getSimpleName(), "sendWarningCommand", "callback is null, process cancelled");
        } else if (isRemoteInProcess) {
            LRRLoggerExtensionsKt.warning(this, "sendWarningCommand", LRRError.CommandOngoing.INSTANCE);
            callback.onFailure(LRRError.CommandOngoing.INSTANCE);
        } else {
            startCommandDate = System.currentTimeMillis();
            isRemoteInProcess = true;
            RCZManager.getInstance().setRCZCommandCallback(new RCZCommandCallback() {
                @Override
                public void onFailure(RCZError e) {
                    // Cleared first, before the mapping and the client call, so even an exception
                    // inside the try leaves the instance free for new commands.
                    isRemoteInProcess = false;
                    try {
                        LRRError error = ErrorExtensionsKt.toLRRError(e);
                        String eToString = error.toString();
                        if (e instanceof RCZError.ServerError) {
                            // Statuses 2329 and 2359 map to LightSevNotStopError and
                            // LightTimeError, with log prefixes 0 and 2. Other statuses keep the
                            // generic error and its text.
                            switch (((RCZError.ServerError) e).getStatus()) {
                                case 2329:
                                    error = LRRError.LightSevNotStopError.INSTANCE;
                                    eToString = "0: " + ((RCZError.ServerError) e).getBody();
                                    break;
                                case 2359:
                                    error = LRRError.LightTimeError.INSTANCE;
                                    eToString = "2: " + ((RCZError.ServerError) e).getBody();
                                    break;
                            }
                        }
                        Logger.get().w(getClass(), LongRangeRemote.class.getSimpleName(), "setRCZCommandCallback::onFailure", error.toString());
                        final long roundTrip = System.currentTimeMillis() - startCommandDate;
                        RCZManager.getInstance().sendLogsForRequestWithCorrelationId(lastCorrelationId, false, eToString, roundTrip, startCommandDate, R.string.resource_lights, 0L);
                        callback.onFailure(error);
                    } catch (Exception ex) {
                        Logger.get().e(getClass(), LongRangeRemote.class.getSimpleName(), "setRCZCommandCallback::onFailure", ex.toString());
                    }

                }

                @Override
                public void onSuccess(String correlationID) {
                    try {
                        Logger.get().d(getClass(), LongRangeRemote.class.getSimpleName(), "setRCZCommandCallback::onSuccess", "correlationID= " + correlationID);
                        callback.onSuccess(correlationID);
                        lastCorrelationId = correlationID;
                    } catch (Exception ex) {
                        Logger.get().e(getClass(), LongRangeRemote.class.getSimpleName(), "setRCZCommandCallback::onSuccess", ex.toString());
                    }
                }

                @Override
                public void onResult(boolean started) {
                    // The result ends the command: the busy flag is cleared, the outcome is logged
                    // and the client is told.
                    isRemoteInProcess = false;
                    try {
                        Logger.get().d(getClass(), LongRangeRemote.class.getSimpleName(), "setRCZCommandCallback::onSuccess", "started= " + started);
                        final long roundTrip = System.currentTimeMillis() - startCommandDate;
                        RCZManager.getInstance().sendLogsForRequestWithCorrelationId(lastCorrelationId, started, "OK", roundTrip, startCommandDate, R.string.resource_lights, 0L);
                        callback.onResult(started);
                    } catch (Exception ex) {
                        Logger.get().e(getClass(), LongRangeRemote.class.getSimpleName(), "setRCZCommandCallback::onResult", ex.toString());
                    }
                }

                @Override
                public void onNeedOTP(final RCZNeedOTPCallback needOTPCallback) {
                    isRemoteInProcess = false;
                    try {
                        callback.onNeedOTP(new LRRNeedOTPCallback() {
                            @Override
                            public void onOtpSuccess(String otpCode) {
                                Logger.get().d(getClass(), LongRangeRemote.class.getSimpleName(), "setRCZCommandCallback::onOtpSuccess", "OTP= " + otpCode);
                                isRemoteInProcess = true;
                                // Sends the warning again with the OTP.
                                RCZManager.getInstance().sendWarningCommand(otpCode);
                            }

                            @Override
                            public void onOtpError(LRRError error) {
                                isRemoteInProcess = false;
                                try {
                                    Logger.get().w(getClass(), LongRangeRemote.class.getSimpleName(), "setRCZCommandCallback::onOtpError", error.toString());
                                    callback.onFailure(error);
                                } catch (Exception ex) {
                                    Logger.get().e(getClass(), LongRangeRemote.class.getSimpleName(), "setRCZCommandCallback::onOtpError", ex.toString());
                                }
                            }
                        });
                    } catch (Exception ex) {
                        Logger.get().e(getClass(), LongRangeRemote.class.getSimpleName(), "setRCZCommandCallback::onNeedOTP", ex.toString());
                    }
                }
            });
            connectToMQTTBroker(new LRRConnectCallback() {
                @Override
                public void onSuccess() {
                    Logger.get().d(getClass(), LongRangeRemote.class.getSimpleName(), "connectToMQTTBroker::onSuccess", "MQTT connected");
                    RCZManager.getInstance().sendWarningCommand();
                }

                @Override
                public void onError(LRRError e) {
                    Logger.get().w(getClass(), LongRangeRemote.class.getSimpleName(), "sendWarningCommand.onError", e.toString());
                    isRemoteInProcess = false;
                    try {
                        callback.onFailure(e);
                    } catch (Exception ex) {
                        Logger.get().e(getClass(), LongRangeRemote.class.getSimpleName(), "connectToMQTTBroker::onError", ex.toString());
                    }
                }

                @Override
                public void onNeedOTP(final LRRNeedOTPCallback lrrNeedOTPCallback) {
                    isRemoteInProcess = false;
                    try {
                        callback.onNeedOTP(new LRRNeedOTPCallback() {
                            @Override
                            public void onOtpSuccess(String OTP) {
                                Logger.get().d(getClass(), LongRangeRemote.class.getSimpleName(), "connectToMQTTBroker::onOtpSuccess", "OTP= " + OTP);
                                isRemoteInProcess = true;
                                lrrNeedOTPCallback.onOtpSuccess(OTP);

                            }

                            @Override
                            public void onOtpError(LRRError error) {
                                isRemoteInProcess = false;
                                try {
                                    Logger.get().w(getClass(), LongRangeRemote.class.getSimpleName(), "connectToMQTTBroker::onOtpError", error.toString());
                                    callback.onFailure(error);
                                } catch (Exception ex) {
                                    Logger.get().e(getClass(), LongRangeRemote.class.getSimpleName(), "connectToMQTTBroker::onOtpError", ex.toString());
                                }
                            }
                        });
                    } catch (Exception ex) {
                        Logger.get().e(getClass(), LongRangeRemote.class.getSimpleName(), "connectToMQTTBroker:onNeedOTP", ex.toString());
                    }
                }
            });
        }
    }

    /**
     * Short form with no vehicle-received listener.
     */
    public void scheduleDeferredChargeTime(final String nextDeferredChargingDate, final boolean startNow, final boolean checkStartCharge, LRRScheduleChargingCallback callback) {
        scheduleDeferredChargeTime(nextDeferredChargingDate, startNow, checkStartCharge, callback, null);
    }

    /**
     * Fetches fresh vehicle data first and refuses the command if the charging state or the next
     * deferred time differs from lastVehicleInformation, because polling will compare against that
     * snapshot. A failed read skips the check and continues with the existing snapshot.
     */
    public void scheduleDeferredChargeTime(final String nextDeferredChargingDate, final boolean startNow, final boolean checkStartCharge, final LRRScheduleChargingCallback callback, final LRRCommandVehicleCallback vehicleCallback) {
        LRRLoggerExtensionsKt.verbose(this, "scheduleDeferredChargeTime", "startNow: " + startNow + ", nextDeferredChargingDate: " + nextDeferredChargingDate + ", checkStartCharge: " + checkStartCharge);
        if (callback == null) {
            Logger.get().w(getClass(), LongRangeRemote.class.getSimpleName(), "scheduleDeferredChargeTime", "callback is null, process cancelled");
            return;
        }
        if (isRemoteInProcess) {
            LRRLoggerExtensionsKt.warning(this, "scheduleDeferredChargeTime", LRRError.CommandOngoing.INSTANCE);
            callback.onFailure(LRRError.CommandOngoing.INSTANCE);
        } else {
            // Start sending command process
            startCommandDate = System.currentTimeMillis();
            isRemoteInProcess = true;
            // Missing data on either side counts as a match. Example: with no
            // lastVehicleInformation yet, the fresh data is stored and the command goes on.
            BDFacade.getInstance().getLEVInformation(new BDCallback<BDVehicleInformation>() {
                @Override
                public void onSuccess(BDVehicleInformation bdVehicleInformation) {
                    // Store the new vehicle information and go on, unless the charging information check fails
                    if (lastVehicleInformation == null
                            || lastVehicleInformation.getElectricEnergyInformation() == null
                            || bdVehicleInformation == null
                            || bdVehicleInformation.getElectricEnergyInformation() == null
                            || isChargingEquals(lastVehicleInformation.getElectricEnergyInformation().getChargingInfo(), bdVehicleInformation.getElectricEnergyInformation().getChargingInfo())) {
                        lastVehicleInformation = new LRRVehicleInformation(bdVehicleInformation);
                    } else {
                        // Inform mobile app, command aborted because charging status doesn't correspond to last vehicle info
                        isRemoteInProcess = false;
                        try {
                            // The client hears ChargingResponse before the refusal is logged.
                            LRRError e = LRRError.ChargingResponse.INSTANCE;
                            callback.onFailure(e);
                            final long roundTrip = System.currentTimeMillis() - startCommandDate;
                            RCZManager.getInstance().sendLogsForRequestWithCorrelationId(lastCorrelationId, false, e.toString(), roundTrip, startCommandDate, R.string.resource_charging, 0L);
                        } catch (Exception ex) {
                            Logger.get().e(getClass(), LongRangeRemote.class.getSimpleName(), "getLEVInformation::onSuccess", ex.toString());
                        }

                        return;
                    }
                    // checkStartCharge is passed on as immediateIfAC and later becomes
                    // pollingCheckStartCharge.
                    doScheduleDeferredCharging(startNow, checkStartCharge, nextDeferredChargingDate, callback, vehicleCallback);
                }

                @Override
                public void onCachedData(BDVehicleInformation bdVehicleInformation) {
                }

                @Override
                public void onFailure(BDCError e) {
                    // After a read failure the command goes on without updating
                    // lastVehicleInformation. The later polling step still needs that snapshot and
                    // its electric energy block.
                    doScheduleDeferredCharging(startNow, checkStartCharge, nextDeferredChargingDate, callback, vehicleCallback);
                }
            });
        }


    }

    /**
     * Short form: the first argument becomes startNow, with no vehicle-received listener.
     */
    public void scheduleImmediateCharging(final boolean deferredChargeMode, LRRScheduleChargingCallback callback) {
        scheduleImmediateCharging(deferredChargeMode, callback, null);
    }

    /**
     * Schedule a immediate or deferred charging, based on startNow param.
     *
     * @param startNow                    If True, start immediate charging, otherwise schedule a deferred charge
     * @param LRRScheduleChargingCallback Null not accepted, warning if null
     */
    public void scheduleImmediateCharging(final boolean startNow, final LRRScheduleChargingCallback
            LRRScheduleChargingCallback, final LRRCommandVehicleCallback LRRCommandVehicleCallback) {
        LRRLoggerExtensionsKt.verbose(this, "scheduleImmediateCharging", "startNow: " + startNow);
        if (LRRScheduleChargingCallback == null) {
            Logger.get().w(this.getClass(), "LongRangeRemote", "scheduleCharging", "callback is null, process " +
                    "cancelled");
            return;
        }
        // A busy instance gets CommandOngoing and no state changes.
        if (isRemoteInProcess) {
            LRRError.CommandOngoing commandOngoing =
                    LRRError.CommandOngoing.INSTANCE;
            LRRLoggerExtensionsKt.warning(this, "scheduleImmediateCharging", commandOngoing);
            LRRScheduleChargingCallback.onFailure(commandOngoing);
            return;
        } else {
            startCommandDate = System.currentTimeMillis();
            isRemoteInProcess = true;
        }
        BDFacade.getInstance().getLEVInformation(new BDCallback<BDVehicleInformation>() {
            @Override
            public void onCachedData(BDVehicleInformation vehicleInformation) {
                // Nothing to do on cached data
            }

            @Override
            public void onSuccess(BDVehicleInformation vehicleInformation) {
                // Charging data is compared only when both snapshots carry electric energy
                // information; otherwise the fresh data is accepted.
                if (lastVehicleInformation != null && lastVehicleInformation.getElectricEnergyInformation() !=
                        null
                        && vehicleInformation != null && vehicleInformation.getElectricEnergyInformation() !=
                        null) {
                    LRRChargingInformation lastChargingInformation = lastVehicleInformation
                            .getElectricEnergyInformation().getChargingInfo();
                    BDChargingInformation updatedChargingInformation = vehicleInformation
                            .getElectricEnergyInformation().getChargingInfo();
                    // Equal means the same next deferred hour, the same minute and the same charge
                    // state. Example: a stored time of 22:30 against a fresh 22:45 differs in
                    // minutes, so the command is refused with ChargingResponse.
                    if (!isChargingEquals(lastChargingInformation, updatedChargingInformation)) {
                        isRemoteInProcess = false;
                        try {
                            LRRError.ChargingResponse chargingResponse =
                                    LRRError.ChargingResponse.INSTANCE;
                            long executionTimeMs = System.currentTimeMillis() - startCommandDate;
                            RCZManager.getInstance().sendLogsForRequestWithCorrelationId
                                    (lastCorrelationId, false, chargingResponse.toString(), executionTimeMs,
                                            startCommandDate, R.string.resource_charging, 0L);
                            Logger.get().w(this.getClass(), "LongRangeRemote", "getLEVInformation::onSuccess",
                                    chargingResponse.toString());
                            LRRScheduleChargingCallback.onFailure(chargingResponse);
                        } catch (Exception e) {
                            Logger.get().e(this.getClass(), "LongRangeRemote", "getLEVInformation::onSuccess",
                                    e.toString());
                        }
                        return;
                    }
                }
                // The fresh snapshot becomes the baseline before the request is built, so polling
                // compares against it.
                lastVehicleInformation = new LRRVehicleInformation(vehicleInformation);
                // The next deferred time is carried as its toString form. It is later parsed with
                // Utils.ISO8601PeriodToDate to get the hour and minute sent to the vehicle.
                if (vehicleInformation != null && vehicleInformation.getElectricEnergyInformation() != null
                        && vehicleInformation.getElectricEnergyInformation().getChargingInfo() != null) {
                    final String nextChargingDeferredDate = vehicleInformation.getElectricEnergyInformation()
                            .getChargingInfo().getNextDeferedChargingDate().toString();
                    doScheduleImmediateCharging(startNow, nextChargingDeferredDate,
                            LRRScheduleChargingCallback, LRRCommandVehicleCallback);
                } else  {
                    // Without charging information no time can be sent, so the command fails with
                    // ChargingResponse.
                    LRRError.ChargingResponse chargingResponse =
                            LRRError.ChargingResponse.INSTANCE;
                    long executionTimeMs = System.currentTimeMillis() - startCommandDate;
                    RCZManager.getInstance().sendLogsForRequestWithCorrelationId
                            (lastCorrelationId, false, chargingResponse.toString(), executionTimeMs,
                                    startCommandDate, R.string.resource_charging, 0L);
                    Logger.get().w(this.getClass(), "LongRangeRemote", "getLEVInformation::onSuccess",
                            chargingResponse.toString());
                    isRemoteInProcess = false;
                    LRRScheduleChargingCallback.onFailure(chargingResponse);
                }
            }

            @Override
            public void onFailure(BDCError bigDataCError) {
                // When the read failed and there is no stored electric energy data, the command
                // fails with ChargingResponse, while the log records the read error's text.
                if (lastVehicleInformation == null || lastVehicleInformation.getElectricEnergyInformation() ==
                        null) {
                    LRRError.ChargingResponse chargingResponse =
                            LRRError.ChargingResponse.INSTANCE;
                    long executionTimeMs = System.currentTimeMillis() - startCommandDate;
                    RCZManager.getInstance().sendLogsForRequestWithCorrelationId
                            (lastCorrelationId, false, bigDataCError.toString(), executionTimeMs,
                                    startCommandDate, R.string.resource_charging, 0L);
                    Logger.get().w(this.getClass(), "LongRangeRemote", "getLEVInformation::onFailure",
                            chargingResponse.toString());
                    isRemoteInProcess = false;
                    LRRScheduleChargingCallback.onFailure(chargingResponse);
                    return;
                }
                // Same outcome when the stored snapshot has no charging information.
                if (lastVehicleInformation.getElectricEnergyInformation().getChargingInfo() == null) {
                    LRRError.ChargingResponse chargingResponse =
                            LRRError.ChargingResponse.INSTANCE;
                    long executionTimeMs = System.currentTimeMillis() - startCommandDate;
                    RCZManager.getInstance().sendLogsForRequestWithCorrelationId
                            (lastCorrelationId, false, bigDataCError.toString(), executionTimeMs,
                                    startCommandDate, R.string.resource_charging, 0L);
                    Logger.get().w(this.getClass(), "LongRangeRemote", "getLEVInformation::onFailure",
                            chargingResponse.toString());
                    isRemoteInProcess = false;
                    LRRScheduleChargingCallback.onFailure(chargingResponse);
                    return;
                }
                // Falls back on the stored snapshot's next deferred time.
                final String nextChargingDeferredDate = lastVehicleInformation
                        .getElectricEnergyInformation().getChargingInfo().getNextDeferedChargingDate()
                        .toString();
                doScheduleImmediateCharging(startNow, nextChargingDeferredDate, LRRScheduleChargingCallback,
                        LRRCommandVehicleCallback);
            }
        });

    }



    /***
     * @param startNow                    If True, start immediate precond, otherwise schedule a deferred precond
     * @param LRRPrecondInformation       LRRPrecondInformation
     * @param LRRSchedulePrecondCallback Null not accepted, warning if null
     */
    public void schedulePrecond(final boolean startNow, final LRRPrecondInformation LRRPrecondInformation,
                                final LRRSchedulePrecondCallback LRRSchedulePrecondCallback) {
        // Short form with no vehicle-received listener.
        schedulePrecond(startNow, LRRPrecondInformation, LRRSchedulePrecondCallback, null);
    }

    /**
     * Checks fresh data against lastVehicleInformation before sending. A different precondition
     * state or program list refuses the command, because polling judges success against that
     * snapshot. A failed read skips the check.
     */
    public void schedulePrecond(final boolean startNow, final LRRPrecondInformation precondInformation,
                                final LRRSchedulePrecondCallback LRRSchedulePrecondCallback,
                                final LRRCommandVehicleCallback LRRCommandVehicleCallback) {
        LRRLoggerExtensionsKt.verbose(this, "schedulePrecond",
                "startNow: " + startNow + ", precondInformation: " + precondInformation);
        if (LRRSchedulePrecondCallback == null) {
            Logger.get().w(this.getClass(), "LongRangeRemote", "schedulePrecond", "callback is null, process " +
                    "cancelled");
            return;
        }
        if (isRemoteInProcess) {
            LRRError.CommandOngoing commandOngoing =
                    LRRError.CommandOngoing.INSTANCE;
            LRRLoggerExtensionsKt.warning(this, "schedulePrecond", commandOngoing);
            LRRSchedulePrecondCallback.onFailure(commandOngoing);
            return;
        } else {
            startCommandDate = System.currentTimeMillis();
            isRemoteInProcess = true;
        }
        BDFacade.getInstance().getLEVInformation(new BDCallback<BDVehicleInformation>() {
            @Override
            public void onCachedData(BDVehicleInformation vehicleInformation) {
                // Nothing to do on cached data
            }

            @Override
            public void onSuccess(BDVehicleInformation vehicleInformation) {
                // Compared only when both snapshots carry precondition data. States are compared
                // by enum name, ignoring case, because the stored and fresh values use different
                // enum types.
                if (lastVehicleInformation != null && lastVehicleInformation.getPrecondInformation() !=
                        null
                        && vehicleInformation != null && vehicleInformation.getPrecondInformation() != null) {
                    String lastPreconditionState = lastVehicleInformation.getPrecondInformation()
                            .getPreconditionState().name();
                    String updatedPreconditionState = vehicleInformation.getPrecondInformation()
                            .getPreconditionState().name();
                    if (!lastPreconditionState.equalsIgnoreCase(updatedPreconditionState)
                            || !isPrecondProgrammEquals(lastVehicleInformation.getPrecondInformation(),
                            vehicleInformation.getPrecondInformation())) {
                        // As in the charging refusal, the busy flag is cleared, or every later
                        // command would fail with CommandOngoing.
                        isRemoteInProcess = false;
                        try {
                            LRRError.PreconditioningResponse preconditioningResponse =
                                    LRRError.PreconditioningResponse.INSTANCE;
                            long executionTimeMs = System.currentTimeMillis() - startCommandDate;
                            RCZManager.getInstance().sendLogsForRequestWithCorrelationId
                                    (lastCorrelationId, false, preconditioningResponse.toString(),
                                            executionTimeMs, startCommandDate, R.string.resource_preconditioning,
                                            0L);
                            Logger.get().w(this.getClass(), "LongRangeRemote", "getLEVInformation::onSuccess",
                                    preconditioningResponse.toString());
                            LRRSchedulePrecondCallback.onFailure(preconditioningResponse);
                        } catch (Exception e) {
                            Logger.get().e(this.getClass(), "LongRangeRemote", "getLEVInformation::onSuccess",
                                    e.toString());
                        }
                        return;
                    }
                }
                // The fresh data becomes the baseline for polling.
                lastVehicleInformation = new LRRVehicleInformation(vehicleInformation);
                doSchedulePrecond(startNow, precondInformation, LRRSchedulePrecondCallback,
                        LRRCommandVehicleCallback);
            }

            @Override
            public void onFailure(BDCError bigDataCError) {
                // After a read failure the request is sent without a check and with the old
                // baseline.
                doSchedulePrecond(startNow, precondInformation, LRRSchedulePrecondCallback,
                        LRRCommandVehicleCallback);
            }
        });

    }



    /**
     * Check if the user is subscribed to particular notification types.
     *
     * @param lrrNotification LRRNotification
     * @return boolean
     */
    public boolean isSubscribedToNotification(LRRNotification lrrNotification) {
        // Each supported notification maps to its own RCZManager query. Any other value returns
        // false, and a null argument throws NullPointerException in the switch.
        LRRLoggerExtensionsKt.verbose(this, "isSubscribedToNotification", "lrrNotification: " + lrrNotification);
        switch (lrrNotification) {
            case CHARGE_INTERRUPTED:
                return RCZManager.getInstance().isSubscribedToChargeInterrupted();
            case CHARGE_FINISHED:
                return RCZManager.getInstance().isSubscribedToChargeFinished();
            case CHARGE_THRESHOLD_REACHED:
                return RCZManager.getInstance().isSubscribedToChargeThresholdReached();
            case PRECOND_INTERRUPTED:
                return RCZManager.getInstance().isSubscribedToPrecondInterrupted();
            case PRECOND_CANNOT_START:
                return RCZManager.getInstance().isSubscribedToPrecondCannotStart();
            case PRECOND_TEMPERATURE_CANNOT_BE_HOLD:
                return RCZManager.getInstance().isSubscribedToPrecondTemperatureCannotBeHold();
            default:
                return false;
        }
    }


    private void doScheduleImmediateCharging(final boolean startNow, final String nextDeferredChargingDate, final LRRScheduleChargingCallback callback, final LRRCommandVehicleCallback lrrCommandVehicleCallback)
    {
        // Resets the start time, so later logs of this command measure from the send step and not
        // from the data read before it.
        startCommandDate = System.currentTimeMillis();

        LRRLoggerExtensionsKt.debug(this, "doScheduleImmediateCharging", "startNow: " + startNow + ", nextDeferredChargingDate: " + nextDeferredChargingDate);

        // Listeners are installed before the connection, so a response or interruption arriving
        // right after the send finds them.
        setNotificationCallbackForChargingWhilePolling(callback);

        setImmediateChargingCallbackWithPolling(startNow, nextDeferredChargingDate, callback, lrrCommandVehicleCallback);

        connectToMQTTBroker(new LRRConnectCallback() {
            @Override
            public void onSuccess()
            {
                Logger.get().d(this.getClass(), "LongRangeRemote", "doScheduleImmediateCharging::connectToMQTTBroker::onSuccess", "MQTT connected");

                // A null date sends hour 0 and minute 0. Otherwise the date is read in the default
                // time zone: a date resolving to 22:30 local time sends 22 and 30.
                if (nextDeferredChargingDate == null)
                    RCZManager.getInstance().sendStartChargingRemoteRequestWithTime(startNow, 0, 0);
                else {
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(Utils.ISO8601PeriodToDate(nextDeferredChargingDate));
                    RCZManager.getInstance().sendStartChargingRemoteRequestWithTime(startNow, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
                }
            }

            @Override
            public void onError(LRRError error) {
                Logger.get().w(this.getClass(), "LongRangeRemote", "scheduleCharging", error.toString());

                LongRangeRemote.this.isRemoteInProcess = false;
                // A connection failure removes the charge-interruption listener along with the
                // busy flag, so a later notification cannot fire this request's callback.
                RCZManager.getInstance().setRczNotificationCallback(null);

                try {
                    Logger.get().w(this.getClass(), "LongRangeRemote", "connectToMQTTBroker::onError", error.toString());

                    callback.onFailure(error);

                } catch (Exception e) {
                    Logger.get().e(this.getClass(), "LongRangeRemote", "connectToMQTTBroker::onError", e.toString());
                }
            }

            @Override
            public void onNeedOTP(final LRRNeedOTPCallback otpCallback)
            {
                LongRangeRemote.this.isRemoteInProcess = false;

                try {
                    callback.onNeedOTP(new LRRNeedOTPCallback() {
                        @Override
                        public void onOtpSuccess(String otpCode)
                        {
                            Logger.get().d(this.getClass(), "LongRangeRemote", "connectToMQTTBroker::onOtpSuccess", "OTP= " + otpCode);

                            // The command is busy again once the OTP is supplied, because the
                            // connection resumes.
                            LongRangeRemote.this.isRemoteInProcess = true;

                            otpCallback.onOtpSuccess(otpCode);
                        }

                        @Override
                        public void onOtpError(LRRError error) {
                            RCZManager.getInstance().setRczNotificationCallback(null);

                            LongRangeRemote.this.isRemoteInProcess = false;

                            try {
                                Logger.get().w(this.getClass(), "LongRangeRemote", "connectToMQTTBroker::onOtpError", error.toString());

                                callback.onFailure(error);

                            } catch (Exception e) {
                                Logger.get().e(this.getClass(), "LongRangeRemote", "connectToMQTTBroker::onOtpError", e.toString());
                            }

                        }
                    });

                } catch (Exception e) {
                    Logger.get().e(this.getClass(), "LongRangeRemote", "connectToMQTTBroker::onNeedOTP", e.toString());
                }
            }
        });
    }

    /**
     * Same sequence as doScheduleImmediateCharging, but the command callback polls as
     * CHARGE_NEXT_DEFERRED and carries immediateIfAC as the start-charge check.
     */
    private void doScheduleDeferredCharging(final boolean startNow, final boolean immediateIfAC, final String nextDeferredChargingDate, final LRRScheduleChargingCallback callback, final LRRCommandVehicleCallback lrrCommandVehicleCallback)
    {
        startCommandDate = System.currentTimeMillis();

        LRRLoggerExtensionsKt.debug(this, "doScheduleDeferredCharging", "startNow: " + startNow + ", nextDeferredChargingDate: " + nextDeferredChargingDate);

        setNotificationCallbackForChargingWhilePolling(callback);

        setDeferredChargingCallbackWithPolling(startNow, immediateIfAC, nextDeferredChargingDate, callback, lrrCommandVehicleCallback);

        connectToMQTTBroker(new LRRConnectCallback() {
            @Override
            public void onSuccess()
            {
                Logger.get().d(this.getClass(), "LongRangeRemote", "doScheduleDeferredCharging::connectToMQTTBroker::onSuccess", "MQTT connected");

                // Same hour and minute derivation as the immediate path; a null date sends 0 and
                // 0.
                if (nextDeferredChargingDate == null)
                    RCZManager.getInstance().sendStartChargingRemoteRequestWithTime(startNow, 0, 0);
                else {
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(Utils.ISO8601PeriodToDate(nextDeferredChargingDate));
                    RCZManager.getInstance().sendStartChargingRemoteRequestWithTime(startNow, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
                }
            }

            @Override
            public void onError(LRRError error) {
                Logger.get().w(this.getClass(), "LongRangeRemote", "doScheduleDeferredCharging::doScheduleDeferredCharging", error.toString());

                LongRangeRemote.this.isRemoteInProcess = false;
                RCZManager.getInstance().setRczNotificationCallback(null);

                try {
                    Logger.get().w(this.getClass(), "LongRangeRemote", "doScheduleDeferredCharging::connectToMQTTBroker::onError", error.toString());

                    callback.onFailure(error);

                } catch (Exception e) {
                    Logger.get().e(this.getClass(), "LongRangeRemote", "connectToMQTTBroker::onError", e.toString());
                }
            }

            @Override
            public void onNeedOTP(final LRRNeedOTPCallback otpCallback)
            {
                LongRangeRemote.this.isRemoteInProcess = false;

                try {
                    callback.onNeedOTP(new LRRNeedOTPCallback() {
                        @Override
                        public void onOtpSuccess(String otpCode)
                        {
                            Logger.get().d(this.getClass(), "LongRangeRemote", "connectToMQTTBroker::onOtpSuccess", "OTP= " + otpCode);

                            LongRangeRemote.this.isRemoteInProcess = true;

                            otpCallback.onOtpSuccess(otpCode);
                        }

                        @Override
                        public void onOtpError(LRRError error) {
                            RCZManager.getInstance().setRczNotificationCallback(null);

                            LongRangeRemote.this.isRemoteInProcess = false;

                            try {
                                Logger.get().w(this.getClass(), "LongRangeRemote", "connectToMQTTBroker::onOtpError", error.toString());

                                callback.onFailure(error);

                            } catch (Exception e) {
                                Logger.get().e(this.getClass(), "LongRangeRemote", "connectToMQTTBroker::onOtpError", e.toString());
                            }

                        }
                    });

                } catch (Exception e) {
                    Logger.get().e(this.getClass(), "LongRangeRemote", "connectToMQTTBroker::onNeedOTP", e.toString());
                }
            }
        });
    }

    //===============================================================================================
    // Methods
    //===============================================================================================

    private void doSchedulePrecond(final boolean startNow, LRRPrecondInformation precondInformation, final LRRSchedulePrecondCallback callback, final LRRCommandVehicleCallback commandCallback)
    {
        // Initialize startCommmandDate
        startCommandDate = System.currentTimeMillis();

        LRRLoggerExtensionsKt.debug(this, "doSchedulePrecond", ("startNow: " + startNow + ", precondInformation: " + precondInformation));
        // Four program slots, indexes 0 to 3, are taken from the scheduling array and matched by
        // 1-based slot number. Without scheduling, each slot gets the same fixed default program.
        // A slot with no matching entry comes back null from fromLRRPrecondToRCZPrecond.
        PreconditioningProgram p1 = (precondInformation != null && precondInformation.getPrecondScheduling() != null) ? fromLRRPrecondToRCZPrecond(precondInformation.getPrecondScheduling(), 0) : new PreconditioningProgram(0,34,7,new int[7]);
        PreconditioningProgram p2 = (precondInformation != null && precondInformation.getPrecondScheduling() != null) ? fromLRRPrecondToRCZPrecond(precondInformation.getPrecondScheduling(), 1) : new PreconditioningProgram(0,34,7,new int[7]);
        PreconditioningProgram p3 = (precondInformation != null && precondInformation.getPrecondScheduling() != null) ? fromLRRPrecondToRCZPrecond(precondInformation.getPrecondScheduling(), 2) : new PreconditioningProgram(0,34,7,new int[7]);
        PreconditioningProgram p4 = (precondInformation != null && precondInformation.getPrecondScheduling() != null) ? fromLRRPrecondToRCZPrecond(precondInformation.getPrecondScheduling(), 3) : new PreconditioningProgram(0,34,7,new int[7]);
        PreconditioningPrograms programs = new PreconditioningPrograms(p1,p2,p3,p4);
        // startNow selects activate; false sends deactivate with the same programs.
        PreconditioningAction action = startNow ? PreconditioningAction.activate : PreconditioningAction.deactivate;
        final PreconditioningRequestData preconditioningRequestData = new PreconditioningRequestData(action,programs);
        // Both listeners are installed before connecting, so the response and any interruption for
        // this request reach them.
        setNotificationCallbackForPrecondWhilePolling(startNow, callback);

        setPrecondCallbackWithPolling(startNow, preconditioningRequestData, callback, commandCallback);

        connectToMQTTBroker(new LRRConnectCallback() {

            @Override
            public void onSuccess()
            {
                Logger.get().d(getClass(), "LongRangeRemote", "connectToMQTTBroker::onSuccess", "MQTT connected");
                RCZManager.getInstance().sendStartPrecondRemoteRequestWithPrograms(preconditioningRequestData);
            }

            @Override
            public void onError(LRRError error)
            {
                Logger.get().w(getClass(), "LongRangeRemote", "schedulePrecond", error.toString());
                isRemoteInProcess = false;
                // A connection failure also removes the interruption listener.
                RCZManager.getInstance().setRczNotificationCallback(null);
                try {
                    Logger.get().w(getClass(), "LongRangeRemote", "connectToMQTTBroker::onError", error.toString());
                    callback.onFailure(error);
                } catch (Exception e) {
                    Logger.get().e(getClass(), "LongRangeRemote", "connectToMQTTBroker::onError", e.toString());
                }
            }

            @Override
            public void onNeedOTP(final LRRNeedOTPCallback lrrNeedOTPCallback)
            {
                isRemoteInProcess = false;

                try {
                    callback.onNeedOTP(new LRRNeedOTPCallback() {

                        @Override
                        public void onOtpSuccess(String otp)
                        {
                            Logger.get().d(getClass(), "LongRangeRemote", "connectToMQTTBroker::onOtpSuccess", "OTP received");
                            isRemoteInProcess = true;
                            lrrNeedOTPCallback.onOtpSuccess(otp);
                        }

                        @Override
                        public void onOtpError(LRRError error)
                        {
                            RCZManager.getInstance().setRczNotificationCallback(null);

                            isRemoteInProcess = false;
                            try {
                                Logger.get().w(getClass(), "LongRangeRemote", "connectToMQTTBroker::onOtpError", error.toString());
                                callback.onFailure(error);
                            } catch (Exception e) {
                                Logger.get().e(getClass(), "LongRangeRemote", "connectToMQTTBroker::onOtpError", e.toString());
                            }
                        };

                    });
                } catch (Exception e) {
                    Logger.get().e(getClass(), "LongRangeRemote", "connectToMQTTBroker::onNeedOTP", e.toString());
                }
            }
        });
    }

    /**
     * Method to wake up the vehicle.
     */
    private void doWakeUpRemote(final LRRGetVehicleInformationCallback callback)
    {
        LRRLoggerExtensionsKt.debug(this, "doWakeUpRemote", "");

        // A running command blocks the wake-up with CommandOngoing.
        if (isRemoteInProcess)
        {
            final LRRError error = LRRError.CommandOngoing.INSTANCE;
            LRRLoggerExtensionsKt.warning(this, "doWakeUpRemote", error);
            callback.onFailure(error);
            return;
        }
        else
        {
            // A wake-up already pending for another refresh makes this one fail with
            // GetOrRefreshPending instead of sending a second command.
            if (this.isGetOrRefreshPending)
            {
                try {
                    LRRError error = new LRRError.GetOrRefreshPending();
                    Logger.get().w(getClass(), "LongRangeRemote", "doWakeUpRemote", error.toString());
                    callback.onFailure(error);
                } catch (Exception e) {
                    Logger.get().e(getClass(), "LongRangeRemote", "doWakeUpRemote", e.toString());
                }

                return;
            }

            // Both flags are raised before the command is sent, so a concurrent refresh sees them.
            synchronized (refreshSynchronized) {
                isGetOrRefreshPending = true;
            }
            startCommandDate = System.currentTimeMillis();
            isRemoteInProcess = true;

            sendWakeUpCommand(new LRRResultWithInfoRczCallback() {
                @Override
                public void onSuccess(String cts) {}

                @Override
                public void onResult(boolean isAwoken, LRRVehicleInformation vehicleInformation)
                {
                    // Both flags are cleared before the client is told. isAwoken is not consulted,
                    // so the polled data reaches the client as onSuccess whatever that flag says.
                    isGetOrRefreshPending = false;
                    isRemoteInProcess = false;
                    try {
                        // The data comes from the polling success path. An exception from the log
                        // line or from the client is caught and logged.
                        Logger.get().d(getClass(), "LongRangeRemote", "doWakeUpRemote::doWakeUpRemote::sendWakeUpCommand::onResult", vehicleInformation.toString());
                        callback.onSuccess(vehicleInformation);
                    } catch (Exception e) {
                        Logger.get().e(getClass(), "LongRangeRemote", "doWakeUpRemote::doWakeUpRemote::sendWakeUpCommand", "Callback onSuccess exception", e);
                    }
                }

                @Override
                public void onFailure(LRRError error)
                {
                    isGetOrRefreshPending = false;
                    isRemoteInProcess = false;
                    try {
                        Logger.get().w(getClass(), "LongRangeRemote", "sendWakeUpCommand::onFailure", error.toString());
                        callback.onFailure(error);
                    } catch (Exception e) {
                        Logger.get().e(getClass(), "LongRangeRemote", "sendWakeUpCommand::onFailure", e.toString());
                    }
                }

                @Override
                public void onNeedOTP(final LRRNeedOTPCallback lrrNeedOTPCallback) {
                    // While the OTP is awaited the busy flag is false but the pending flag is
                    // kept, so a second refresh still gets GetOrRefreshPending.
                    isRemoteInProcess = false;
                    try {
                        // The client's needOTP is called here, not onNeedOTP.
                        callback.needOTP(new LRRNeedOTPCallback() {

                            @Override
                            public void onOtpSuccess(String otp) {
                                Logger.get().d(getClass(), "LongRangeRemote", "refreshLEVInformation::sendWakeUpCommand::onOtpSuccess", "OTP received");
                                isRemoteInProcess = true;
                                lrrNeedOTPCallback.onOtpSuccess(otp);
                            }

                            @Override
                            public void onOtpError(LRRError error) {
                                isGetOrRefreshPending = false;
                                isRemoteInProcess = false;
                                try {
                                    Logger.get().w(getClass(), "LongRangeRemote", "refreshLEVInformation::sendWakeUpCommand::onOtpError", error.toString());
                                    callback.onFailure(error);
                                } catch (Exception e) {
                                    Logger.get().e(getClass(), "LongRangeRemote", "refreshLEVInformation::sendWakeUpCommand::onOtpError", "Callback onFailure exception", e);
                                }
                            }
                        });
                    } catch (Exception e) {
                        // If the client throws while being asked for an OTP, the wake-up is
                        // abandoned and both flags are cleared.
                        isGetOrRefreshPending = false;
                        isRemoteInProcess = false;
                        Logger.get().e(getClass(), "LongRangeRemote", "refreshLEVInformation::sendWakeUpCommand::onNeedOTP", e.toString());
                    }
                }
            });


        }
    }

    /**
     * Returns the first non-null entry whose 1-based slot minus one equals program, converted to
     * the connector type, or null when none matches. Example: program 2 picks the entry with slot
     * 3.
     */
    private PreconditioningProgram fromLRRPrecondToRCZPrecond(LRRPrecondScheduling[] precondScheduling, final int program)
    {
        LRRLoggerExtensionsKt.debug(this, "fromLRRPrecondToRCZPrecond", "");
        for (LRRPrecondScheduling programLRR : precondScheduling)
        {
            if(programLRR == null) continue;
            if(programLRR.getSlot()-1 == program)
            {
                // Enabled maps to 1 and disabled to 0.
                int enable = 0;
                if (programLRR.isEnabled()) {
                    enable = 1;
                }
                int hour = programLRR.getHour();
                int minute = programLRR.getMinutes();

                int[] dates = parseStringFromLRRSchedulingToArrayRCZ(programLRR.getOccurence());

                return new PreconditioningProgram(enable, hour, minute, dates);
            }
        }
        return null;
    }

    /**
     * Builds a seven-entry flag array from the scheduled days. Each day's index from
     * Utils.getDayIndex is reduced by 2 and wrapped by adding 7 when negative. Example: index 2
     * sets entry 0, index 8 sets entry 6 and index 1 wraps to entry 6; an index above 8 falls
     * outside the array. A repeated day sets the same entry again, with no effect.
     */
    private int[] parseStringFromLRRSchedulingToArrayRCZ(LRRDays[] occurences)
    {
        Logger.get().d(getClass(), "LongRangeRemote", "parseStringFromLRRSchedulingToArrayRCZ", "days= " + occurences.toString());

        int[] days = {0,0,0,0,0,0,0};

        for(int i = 0; i< occurences.length; i++) {

            int day = com.obreno.mmx.longrangeremote.util.Utils.getDayIndex(occurences[i])-2;

            if(day < 0) {
                day += 7;
            }

            days[day] = 1;
        }
        return days;
    }

    /**
     * Installs an interruption listener for a charging request. A charge interruption stops
     * polling at its next step, frees the instance, resets the charge polling flags and reports
     * ChargingHmiStateError. Preconditioning interruptions are ignored here.
     */
    private void setNotificationCallbackForChargingWhilePolling(final LRRScheduleChargingCallback callback) {
        LRRLoggerExtensionsKt.debug(this, "setNotificationCallbackForChargingWhilePolling", "");
        RCZManager.getInstance().setRczNotificationCallback(new RCZNotificationCallback() {

            @Override
            public void didReceiveChargeInterrupted(RCZVehiculeInfo rczVehiculeInfo) {
                Logger.get().w(getClass(), "LongRangeRemote", "setRczNotificationCallback::didReceiveChargeInterrupted", "RCZVehiculeInfo: " + rczVehiculeInfo);
                // The stop flag takes effect when pollingRunnable next runs. A status request
                // already sent still completes and may end the run by itself.
                LongRangeRemote.this.flagStopPolling = true;
                LongRangeRemote.this.isRemoteInProcess = false;
                LongRangeRemote.this.pollingCheckStartCharge = false;
                LongRangeRemote.this.pollingStartNow = false;
                // Removed so that a second interruption cannot report again.
                RCZManager.getInstance().setRczNotificationCallback(null);
                callback.onFailure(LRRError.ChargingHmiStateError.INSTANCE);
                // Elapsed time since startCommandDate. The same value is also passed on
                // unchanged as its own argument in the log call below.
                long pollingRequestInterval = System.currentTimeMillis() - LongRangeRemote.this.startCommandDate.longValue();
                // A second elapsed time, measured from startPollingDate. Both durations
                // are taken after onFailure returns, so they include the time spent in the
                // caller's handler.
                long pollingTime = LongRangeRemote.this.startPollingDate == null ? 0L : System.currentTimeMillis() - LongRangeRemote.this.startPollingDate.longValue();
                RCZManager.getInstance().sendLogsForRequestWithCorrelationId(LongRangeRemote.this.lastCorrelationId, false, "9: hmi_state failure", pollingRequestInterval, LongRangeRemote.this.startCommandDate.longValue(), R.string.resource_charging, pollingTime);
            }

            @Override
            public void didReceivePrecondInterrupted(RCZVehiculeInfo rczVehiculeInfo) {
            }
        });
    }

    /**
     * Installs an interruption listener for a preconditioning request. Only a start request, with
     * startNow true, reacts; for deactivation the notification is ignored, and charge
     * interruptions are ignored as well.
     */
    private void setNotificationCallbackForPrecondWhilePolling(final Boolean startNow, final LRRSchedulePrecondCallback callback) {
        LRRLoggerExtensionsKt.debug(this, "setNotificationCallbackForPrecondWhilePolling", "");
        RCZManager.getInstance().setRczNotificationCallback(new RCZNotificationCallback() {

            @Override
            public void didReceiveChargeInterrupted(RCZVehiculeInfo rczVehiculeInfo) {
            }

            @Override
            public void didReceivePrecondInterrupted(RCZVehiculeInfo rczVehiculeInfo) {
                Logger.get().w(getClass(), "LongRangeRemote", "setRczNotificationCallback::didReceivePrecondInterrupted", "RCZVehicleInfo= " + rczVehiculeInfo);
                if (!startNow.booleanValue()) {
                } else {
                    // Same stop sequence as for charging: stop flag set, busy flag cleared,
                    // listener removed.
                    LongRangeRemote.this.flagStopPolling = true;
                    LongRangeRemote.this.isRemoteInProcess = false;
                    RCZManager.getInstance().setRczNotificationCallback(null);
                    LRRError.ServerError error = null;
                    // The vehicle's precondition state picks a ServerError whose status is the
                    // state's value and whose body is the matching failure message. Null data or
                    // an unlisted state leaves error null.
                    if (rczVehiculeInfo == null) {
                    } else {
                        if (rczVehiculeInfo.getPrecondState() == null) {
                        } else {
                            if (rczVehiculeInfo.getPrecondState().getState() == null) {
                            } else {
                                PreconditioningState state = rczVehiculeInfo.getPrecondState().getState();
                                switch (state) {
                                    case RCZ_VEHICLE_PRECOND_STATUS_DEFECT:
                                        error = new LRRError.ServerError(PreconditioningState.RCZ_VEHICLE_PRECOND_STATUS_DEFECT.getValue(), LRRPreconditioningFailureCause.DEFECT.getFailureMessage());
                                        break;
                                    case RCZ_VEHICLE_PRECOND_STATUS_NOT_AVAILABLE_DOORS_OPEN_OR_UNLOCK:
                                        error = new LRRError.ServerError(PreconditioningState.RCZ_VEHICLE_PRECOND_STATUS_NOT_AVAILABLE_DOORS_OPEN_OR_UNLOCK.getValue(), LRRPreconditioningFailureCause.DOOR_OPENED.getFailureMessage());
                                        break;
                                    case RCZ_VEHICLE_PRECOND_STATUS_NOT_AVAILABLE_LOW_SOC_BATTERY:
                                        error = new LRRError.ServerError(PreconditioningState.RCZ_VEHICLE_PRECOND_STATUS_NOT_AVAILABLE_LOW_SOC_BATTERY.getValue(), LRRPreconditioningFailureCause.LOW_BATTERY.getFailureMessage());
                                        break;
                                    case RCZ_VEHICLE_PRECOND_STATUS_NOT_AVAILABLE_LOW_FUEL_LEVEL:
                                        error = new LRRError.ServerError(PreconditioningState.RCZ_VEHICLE_PRECOND_STATUS_NOT_AVAILABLE_LOW_FUEL_LEVEL.getValue(), LRRPreconditioningFailureCause.LOW_FUEL_LEVEL.getFailureMessage());
                                        break;
                                    case RCZ_VEHICLE_PRECOND_STATUS_NOT_AVAILABLE_TOO_MANY_ACTIVE:
                                        error = new LRRError.ServerError(PreconditioningState.RCZ_VEHICLE_PRECOND_STATUS_NOT_AVAILABLE_TOO_MANY_ACTIVE.getValue(), LRRPreconditioningFailureCause.TOO_MANY_UNUSED_PROG.getFailureMessage());
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    }
                    // With assertions enabled for this class, an unmapped state throws
                    // AssertionError here, before the client is told. With assertions off, the
                    // next line falls back to PreconditioningResponse.
                    if (!LongRangeRemote.class.desiredAssertionStatus()) {
                    } else if (error == null) {
                        AssertionError assertionError = new AssertionError();
                        throw assertionError;
                    }
                    LRRError reportedError = error != null ? error : LRRError.PreconditioningResponse.INSTANCE;
                    try {
                        Logger.get().w(getClass(), "LongRangeRemote", "setRczNotificationCallback::didReceivePrecondInterrupted", reportedError.toString());
                        callback.onFailure(reportedError);
                        long pollingRequestInterval = System.currentTimeMillis() - LongRangeRemote.this.startCommandDate.longValue();
                        long pollingTime = LongRangeRemote.this.startPollingDate == null ? 0L : System.currentTimeMillis() - LongRangeRemote.this.startPollingDate.longValue();
                        String logText;
                        // The log text is "status: body" for a mapped state and "code: message"
                        // for the fallback.
                        if (error instanceof LRRError.ServerError) {
                            logText = error.getStatus() + ": " + error.getBody();
                        } else {
                            logText = reportedError.getCode() + ": " + reportedError.getMessage();
                        }
                        RCZManager.getInstance().sendLogsForRequestWithCorrelationId(LongRangeRemote.this.lastCorrelationId, false, logText, pollingRequestInterval, LongRangeRemote.this.startCommandDate.longValue(), R.string.resource_preconditioning, pollingTime);
                    } catch (Exception e) {
                        Logger.get().e(getClass(), "LongRangeRemote", "setRczNotificationCallback::didReceivePrecondInterrupted", e.toString());
                        return;
                    }
                }
            }
        });
    }

    /**
     * Command listener for a charging request sent through doScheduleImmediateCharging. Failures
     * go through the shared error mapping, the result starts CHARGE_START_NOW polling, and an OTP
     * resumes by resending the request with the same hour and minute.
     */
    private void setImmediateChargingCallbackWithPolling(final boolean startNow, final String nextDeferredChargingDate, final LRRScheduleChargingCallback callback, final LRRCommandVehicleCallback vehicleCallback) {
        LRRLoggerExtensionsKt.debug(this, "setImmediateChargingCallbackWithPolling", "");
        RCZManager.getInstance().setRCZCommandCallback(new RCZCommandCallback() {

            @Override
            public void onFailure(RCZError rczError) {
                Logger.get().w(getClass(), "LongRangeRemote", "setRCZCommandCallback::onFailure", rczError.toString());
                // The busy flag and the interruption listener are cleared before the error is
                // mapped and reported.
                LongRangeRemote.this.isRemoteInProcess = false;
                RCZManager.getInstance().setRczNotificationCallback(null);
                if (callback == null) {
                } else {
                    LongRangeRemote longRangeRemote = LongRangeRemote.this;
                    LRRError error = ErrorExtensionsKt.toLRRError(rczError);
                    RemoteType remoteType = RemoteType.CHARGING;
                    // Charging server statuses are translated and logged there; code 2201 skips
                    // that step and goes straight to the client.
                    longRangeRemote.callOnFailureWithPolling(callback, error, remoteType, "setChargingCallbackWithPolling");
                }
            }

            @Override
            public void onSuccess(String correlationID) {
                try {
                    Logger.get().d(getClass(), "LongRangeRemote", "setRCZCommandCallback::onSuccess", "correlationID= " + correlationID);
                    // The caller is notified before lastCorrelationId stores the correlation id. If
                    // callback.onSuccess throws, the id is not stored and the exception is only
                    // logged.
                    callback.onSuccess(correlationID);
                    LongRangeRemote.this.lastCorrelationId = correlationID;
                } catch (Exception e) {
                    Logger.get().e(getClass(), "LongRangeRemote", "setRCZCommandCallback::onSuccess", e.toString());
                    return;
                }
            }

            @Override
            public void onResult(boolean started) {
                Logger.get().d(getClass(), "LongRangeRemote", "setRCZCommandCallback::onResult", "started= " + started);
                if (vehicleCallback == null) {
                } else {
                    vehicleCallback.onVehicleReceiveCommand();
                }
                // pollingStartNow receives startNow before polling begins, so the polling step sees
                // the value for this request.
                LongRangeRemote.this.pollingStartNow = startNow;
                // CHARGE_START_NOW waits for IN_PROGRESS or FINISHED when startNow is true, and
                // for STOPPED when it is false. Polling starts from the electric energy update
                // date of lastVehicleInformation, which must therefore exist.
                LongRangeRemote.this.pollingBigDataRefresh(PollingType.CHARGE_START_NOW, started, callback);
            }

            @Override
            public void onNeedOTP(final RCZNeedOTPCallback rczOtpCallback) {
                // isRemoteInProcess is set to false while the OTP is awaited. It is set back to true only
                // in onOtpSuccess.
                LongRangeRemote.this.isRemoteInProcess = false;
                try {
                    callback.onNeedOTP(new LRRNeedOTPCallback() {

                        @Override
                        public void onOtpSuccess(String otp) {
                            // The OTP value itself is not logged
                            Logger.get().d(getClass(), "LongRangeRemote", "setRCZCommandCallback::onOtpSuccess", "OTP received");
                            LongRangeRemote.this.isRemoteInProcess = true;
                            // The OTP resend converts the date the same way as the first send: a
                            // null date gives 0 and 0.
                            if (nextDeferredChargingDate == null) {
                                RCZManager.getInstance().sendStartChargingRemoteRequestWithTime(otp, startNow, 0, 0);
                            } else {
                                Calendar calendar = Calendar.getInstance();
                                Date deferredDate = Utils.ISO8601PeriodToDate(nextDeferredChargingDate);
                                calendar.setTime(deferredDate);
                                RCZManager.getInstance().sendStartChargingRemoteRequestWithTime(otp, startNow, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
                            }
                        }

                        @Override
                        public void onOtpError(LRRError error) {
                            // On an OTP error the notification callback is removed and isRemoteInProcess
                            // is reset before the caller is told. No request is sent in this case.
                            RCZManager.getInstance().setRczNotificationCallback(null);
                            LongRangeRemote.this.isRemoteInProcess = false;
                            try {
                                Logger.get().w(getClass(), "LongRangeRemote", "setRCZCommandCallback::onOtpError", error.toString());
                                callback.onFailure(error);
                            } catch (Exception e) {
                                Logger.get().e(getClass(), "LongRangeRemote", "setRCZCommandCallback::onOtpError", e.toString());
                                return;
                            }
                        }
                    });
                } catch (Exception e) {
                    Logger.get().e(getClass(), "LongRangeRemote", "setRCZCommandCallback::onNeedOTP", e.toString());
                    return;
                }
            }
        });
    }

    /**
     * Command listener for deferred charging, with the same failure and OTP handling as the
     * immediate one. Its result starts the four-argument polling overload, so a change of the
     * deferred time is what confirms success.
     */
    private void setDeferredChargingCallbackWithPolling(final boolean startNow, final boolean checkStartCharge, final String nextDeferredChargingDate, final LRRScheduleChargingCallback callback, final LRRCommandVehicleCallback vehicleCallback) {
        Logger.get().v(getClass(), "LongRangeRemote", "setDeferredChargingCallbackWithPolling", "");

        RCZManager.getInstance().setRCZCommandCallback(new RCZCommandCallback() {
            @Override
            public void onFailure(RCZError error) {
                Logger.get().w(getClass(), "LongRangeRemote", "setDeferredChargingCallbackWithPolling::onFailure", error.toString());
                isRemoteInProcess = false;
                RCZManager.getInstance().setRczNotificationCallback(null);
                if (callback != null) {
                    LongRangeRemote.this.callOnFailureWithPolling(callback, ErrorExtensionsKt.toLRRError(error), RemoteType.CHARGING, "setChargingCallbackWithPolling");
                }

            }

            @Override
            public void onSuccess(String correlationID) {
                try {
                    Logger.get().d(getClass(), "LongRangeRemote", "setDeferredChargingCallbackWithPolling::onSuccess", "correlationID= " + correlationID);
                    callback.onSuccess(correlationID);
                    LongRangeRemote.this.lastCorrelationId = correlationID;
                } catch (Exception e) {
                    Logger.get().e(getClass(), "LongRangeRemote", "setDeferredChargingCallbackWithPolling::onSuccess", e.toString());
                }
            }

            @Override
            public void onResult(final boolean started) {
                Logger.get().d(getClass(), "LongRangeRemote", "setDeferredChargingCallbackWithPolling::onResult", "started= " + started);
                if (vehicleCallback != null) {
                    vehicleCallback.onVehicleReceiveCommand();
                }
                // startNow and checkStartCharge become pollingStartNow and
                // pollingCheckStartCharge; when both are true, polling also needs the charge to
                // have started.
                LongRangeRemote.this.pollingBigDataRefresh(startNow, started, checkStartCharge, callback);
            }

            @Override
            public void onNeedOTP(RCZNeedOTPCallback rczNeedOTPCallback) {
                isRemoteInProcess = false;
                try {
                    callback.onNeedOTP(new LRRNeedOTPCallback() {
                        @Override
                        public void onOtpSuccess(String otp) {
                            Logger.get().d(getClass(), "LongRangeRemote", "setDeferredChargingCallbackWithPolling::onOtpSuccess", "OTP received");
                            isRemoteInProcess = true;
                            if (nextDeferredChargingDate == null) {
                                RCZManager.getInstance().sendStartChargingRemoteRequestWithTime(otp, startNow, 0, 0);
                            } else {
                                Calendar scheduledCalendar = Calendar.getInstance();
                                Date scheduledDate = Utils.ISO8601PeriodToDate(nextDeferredChargingDate);
                                scheduledCalendar.setTime(scheduledDate);
                                RCZManager.getInstance().sendStartChargingRemoteRequestWithTime(
                                        otp,
                                        startNow,
                                        scheduledCalendar.get(Calendar.HOUR_OF_DAY),
                                        scheduledCalendar.get(Calendar.MINUTE)
                                );
                            }
                        }

                        @Override
                        public void onOtpError(LRRError error) {
                            Logger.get().w(getClass(), "LongRangeRemote", "setDeferredChargingCallbackWithPolling::onOtpError", error.toString());
                            RCZManager.getInstance().setRczNotificationCallback(null);
                            isRemoteInProcess = false;
                            if (callback != null) {
                                try {
                                    callback.onFailure(error);
                                } catch (Exception e) {
                                    Logger.get().e(getClass(), "LongRangeRemote", "setDeferredChargingCallbackWithPolling::onOtpError", e.toString());
                                }
                            }
                        }

                    });
                } catch (Exception e) {
                    Logger.get().e(getClass(), "LongRangeRemote", "setDeferredChargingCallbackWithPolling::onNeedOTP", e.toString());
                }
            }
        });
    }

    /**
     * Command listener for preconditioning. Failures use the preconditioning error mapping, the
     * result starts polling, and an OTP resends the same programs.
     */
    private void setPrecondCallbackWithPolling(final boolean startNow, final PreconditioningRequestData preconditioningRequestData, final LRRSchedulePrecondCallback callback, final LRRCommandVehicleCallback vehicleCallback) {
        LRRLoggerExtensionsKt.debug(this, "setPrecondCallbackWithPolling", "");
        RCZManager.getInstance().setRCZCommandCallback(new RCZCommandCallback() {
            @Override
            public void onFailure(RCZError error) {
                Logger.get().w(getClass(), "LongRangeRemote", "setRCZCommandCallback::onFailure", error.toString());
                isRemoteInProcess = false;
                RCZManager.getInstance().setRczNotificationCallback(null);
                if (callback != null) {
                    LongRangeRemote.this.callOnFailureWithPolling(callback, ErrorExtensionsKt.toLRRError(error), RemoteType.PRECONDITIONING, "setPrecondCallbackWithPolling");
                }
            }

            @Override
            public void onSuccess(String correlationID) {
                try {
                    Logger.get().d(getClass(), "LongRangeRemote", "setRCZCommandCallback::onSuccess", "correlationID= " + correlationID);
                    callback.onSuccess(correlationID);
                    LongRangeRemote.this.lastCorrelationId = correlationID;
                } catch (Exception e) {
                    Logger.get().e(getClass(), "LongRangeRemote", "setRCZCommandCallback::onSuccess", e.toString());
                }
            }

            @Override
            public void onResult(final boolean started) {
                Logger.get().d(getClass(), "LongRangeRemote", "setRCZCommandCallback::onResult", "started= " + started);
                if (vehicleCallback != null) {
                    vehicleCallback.onVehicleReceiveCommand();
                }
                // With startNow, polling waits for the state to become ENABLED. Otherwise it waits
                // for the program list to change or for preconditioning to become DISABLED. Both
                // start from the precondition update date of lastVehicleInformation.
                LongRangeRemote.this.pollingBigDataRefresh(startNow ? PollingType.PRECOND_START_NOW : PollingType.PRECOND_PROGRAM, started, callback);
            }

            @Override
            public void onNeedOTP(RCZNeedOTPCallback rczNeedOTPCallback) {
                isRemoteInProcess = false;
                try {
                    callback.onNeedOTP(new LRRNeedOTPCallback() {
                        @Override
                        public void onOtpSuccess(String otp) {
                            Logger.get().d(getClass(), "LongRangeRemote", "setRCZCommandCallback::onOtpSuccess", "OTP received");
                            isRemoteInProcess = true;
                            // Resends the prepared request data unchanged, with the OTP.
                            RCZManager.getInstance().sendStartPrecondRemoteRequestWithPrograms(
                                    otp,
                                    preconditioningRequestData
                            );
                        }

                        @Override
                        public void onOtpError(LRRError error) {
                            RCZManager.getInstance().setRczNotificationCallback(null);
                            isRemoteInProcess = false;
                            try {
                                Logger.get().w(getClass(), "LongRangeRemote", "setRCZCommandCallback::onOtpError", error.toString());
                                callback.onFailure(error);
                            } catch (Exception e) {
                                Logger.get().e(getClass(), "LongRangeRemote", "setRCZCommandCallback::onOtpError", e.toString());
                            }
                        }

                    });
                } catch (Exception e) {
                    Logger.get().e(getClass(), "LongRangeRemote", "setRCZCommandCallback::onNeedOTP", e.toString());
                }
            }
        });
    }

    /**
     * Routes a polled command's failure to the client, through the central mapping and logging
     * path unless the error code is 2201.
     */
    private void callOnFailureWithPolling(final LRRResultWithInfoRczCallback callback, final LRRError error, final RemoteType remoteType, final String sender) {
        LRRLoggerExtensionsKt.debug(this, "callOnFailureWithPolling", "");
        // Error 2201 goes straight to the callback; others go through the guarded path
        if (error.getCode() == 2201) {
            // The 2201 path sends the error as it is, with no log entry and no status mapping.
            // Every caller shown has already cleared isRemoteInProcess.
            callback.onFailure(error);
        } else {
            LongRangeRemote.this.callOnFailureCallbackWithTry(callback, error, remoteType, sender, "Callback onFailure exception");
        }
    }



    /**
     * Central failure handler for polled commands. It picks the log resource from the remote type,
     * turns known server statuses into typed errors with prefixed log text, logs the failure,
     * clears the busy flag and calls the client; any exception the client throws is logged under
     * className with message.
     */
    private void callOnFailureCallbackWithTry(LRRResultWithInfoRczCallback callback, LRRError lrrError, RemoteType remoteType, String className, String message) {
        int resourceId;
        String logDetail = "";
        LRRLoggerExtensionsKt.debug(this, "callOnFailureCallbackWithTry", "");

        // Resource for the log entry; an unlisted remote type gets 0.
        switch (remoteType) {
            case HORN:
                resourceId = R.string.resource_horn;
                break;
            case LIGHTS:
                resourceId = R.string.resource_lights;
                break;
            case DOORS:
                resourceId = R.string.resource_doors;
                break;
            case PRECONDITIONING:
                resourceId = R.string.resource_preconditioning;
                break;
            case CHARGING:
                resourceId = R.string.resource_charging;
                break;
            case WAKE_UP:
                resourceId = R.string.resource_wake_up;
                break;
            default:
                resourceId = 0;
                break;
        }
        // Starts as the incoming error and is replaced only when a status is recognised.
        LRRError errorLRRWithLog = lrrError;

        // Server status codes are translated into remote-specific errors
        if (lrrError instanceof LRRError.ServerError) {
            switch (remoteType) {
                case HORN:
                    LRRError.ServerError hornError = (LRRError.ServerError) lrrError;
                    // Example: HORN with status 2358 and body B logs "1: B" and reports
                    // HornTimeError. An unlisted status logs "status: body" and keeps the
                    // ServerError.
                    switch (hornError.getStatus()) {
                        case 2329:
                            logDetail = "0: " + hornError.getBody();
                            errorLRRWithLog = LRRError.HornSevNotStopError.INSTANCE;
                            break;
                        case 2358:
                            logDetail = "1: " + hornError.getBody();
                            errorLRRWithLog = LRRError.HornTimeError.INSTANCE;
                            break;
                        default:
                            logDetail = hornError.getStatus() + ": " + hornError.getBody();
                            break;
                    }
                    break;
                case LIGHTS:
                    LRRError.ServerError lightsError = (LRRError.ServerError) lrrError;
                    switch (lightsError.getStatus()) {
                        case 2329:
                            logDetail = "0: " + lightsError.getBody();
                            errorLRRWithLog = LRRError.LightSevNotStopError.INSTANCE;
                            break;
                        case 2359:
                            logDetail = "2: " + lightsError.getBody();
                            errorLRRWithLog = LRRError.LightTimeError.INSTANCE;
                            break;
                        default:
                            logDetail = lightsError.getStatus() + ": " + lightsError.getBody();
                            break;
                    }
                    break;
                case DOORS:
                    LRRError.ServerError doorsError = (LRRError.ServerError) lrrError;
                    switch (doorsError.getStatus()) {
                        case 2360:
                            logDetail = "0: " + doorsError.getBody();
                            errorLRRWithLog = LRRError.AllVHLDoorsUnlockedError.INSTANCE;
                            break;
                        case 2361:
                            logDetail = "1: " + doorsError.getBody();
                            errorLRRWithLog = LRRError.AllVHLDoorsLockedError.INSTANCE;
                            break;
                        case 2362:
                            logDetail = "2: " + doorsError.getBody();
                            errorLRRWithLog = LRRError.DoorOpenError.INSTANCE;
                            break;
                        default:
                            logDetail = doorsError.getStatus() + ": " + doorsError.getBody();
                            break;
                    }
                    break;
                case PRECONDITIONING:
                    LRRError.ServerError precondError = (LRRError.ServerError) lrrError;
                    // Five preconditioning statuses map to typed errors with prefixes 0 to 4.
                    // Example: status 2334 with body B logs "2: B" and reports
                    // PrecondCommunicationProblem.
                    switch (precondError.getStatus()) {
                        case 2329:
                            logDetail = "0: " + precondError.getBody();
                            errorLRRWithLog = LRRError.PrecondSevNotStopError.INSTANCE;
                            break;
                        case 2333:
                            logDetail = "1: " + precondError.getBody();
                            errorLRRWithLog = LRRError.PrecondAlreadyOnGoing.INSTANCE;
                            break;
                        case 2334:
                            logDetail = "2: " + precondError.getBody();
                            errorLRRWithLog = LRRError.PrecondCommunicationProblem.INSTANCE;
                            break;
                        case 2335:
                            logDetail = "3: " + precondError.getBody();
                            errorLRRWithLog = LRRError.StopPrecondSevNotStop.INSTANCE;
                            break;
                        case 2336:
                            logDetail = "4: " + precondError.getBody();
                            errorLRRWithLog = LRRError.StopPrecondAlreadyOnGoing.INSTANCE;
                            break;
                        default:
                            logDetail = precondError.getStatus() + ": " + precondError.getBody();
                            break;
                    }
                    break;
                case CHARGING:
                    LRRError.ServerError serverError = (LRRError.ServerError) lrrError;
                    // Example: status 2331 with body B logs "1: B" and reports
                    // ChargingAlreadyOnGoingError.
                    switch (serverError.getStatus()) {
                        case 2330:
                            logDetail = "0: " + serverError.getBody();
                            errorLRRWithLog = LRRError.ChargingStandByError.INSTANCE;
                            break;
                        case 2331:
                            logDetail = "1: " + serverError.getBody();
                            errorLRRWithLog = LRRError.ChargingAlreadyOnGoingError.INSTANCE;
                            break;
                        case 2332:
                            logDetail = "2: " + serverError.getBody();
                            errorLRRWithLog = LRRError.ChargingCommunicationProblem.INSTANCE;
                            break;
                        // For CHARGING, 2329 gets prefix "3", unlike the other remote types
                        // where 2329 is prefix "0". The prefix numbering is per remote type.
                        case 2329:
                            logDetail = "3: " + serverError.getBody();
                            errorLRRWithLog = LRRError.ChargingSevNotStopError.INSTANCE;
                            break;
                        default:
                            logDetail = serverError.getStatus() + ": " + serverError.getBody();
                            break;
                    }
                    break;

                case WAKE_UP:
                    LRRError.ServerError wakeUpError = (LRRError.ServerError) lrrError;
                    // Wake-up has a single mapped status: 2329 becomes WakeUpError.
                    if (wakeUpError.getStatus() == 2329) {
                        logDetail = "0: " + wakeUpError.getBody();
                        errorLRRWithLog = LRRError.WakeUpError.INSTANCE;
                    } else {
                        logDetail = wakeUpError.getStatus() + ": " + wakeUpError.getBody();
                    }
                    break;

                default:
                    break;
            }
        } else {
            // Non-server errors are logged with their toString and sent unchanged.
            logDetail = lrrError.toString();
        }
        LRRLoggerExtensionsKt.debug(this, "callOnFailureCallbackWithTry", logDetail);
        // The log gets zero polling time, because this path is taken before any polling.
        long responseTime = System.currentTimeMillis() - this.startCommandDate;
        RCZManager.getInstance().sendLogsForRequestWithCorrelationId(this.lastCorrelationId, false, logDetail, responseTime, this.startCommandDate.longValue(), resourceId, 0L);
        // Cleared before the client call, so a retry from inside onFailure is accepted.
        this.isRemoteInProcess = false;
        try {
            callback.onFailure(errorLRRWithLog);
        } catch (Exception e) {
            Logger.get().e(getClass(), "LongRangeRemote", className, message, e);
        }
    }


    /**
     * Starts a polling run for a command the vehicle received. It takes the baseline date, sets
     * the deadline, stores the run's state in fields and posts the first step at once on the
     * polling thread.
     */
    private void pollingBigDataRefresh(PollingType pollingType, boolean started, LRRResultWithInfoRczCallback rczCallback) {
        LRRLoggerExtensionsKt.debug(this, "pollingBigDataRefresh", "pollingType: " + pollingType + ", started: " + started);
        Date lastUpdate;
        switch (pollingType) {
            case PRECOND_START_NOW:
            case PRECOND_PROGRAM:
                // PRECOND_START_NOW and PRECOND_PROGRAM take their baseline from
                // getPrecondInformation(). lastVehicleInformation and that sub-object must be
                // non-null here.
                lastUpdate = this.lastVehicleInformation.getPrecondInformation().getLastUpdate();
                break;
            default:
                lastUpdate = this.lastVehicleInformation.getElectricEnergyInformation().getLastUpdate();
                break;
        }
        // This timestamp is the baseline the polling pass compares against. It comes from the
        // precond block for PRECOND_START_NOW and PRECOND_PROGRAM, and from the electric energy
        // block for every other type.
        Date pollingDateReceivedCode0 = lastUpdate;
        // The deadline counts from the moment the result arrives, not from when the command was
        // sent.
        this.runPollingTimeout = Calendar.getInstance();
        // The field is Calendar.SECOND, so pollingTimeout is a number of seconds. For example, with
        // pollingTimeout = 90 and a start at 10:00:00, the deadline is 10:01:30.
        this.runPollingTimeout.add(Calendar.SECOND, this.pollingTimeout);
        // Start of polling, used for the polling-time figure in every log of this run.
        this.startPollingDate = Long.valueOf(System.currentTimeMillis());
        // All run state is written before the post, so the first step reads this run's values.
        this.pollingCallback = rczCallback;
        this.pollingStarted = started;
        this.pollingType = pollingType;
        this.pollingDateRCZReceivedCode0 = pollingDateReceivedCode0;
        // A stop request left over from an earlier interruption is cleared so it cannot end this
        // run.
        this.flagStopPolling = false;
        // Restores the thread if logout quit it.
        initializeHandlerThread();
        // With zero delay, the first step runs as soon as the polling looper is free.
        this.pollingHandler.postDelayed(this.pollingRunnable, 0);
    }

    /**
     * Deferred-charging variant: it also records the start-charge check and startNow for the
     * CHARGE_NEXT_DEFERRED test.
     */
    private void pollingBigDataRefresh(boolean startNow, boolean started, boolean checkStartCharge, LRRResultWithInfoRczCallback rczCallback) {
        LRRLoggerExtensionsKt.debug(this, "pollingBigDataRefresh", "startNow: " + startNow + ", started: " + started + ", checkStartCharge: " + checkStartCharge);
        // Needs lastVehicleInformation and its electric energy block.
        Date lastUpdate = this.lastVehicleInformation.getElectricEnergyInformation().getLastUpdate();
        this.runPollingTimeout = Calendar.getInstance();
        // The field is Calendar.SECOND. The deadline is pollingTimeout seconds from now, with the
        // same meaning as in the other overload.
        this.runPollingTimeout.add(Calendar.SECOND, this.pollingTimeout);
        this.startPollingDate = Long.valueOf(System.currentTimeMillis());
        this.pollingCheckStartCharge = checkStartCharge;
        this.pollingStartNow = startNow;
        this.pollingCallback = rczCallback;
        this.pollingStarted = started;
        // This overload always polls as CHARGE_NEXT_DEFERRED, and it takes the baseline from the
        // electric energy block, as the PollingType overload does for charging types.
        this.pollingType = PollingType.CHARGE_NEXT_DEFERRED;
        this.pollingDateRCZReceivedCode0 = lastUpdate;
        this.flagStopPolling = false;
        initializeHandlerThread();
        this.pollingHandler.postDelayed(this.pollingRunnable, 0);
    }

    /**
     * Each call makes exactly one vehicle status request. Re-polling only happens by posting
     * pollingRunnable again from the success handler, so the loop ends as soon as no branch
     * re-posts.
     */
    private void runPolling()
    {
        LRRLoggerExtensionsKt.debug(this, "runPolling", "");
        // Raw BDCallback: the generic methods cast to BDVehicleInformation and forward to the
        // typed methods further down, which are plain overloads.
        BDFacade.getInstance().getLEVInformation(new BDCallback() {

            @Override
            public void onCachedData(Object baseBDResult) {
                onCachedData((BDVehicleInformation) baseBDResult);
            }

            @Override
            public void onSuccess(Object baseBDResult) {
                onSuccess((BDVehicleInformation) baseBDResult);
            }

            // Any failed read ends the run at once, without a retry. The busy flag and the
            // listener are cleared, the client is told, and then the failure is logged.
            @Override
            public void onFailure(BDCError error) {
                int titleId = 0;
                LongRangeRemote.this.isRemoteInProcess = false;
                RCZManager.getInstance().setRczNotificationCallback(null);
                try {
                    LRRError lrrError = ErrorExtensionsKt.toLRRError(error);
                    Logger logger = Logger.get();
                    Class<?> classLog = getClass();
                    String content = lrrError.toString();
                    logger.w(classLog, "LongRangeRemote", "getLEVInformation::onFailure", content);
                    LongRangeRemote.this.pollingCallback.onFailure(lrrError);
                    // Log resource chosen by polling type; unlisted types keep 0.
                    switch (LongRangeRemote.this.pollingType) {
                        case PRECOND_START_NOW:
                        case PRECOND_PROGRAM:
                            titleId = R.string.resource_preconditioning;
                            break;
                        case CHARGE_START_NOW:
                        case CHARGE_NEXT_DEFERRED:
                            titleId = R.string.resource_charging;
                            break;
                        case WAKE_UP:
                            titleId = R.string.resource_wake_up;
                            break;
                        case LOCK:
                        case UNLOCK:
                            titleId = R.string.resource_doors;
                            break;
                        default:
                            break;
                    }
                    // Milliseconds since polling began.
                    long pollingTime = System.currentTimeMillis() - LongRangeRemote.this.startPollingDate;
                    // This subtracts startCommandDate from the current epoch time, not from a
                    // timestamp, so the value is on the scale of the wall clock. The same
                    // expression is used at every log call in this class.
                    long pollingRequestInterval = System.currentTimeMillis() - LongRangeRemote.this.startCommandDate;
                    // The log text is the read error's code and message.
                    RCZManager.getInstance().sendLogsForRequestWithCorrelationId(LongRangeRemote.this.lastCorrelationId, false, error.getCode() + ": " + error.getMessage(), pollingRequestInterval, LongRangeRemote.this.startCommandDate, titleId, pollingTime);
                } catch (Exception e) {
                    Logger logger = Logger.get();
                    Class<?> classLog = getClass();
                    String content = e.toString();
                    logger.e(classLog, "LongRangeRemote", "getLEVInformation::onFailure", content);
                    return;
                }
            }

            public void onSuccess(BDVehicleInformation bigDataVehicleInformation) {
                // Taken once per response, so every deadline check in this call compares the same
                // instant with runPollingTimeout.
                Calendar calendar = Calendar.getInstance();
                Logger logger = Logger.get();
                Class<?> classLog = getClass();
                String content = bigDataVehicleInformation.toString();
                logger.d(classLog, "LongRangeRemote", "getLEVInformation::onSuccess", content);
                LRRVehicleInformation lrrVehicleInformation = null;
                int titleId = 0;
                // Every type follows the same pattern. A confirmed change stores the new snapshot
                // as the baseline, clears the busy flag and logs OK. No change before the deadline
                // re-posts and returns, and no change after it logs "8: Polling Timeout" and
                // clears the busy flag. Only the confirmed branch sets lrrVehicleInformation,
                // which decides the client call below.
                switch (LongRangeRemote.this.pollingType) {
                    case PRECOND_START_NOW:
                        titleId = R.string.resource_preconditioning;
                        Date lastStartDate = LongRangeRemote.this.pollingDateRCZReceivedCode0;
                        // Success is judged against pollingDateRCZReceivedCode0, the moment the command was
                        // started, so the check is tied to that start time and not only to the
                        // current value.
                        boolean precondStarted = LongRangeRemote.this.isPrecondStarted(bigDataVehicleInformation, lastStartDate);
                        if (precondStarted) {
                            LongRangeRemote.this.lastVehicleInformation = new LRRVehicleInformation(bigDataVehicleInformation);
                            LongRangeRemote.this.isRemoteInProcess = false;
                            RCZManager.getInstance().setRczNotificationCallback(null);
                            lrrVehicleInformation = new LRRVehicleInformation(bigDataVehicleInformation);
                            long pollingTime = System.currentTimeMillis() - LongRangeRemote.this.startPollingDate;
                            long pollingRequestInterval = System.currentTimeMillis() - LongRangeRemote.this.startCommandDate;
                            RCZManager.getInstance().sendLogsForRequestWithCorrelationId(LongRangeRemote.this.lastCorrelationId, true, "OK", pollingRequestInterval, LongRangeRemote.this.startCommandDate, titleId, pollingTime);
                        } else if (calendar.before(LongRangeRemote.this.runPollingTimeout)) {
                            // pollingDelay is in seconds; for example, 15 schedules the next poll
                            // 15000 ms later. The multiplication is done in the type of pollingDelay
                            // before it is passed to postDelayed.
                            LongRangeRemote.this.pollingHandler.postDelayed(LongRangeRemote.this.pollingRunnable, LongRangeRemote.this.pollingDelay * 1000);
                            return;
                        } else {
                            long pollingTime = System.currentTimeMillis() - LongRangeRemote.this.startPollingDate;
                            long pollingRequestInterval = System.currentTimeMillis() - LongRangeRemote.this.startCommandDate;
                            RCZManager.getInstance().sendLogsForRequestWithCorrelationId(LongRangeRemote.this.lastCorrelationId, false, "8: Polling Timeout", pollingRequestInterval, LongRangeRemote.this.startCommandDate, titleId, pollingTime);
                            LongRangeRemote.this.isRemoteInProcess = false;
                            RCZManager.getInstance().setRczNotificationCallback(null);
                        }
                        break;
                    case PRECOND_PROGRAM:
                        titleId = R.string.resource_preconditioning;
                        // Stop uses its own state check, also tied to pollingDateRCZReceivedCode0; otherwise
                        // the branches match PRECOND_START_NOW.
                        boolean precondStoppedOrProgramChanged = LongRangeRemote.this.isPrecondStopedOrProgramChange(bigDataVehicleInformation, LongRangeRemote.this.pollingDateRCZReceivedCode0);
                        if (precondStoppedOrProgramChanged) {
                            LongRangeRemote.this.lastVehicleInformation = new LRRVehicleInformation(bigDataVehicleInformation);
                            LongRangeRemote.this.isRemoteInProcess = false;
                            RCZManager.getInstance().setRczNotificationCallback(null);
                            lrrVehicleInformation = new LRRVehicleInformation(bigDataVehicleInformation);
                            long pollingTime = System.currentTimeMillis() - LongRangeRemote.this.startPollingDate;
                            long pollingRequestInterval = System.currentTimeMillis() - LongRangeRemote.this.startCommandDate;
                            RCZManager.getInstance().sendLogsForRequestWithCorrelationId(LongRangeRemote.this.lastCorrelationId, true, "OK", pollingRequestInterval, LongRangeRemote.this.startCommandDate, titleId, pollingTime);
                        } else if (calendar.before(LongRangeRemote.this.runPollingTimeout)) {
                            LongRangeRemote.this.pollingHandler.postDelayed(LongRangeRemote.this.pollingRunnable, LongRangeRemote.this.pollingDelay * 1000);
                            return;
                        } else {
                            long pollingTime = System.currentTimeMillis() - LongRangeRemote.this.startPollingDate;
                            long pollingRequestInterval = System.currentTimeMillis() - LongRangeRemote.this.startCommandDate;
                            RCZManager.getInstance().sendLogsForRequestWithCorrelationId(LongRangeRemote.this.lastCorrelationId, false, "8: Polling Timeout", pollingRequestInterval, LongRangeRemote.this.startCommandDate, titleId, pollingTime);
                            LongRangeRemote.this.isRemoteInProcess = false;
                            RCZManager.getInstance().setRczNotificationCallback(null);
                        }
                        break;
                    case CHARGE_START_NOW:
                        titleId = R.string.resource_charging;
                        // pollingStartNow picks the awaited state. Example: with startNow true, a
                        // fresh state of FINISHED confirms; with startNow false, only STOPPED
                        // does.
                        boolean instantChargingStarted = LongRangeRemote.this.isChargeStartedOrStopped(bigDataVehicleInformation);
                        if (instantChargingStarted) {
                            LongRangeRemote.this.lastVehicleInformation = new LRRVehicleInformation(bigDataVehicleInformation);
                            LongRangeRemote.this.isRemoteInProcess = false;
                            RCZManager.getInstance().setRczNotificationCallback(null);
                            lrrVehicleInformation = new LRRVehicleInformation(bigDataVehicleInformation);
                            long pollingTime = System.currentTimeMillis() - LongRangeRemote.this.startPollingDate;
                            long pollingRequestInterval = System.currentTimeMillis() - LongRangeRemote.this.startCommandDate;
                            RCZManager.getInstance().sendLogsForRequestWithCorrelationId(LongRangeRemote.this.lastCorrelationId, true, "OK", pollingRequestInterval, LongRangeRemote.this.startCommandDate, titleId, pollingTime);
                        } else if (calendar.before(LongRangeRemote.this.runPollingTimeout)) {
                            LongRangeRemote.this.pollingHandler.postDelayed(LongRangeRemote.this.pollingRunnable, LongRangeRemote.this.pollingDelay * 1000);
                            return;
                        } else {
                            long pollingTime = System.currentTimeMillis() - LongRangeRemote.this.startPollingDate;
                            long pollingRequestInterval = System.currentTimeMillis() - LongRangeRemote.this.startCommandDate;
                            RCZManager.getInstance().sendLogsForRequestWithCorrelationId(LongRangeRemote.this.lastCorrelationId, false, "8: Polling Timeout", pollingRequestInterval, LongRangeRemote.this.startCommandDate, titleId, pollingTime);
                            LongRangeRemote.this.isRemoteInProcess = false;
                            RCZManager.getInstance().setRczNotificationCallback(null);
                        }
                        break;
                    case CHARGE_NEXT_DEFERRED:
                        titleId = R.string.resource_charging;
                        // When pollingCheckStartCharge and pollingStartNow are both true, success
                        // needs the charge started and the deferred time changed together;
                        // otherwise only a deferred time change counts.
                        if (!LongRangeRemote.this.pollingCheckStartCharge) {
                        } else if (!LongRangeRemote.this.pollingStartNow) {
                        } else {
                            if (!LongRangeRemote.this.isChargeStartedOrStopped(bigDataVehicleInformation)) {
                            } else if (!LongRangeRemote.this.isDeferredChargingDateChanged(new LRRVehicleInformation(bigDataVehicleInformation))) {
                            } else {
                                LongRangeRemote.this.lastVehicleInformation = new LRRVehicleInformation(bigDataVehicleInformation);
                                LongRangeRemote.this.isRemoteInProcess = false;
                                RCZManager.getInstance().setRczNotificationCallback(null);
                                lrrVehicleInformation = new LRRVehicleInformation(bigDataVehicleInformation);
                                long pollingTime = System.currentTimeMillis() - LongRangeRemote.this.startPollingDate;
                                long pollingRequestInterval = System.currentTimeMillis() - LongRangeRemote.this.startCommandDate;
                                RCZManager.getInstance().sendLogsForRequestWithCorrelationId(LongRangeRemote.this.lastCorrelationId, true, "OK", pollingRequestInterval, LongRangeRemote.this.startCommandDate, titleId, pollingTime);
                                // Leaves the switch with lrrVehicleInformation set.
                                break;
                            }
                            if (calendar.before(LongRangeRemote.this.runPollingTimeout)) {
                                LongRangeRemote.this.pollingHandler.postDelayed(LongRangeRemote.this.pollingRunnable, LongRangeRemote.this.pollingDelay * 1000);
                                return;
                            }
                            long pollingTime = System.currentTimeMillis() - LongRangeRemote.this.startPollingDate;
                            long pollingRequestInterval = System.currentTimeMillis() - LongRangeRemote.this.startCommandDate;
                            RCZManager.getInstance().sendLogsForRequestWithCorrelationId(LongRangeRemote.this.lastCorrelationId, false, "8: Polling Timeout", pollingRequestInterval, LongRangeRemote.this.startCommandDate, titleId, pollingTime);
                            LongRangeRemote.this.isRemoteInProcess = false;
                            RCZManager.getInstance().setRczNotificationCallback(null);
                            // Timed out: leaves the switch with lrrVehicleInformation null, so the
                            // failure handling below can refine the error.
                            break;
                        }
                        // Example: a stored next time of 22:30 and a fresh 23:00 confirm the
                        // change.
                        if (LongRangeRemote.this.isDeferredChargingDateChanged(new LRRVehicleInformation(bigDataVehicleInformation))) {
                            LongRangeRemote.this.lastVehicleInformation = new LRRVehicleInformation(bigDataVehicleInformation);
                            LongRangeRemote.this.isRemoteInProcess = false;
                            RCZManager.getInstance().setRczNotificationCallback(null);
                            lrrVehicleInformation = new LRRVehicleInformation(bigDataVehicleInformation);
                            long pollingTime = System.currentTimeMillis() - LongRangeRemote.this.startPollingDate;
                            long pollingRequestInterval = System.currentTimeMillis() - LongRangeRemote.this.startCommandDate;
                            RCZManager.getInstance().sendLogsForRequestWithCorrelationId(LongRangeRemote.this.lastCorrelationId, true, "OK", pollingRequestInterval, LongRangeRemote.this.startCommandDate, titleId, pollingTime);
                        } else if (calendar.before(LongRangeRemote.this.runPollingTimeout)) {
                            LongRangeRemote.this.pollingHandler.postDelayed(LongRangeRemote.this.pollingRunnable, LongRangeRemote.this.pollingDelay * 1000);
                            return;
                        } else {
                            long pollingTime = System.currentTimeMillis() - LongRangeRemote.this.startPollingDate;
                            long pollingRequestInterval = System.currentTimeMillis() - LongRangeRemote.this.startCommandDate;
                            RCZManager.getInstance().sendLogsForRequestWithCorrelationId(LongRangeRemote.this.lastCorrelationId, false, "8: Polling Timeout", pollingRequestInterval, LongRangeRemote.this.startCommandDate, titleId, pollingTime);
                            LongRangeRemote.this.isRemoteInProcess = false;
                            RCZManager.getInstance().setRczNotificationCallback(null);
                        }
                        break;
                    case WAKE_UP:
                        titleId = R.string.resource_wake_up;
                        // Formatter used only for the debug line below.
                        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy HH'h'mm'm'ss's'", Locale.getDefault());
                        // A wake-up is confirmed only when the vehicle reports a last update
                        // strictly after pollingDateRCZReceivedCode0. A missing last update counts as not yet
                        // confirmed and leads to a retry or timeout.
                        if (bigDataVehicleInformation.getLastUpdate() == null) {
                        } else if (!bigDataVehicleInformation.getLastUpdate().after(LongRangeRemote.this.pollingDateRCZReceivedCode0)) {
                        } else {
                            Logger wakeUpLogger = Logger.get();
                            Class<?> wakeUpClassLog = this.getClass();
                            String wakeUpContent = "DateCode0 : " + sdf.format(LongRangeRemote.this.pollingDateRCZReceivedCode0) + "\tVehicleLastUpdate : " + sdf.format(bigDataVehicleInformation.getLastUpdate());
                            wakeUpLogger.d(wakeUpClassLog, "LongRangeRemote", "WAKEUP -> time", wakeUpContent);
                            // Confirmed: the new snapshot is stored as the baseline and the busy
                            // flag is cleared.
                            LongRangeRemote.this.lastVehicleInformation = new LRRVehicleInformation(bigDataVehicleInformation);
                            lrrVehicleInformation = new LRRVehicleInformation(bigDataVehicleInformation);
                            LongRangeRemote.this.isRemoteInProcess = false;
                            long pollingTime = System.currentTimeMillis() - LongRangeRemote.this.startPollingDate;
                            long pollingRequestInterval = System.currentTimeMillis() - LongRangeRemote.this.startCommandDate;
                            RCZManager.getInstance().sendLogsForRequestWithCorrelationId(LongRangeRemote.this.lastCorrelationId, true, "OK", pollingRequestInterval, LongRangeRemote.this.startCommandDate, titleId, pollingTime);
                            break;
                        }
                        if (calendar.before(LongRangeRemote.this.runPollingTimeout)) {
                            LongRangeRemote.this.pollingHandler.postDelayed(LongRangeRemote.this.pollingRunnable, LongRangeRemote.this.pollingDelay * 1000);
                            return;
                        } else {
                            long pollingTime = System.currentTimeMillis() - LongRangeRemote.this.startPollingDate;
                            long pollingRequestInterval = System.currentTimeMillis() - LongRangeRemote.this.startCommandDate;
                            RCZManager.getInstance().sendLogsForRequestWithCorrelationId(LongRangeRemote.this.lastCorrelationId, false, "8: Polling Timeout", pollingRequestInterval, LongRangeRemote.this.startCommandDate, titleId, pollingTime);
                            LongRangeRemote.this.isRemoteInProcess = false;
                            RCZManager.getInstance().setRczNotificationCallback(null);
                        }
                        break;
                    case LOCK:
                    case UNLOCK:
                        titleId = R.string.resource_doors;
                        // Any change of the lock flag against the baseline confirms, whichever way
                        // it went.
                        boolean doorsStateChanged = LongRangeRemote.this.isVehicleDoorsStateChanged(new LRRVehicleInformation(bigDataVehicleInformation));
                        if (doorsStateChanged) {
                            LongRangeRemote.this.lastVehicleInformation = new LRRVehicleInformation(bigDataVehicleInformation);
                            LongRangeRemote.this.isRemoteInProcess = false;
                            RCZManager.getInstance().setRczNotificationCallback(null);
                            lrrVehicleInformation = new LRRVehicleInformation(bigDataVehicleInformation);
                            long pollingTime = System.currentTimeMillis() - LongRangeRemote.this.startPollingDate;
                            long pollingRequestInterval = System.currentTimeMillis() - LongRangeRemote.this.startCommandDate;
                            RCZManager.getInstance().sendLogsForRequestWithCorrelationId(LongRangeRemote.this.lastCorrelationId, true, "OK", pollingRequestInterval, LongRangeRemote.this.startCommandDate, titleId, pollingTime);
                        } else if (calendar.before(LongRangeRemote.this.runPollingTimeout)) {
                            LongRangeRemote.this.pollingHandler.postDelayed(LongRangeRemote.this.pollingRunnable, LongRangeRemote.this.pollingDelay * 1000);
                            return;
                        } else {
                            long pollingTime = System.currentTimeMillis() - LongRangeRemote.this.startPollingDate;
                            long pollingRequestInterval = System.currentTimeMillis() - LongRangeRemote.this.startCommandDate;
                            RCZManager.getInstance().sendLogsForRequestWithCorrelationId(LongRangeRemote.this.lastCorrelationId, false, "8: Polling Timeout", pollingRequestInterval, LongRangeRemote.this.startCommandDate, titleId, pollingTime);
                            LongRangeRemote.this.isRemoteInProcess = false;
                            RCZManager.getInstance().setRczNotificationCallback(null);
                        }
                        break;
                    default:
                        // Unhandled types set no vehicle information and therefore end as a
                        // PollingTimeOut failure.
                        titleId = 0;
                        break;
                }
                // A null result means the run timed out or the type was unhandled. The client gets
                // PollingTimeOut unless the deferred-charging case can name a cause.
                if (lrrVehicleInformation == null) {
                    try {
                        LRRError lrrError = new LRRError.PollingTimeOut();
                        if (LongRangeRemote.this.pollingType != PollingType.CHARGE_NEXT_DEFERRED) {
                        } else {
                            if (!LongRangeRemote.this.pollingCheckStartCharge) {
                            } else if (!LongRangeRemote.this.pollingStartNow) {
                            } else {
                                // Only applies when both checks were required. A charge that has
                                // not started with a changed time gives
                                // IMMEDIATE_CHARGING_DISCARDED_HOUR_HAS_BEEN_CHANGE. A started
                                // charge with an unchanged time gives
                                // IMMEDIATE_CHARGING_DISCARDED_CHARGE_HAS_BEEN_LAUNCHED. Neither
                                // condition keeps PollingTimeOut.
                                if (LongRangeRemote.this.isChargeStartedOrStopped(bigDataVehicleInformation)) {
                                } else if (!LongRangeRemote.this.isDeferredChargingDateChanged(new LRRVehicleInformation(bigDataVehicleInformation))) {
                                } else {
                                    ChargingResponseError chargingResponseError = ChargingResponseError.IMMEDIATE_CHARGING_DISCARDED_HOUR_HAS_BEEN_CHANGE;
                                    int code = chargingResponseError.getCode();
                                    ChargingResponseError chargingResponseError2 = ChargingResponseError.IMMEDIATE_CHARGING_DISCARDED_HOUR_HAS_BEEN_CHANGE;
                                    String message = chargingResponseError2.getMessage();
                                    lrrError = new LRRError.ChargingDeferredFailure(code, message);
                                }
                                if (!LongRangeRemote.this.isChargeStartedOrStopped(bigDataVehicleInformation)) {
                                } else if (LongRangeRemote.this.isDeferredChargingDateChanged(new LRRVehicleInformation(bigDataVehicleInformation))) {
                                } else {
                                    ChargingResponseError chargingResponseError = ChargingResponseError.IMMEDIATE_CHARGING_DISCARDED_CHARGE_HAS_BEEN_LAUNCHED;
                                    int code = chargingResponseError.getCode();
                                    ChargingResponseError chargingResponseError2 = ChargingResponseError.IMMEDIATE_CHARGING_DISCARDED_CHARGE_HAS_BEEN_LAUNCHED;
                                    String message = chargingResponseError2.getMessage();
                                    lrrError = new LRRError.ChargingDeferredFailure(code, message);
                                }
                                // A refined cause gets its own log entry, in addition to the
                                // timeout entry written in the switch.
                                if (!(lrrError instanceof LRRError.ChargingDeferredFailure)) {
                                } else {
                                    long pollingTime = System.currentTimeMillis() - LongRangeRemote.this.startPollingDate;
                                    long pollingRequestInterval = System.currentTimeMillis() - LongRangeRemote.this.startCommandDate;
                                    RCZManager.getInstance().sendLogsForRequestWithCorrelationId(LongRangeRemote.this.lastCorrelationId, false, lrrError.toString(), pollingRequestInterval, LongRangeRemote.this.startCommandDate, titleId, pollingTime);
                                }
                            }
                        }
                        // The last snapshot becomes the baseline even on timeout, so the next
                        // command compares against the newest data seen.
                        LongRangeRemote.this.lastVehicleInformation = new LRRVehicleInformation(bigDataVehicleInformation);
                        LongRangeRemote.this.pollingStartNow = false;
                        LongRangeRemote.this.pollingCheckStartCharge = false;
                        LongRangeRemote.this.isRemoteInProcess = false;
                        // Flags are reset before the client call, so a new command may start from
                        // inside onFailure.
                        LongRangeRemote.this.pollingCallback.onFailure(lrrError);
                    } catch (Exception e) {
                        Logger errorLogger = Logger.get();
                        Class<?> errorClassLog = getClass();
                        errorLogger.e(errorClassLog, "LongRangeRemote", "runpolling -> onSuccess -> timeout", "Callback onFailure exception", e);
                        return;
                    }
                } else {
                    // Confirmed result: the flags are reset first, then the client gets the new
                    // snapshot.
                    LongRangeRemote.this.isRemoteInProcess = false;
                    LongRangeRemote.this.pollingStartNow = false;
                    LongRangeRemote.this.pollingCheckStartCharge = false;
                    try {
                        // The result is reported together with pollingStarted so the client can
                        // match it to the command it issued.
                        LongRangeRemote.this.pollingCallback.onResult(LongRangeRemote.this.pollingStarted, lrrVehicleInformation);
                    } catch (Exception e) {
                        Logger errorLogger = Logger.get();
                        Class<?> errorClassLog = getClass();
                        errorLogger.e(errorClassLog, "LongRangeRemote", "runpolling", "Callback onSuccess exception", e);
                        return;
                    }
                }
            }

            public void onCachedData(BDVehicleInformation bigDataVehicleInformation) {
            }
        });
    }

    /**
     * True when the locked flag differs from the baseline. Example: a locked baseline and an
     * unlocked fresh state give true, while both locked give false and polling goes on. Both door
     * states must be non-null.
     */
    private boolean isVehicleDoorsStateChanged(final LRRVehicleInformation vehicleInformation) {
        final boolean hasChanged;
        if (lastVehicleInformation.getDoorState().isLocked() != vehicleInformation.getDoorState().isLocked()) {
            hasChanged = true;
        } else {
            hasChanged = false;
        }
        return hasChanged;
    }

    /**
     * Compares the next deferred charging time of the baseline and of the fresh data with
     * LRRTime.isEqual. The nested electric energy, charging and time values must all exist on
     * both.
     */
    private boolean isDeferredChargingDateChanged(final LRRVehicleInformation vehicleInformation) {
        LRRLoggerExtensionsKt.debug(this, "isDeferredChargingDateChanged", "vehicleInformation: " + vehicleInformation);
        final LRRTime lastDate = lastVehicleInformation.getElectricEnergyInformation().getChargingInfo().getNextDeferedChargingDate();
        final LRRTime newDate = vehicleInformation.getElectricEnergyInformation().getChargingInfo().getNextDeferedChargingDate();
        final boolean hasChanged;
        if (!lastDate.isEqual(newDate)) {
            hasChanged = true;
        } else {
            hasChanged = false;
        }
        return hasChanged;
    }

    /**
     * Removes queued runs of pollingRunnable; it does not reset flags or notify the pending
     * client.
     */
    private void stopPolling() {
        LRRLoggerExtensionsKt.debug(this, "stopPolling", "");
        pollingHandler.removeCallbacks(pollingRunnable);
    }

    /**
     * The debug line already requires electric energy and charging information, so missing data
     * throws NullPointerException before the test. With startNow true, IN_PROGRESS or FINISHED
     * gives true; with startNow false, only STOPPED gives true.
     */
    private boolean isChargeStartedOrStopped(final BDVehicleInformation vehicleInformation) {
        LRRLoggerExtensionsKt.debug(this, "isChargeStartedOrStopped", "vehicleInformation: " + Objects.requireNonNull(Objects.requireNonNull(vehicleInformation.getElectricEnergyInformation()).getChargingInfo()).getChargingState().name());
        final boolean result;
        if (pollingStartNow) {
            if (Objects.requireNonNull(Objects.requireNonNull(vehicleInformation.getElectricEnergyInformation().getChargingInfo())).getChargingState() == BDChargingState.IN_PROGRESS) {
                result = true;
            } else {
                if (vehicleInformation.getElectricEnergyInformation().getChargingInfo().getChargingState() == BDChargingState.FINISHED) {
                    result = true;
                } else {
                    result = false;
                }
            }
        } else {
            if (Objects.requireNonNull(vehicleInformation.getElectricEnergyInformation().getChargingInfo()).getChargingState() == BDChargingState.STOPPED) {
                result = true;
            } else {
                result = false;
            }
        }
        LRRLoggerExtensionsKt.debug(this, "isChargeStartedOrStopped", "isChargeStartedOrStopped => result: " + result);
        return result;
    }

    /**
     * Equal when both are null and unequal when only one is. Otherwise equal only with the same
     * next deferred hour, the same minute and the same state after the fresh state is mapped with
     * toLRRChargingState. Example: 22:30 against 22:45 is unequal whatever the states. The
     * deferred times must be non-null.
     */
    private boolean isChargingEquals(final LRRChargingInformation lrrChargingInformation,
                                     final BDChargingInformation bdChargingInformation) {
        LRRLoggerExtensionsKt.debug(this, "isChargingEquals", "lrrChargingInformation: " + lrrChargingInformation + ", bdChargingInformation: " + bdChargingInformation);
        if (lrrChargingInformation != null) {
        } else {
            if (bdChargingInformation == null) {
                return true;
            }
        }
        if (lrrChargingInformation == null) {
        } else {
            if (bdChargingInformation == null) {
                return false;
            }
        }
        if (lrrChargingInformation != null) {
        } else {
            if (bdChargingInformation != null) {
                return false;
            }
        }
        final LRRChargingState lrrChargingState = lrrChargingInformation.getChargingState();
        final boolean result;
        final LRRTime lrrTimeDate = lrrChargingInformation.getNextDeferedChargingDate();
        final BDChargingState bdChargingState = bdChargingInformation.getChargingState();
        final BDTime bdTimeDate = bdChargingInformation.getNextDeferedChargingDate();
        if (lrrTimeDate.getHours() != bdTimeDate.getHours()) {
            result = false;
        } else {
            if (lrrTimeDate.getMinutes() != bdTimeDate.getMinutes()) {
                result = false;
            } else {
                if (lrrChargingState == EnumExtensionsKt.toLRRChargingState(bdChargingState)) {
                    result = true;
                } else {
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * Stop or program-change test for PRECOND_PROGRAM polling. Missing fresh precondition data
     * returns false, so polling continues, and data not updated after the baseline date also
     * returns false. After that date, a switch from a baseline other than DISABLED to a fresh
     * DISABLED confirms; otherwise any program difference confirms.
     */
    private boolean isPrecondStopedOrProgramChange(final BDVehicleInformation vehicleInformation,
                                                   final Date dateRCZReceivedCode0) {
        LRRLoggerExtensionsKt.debug(this, "isPrecondStopedOrProgramChange", "vehicleInformation: " + vehicleInformation + ", dateRCZReceivedCode0: " + dateRCZReceivedCode0);
        final boolean result;
        if (vehicleInformation.getPrecondInformation() == null) {
            LRRLoggerExtensionsKt.warning(this, "isPrecondStopedOrProgramChange", "precondInformation is null");
            return false;
        }
        final Date updatedAt = vehicleInformation.getPrecondInformation().getUpdatedAt();
        // updatedAt must be non-null and strictly after the baseline. Example: the same programs
        // with ENABLED on both sides give false.
        if (updatedAt.after(dateRCZReceivedCode0)) {
            if (lastVehicleInformation.getPrecondInformation().getPreconditionState() == LRRPrecondState.DISABLED) {
            } else {
                if (vehicleInformation.getPrecondInformation().getPreconditionState() == BDPrecondState.DISABLED) {
                    return true;
                }
            }
            final LRRPrecondInformation precondInformationInternal = lastVehicleInformation.getPrecondInformation();
            final BDPrecondInformation precondInformationAPI = vehicleInformation.getPrecondInformation();
            if (isPrecondProgrammEquals(precondInformationInternal, precondInformationAPI)) {
                result = false;
            } else {
                result = true;
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Start test for PRECOND_START_NOW polling. It is true only when the fresh data was updated
     * after the baseline, the baseline was not already ENABLED and the fresh state is ENABLED.
     * With an ENABLED baseline the result is false whatever the fresh data says.
     */
    private boolean isPrecondStarted(final BDVehicleInformation vehicleInformation,
                                     final Date dateRCZReceivedCode0) {
        LRRLoggerExtensionsKt.debug(this, "isPrecondStarted", "vehicleInformation: " + vehicleInformation + ", dateRCZReceivedCode0: " + dateRCZReceivedCode0);
        if (lastVehicleInformation.getPrecondInformation() == null) {
            return false;
        }
        final boolean result;
        final Date updatedAt = vehicleInformation.getPrecondInformation().getUpdatedAt();
        if (!updatedAt.after(dateRCZReceivedCode0)) {
            result = false;
        } else {
            if (lastVehicleInformation.getPrecondInformation().getPreconditionState() == LRRPrecondState.ENABLED) {
                result = false;
            } else {
                if (vehicleInformation.getPrecondInformation().getPreconditionState() == BDPrecondState.ENABLED) {
                    result = true;
                } else {
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * Null handling as in isChargingEquals. Then the program arrays are compared by position: same
     * length and, at each index, the same enabled flag, recurrence name ignoring case, minutes,
     * hour and days. The same programs in another order count as different.
     */
    private boolean isPrecondProgrammEquals(final LRRPrecondInformation lrrPrecondInformation,
                                            final BDPrecondInformation bdPrecondInformation) {
        LRRLoggerExtensionsKt.debug(this, "isPrecondProgrammEquals", "lrrPrecondInformation: " + lrrPrecondInformation + ", bdPrecondInformation: " + bdPrecondInformation);
        if (lrrPrecondInformation != null) {
        } else {
            if (bdPrecondInformation == null) {
                return true;
            }
        }
        if (lrrPrecondInformation == null) {
        } else {
            if (bdPrecondInformation == null) {
                return false;
            }
        }
        if (lrrPrecondInformation != null) {
        } else {
            if (bdPrecondInformation != null) {
                return false;
            }
        }
        final LRRPrecondScheduling[] lrrPrecondSchedulings = lrrPrecondInformation.getPrecondScheduling();
        final BDPrecondScheduling[] bdPrecondSchedulings = bdPrecondInformation.getPrecondScheduling();
        if (lrrPrecondSchedulings.length != bdPrecondSchedulings.length) {
            return false;
        }
        for (int i = 0; i < lrrPrecondSchedulings.length; i++) {
            if (lrrPrecondSchedulings[i].isEnabled() != bdPrecondSchedulings[i].isEnabled()) {
                return false;
            }
            if (!lrrPrecondSchedulings[i].getRecurrence().name().equalsIgnoreCase(bdPrecondSchedulings[i].getRecurrence().name())) {
                return false;
            }
            if (lrrPrecondSchedulings[i].getMinutes() != bdPrecondSchedulings[i].getMinutes()) {
                return false;
            }
            if (lrrPrecondSchedulings[i].getHour() != bdPrecondSchedulings[i].getHour()) {
                return false;
            }
            if (!isDaysEquals(lrrPrecondSchedulings[i].getOccurence(), bdPrecondSchedulings[i].getOccurence())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Package-private. Both null are equal and one null is not; otherwise the arrays need the same
     * length and the same day names by position, ignoring case. Example: the same two days listed
     * in swapped order are not equal.
     */
    boolean isDaysEquals(final LRRDays[] lrrDays, final BDDays[] bdDays) {
        if (lrrDays != null) {
        } else {
            if (bdDays == null) {
                return true;
            }
        }
        if (lrrDays == null) {
        } else {
            if (bdDays == null) {
                final Logger logger = Logger.get();
                final Class<?> loggerClass = getClass();
                final String message = "lrrDays= " + lrrDays.toString();
                logger.v(loggerClass, "LongRangeRemote", "isDaysEquals", message);
                return false;
            }
        }
        if (lrrDays != null) {
        } else {
            if (bdDays != null) {
                final Logger logger = Logger.get();
                final Class<?> loggerClass = getClass();
                final String message = "bdDays= " + bdDays.toString();
                logger.v(loggerClass, "LongRangeRemote", "isDaysEquals", message);
                return false;
            }
        }
        if (lrrDays.length != bdDays.length) {
            final Logger logger = Logger.get();
            final Class<?> loggerClass = getClass();
            final String message = "bdDays= lrrDays= " + lrrDays.toString() + " bdDays= " + bdDays.toString();
            logger.v(loggerClass, "LongRangeRemote", "isDaysEquals", message);
            return false;
        }
        final Logger logger = Logger.get();
        final Class<?> loggerClass = getClass();
        final String message = "bdDays= lrrDays= " + lrrDays.toString() + " bdDays= " + bdDays.toString();
        logger.v(loggerClass, "LongRangeRemote", "isDaysEquals", message);
        for (int i = 0; i < lrrDays.length; i++) {
            if (!lrrDays[i].name().equalsIgnoreCase(bdDays[i].name())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Installs a connect listener that forwards connector results to the caller's callback. If
     * RCZManager is already started, success is reported at once; otherwise the service is started
     * and the listener reports later. An OTP error during connection reaches the caller as
     * onError.
     */
    private void connectToMQTTBroker(final LRRConnectCallback callback) {
        LRRLoggerExtensionsKt.debug(this, "connectToMQTTBroker", "");
        RCZManager.getInstance().setRczConnectCallback(new RCZconnectCallback() {

            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onError(RCZError error) {
                callback.onError(ErrorExtensionsKt.toLRRError(error));
            }

            @Override
            public void needOTP(final RCZNeedOTPCallback rczNeedOTPCallback) {
                callback.onNeedOTP(new LRRNeedOTPCallback() {

                    @Override
                    public void onOtpSuccess(final String newOtpValue) {
                        rczNeedOTPCallback.onOtpSuccess(newOtpValue);
                    }

                    @Override
                    public void onOtpError(final LRRError error) {
                        callback.onError(error);
                    }
                });
            }
        });
        // Already started: onSuccess runs synchronously, before this method returns.
        if (RCZManager.getInstance().isStarted()) {
            callback.onSuccess();
        } else {
            RCZManager.getInstance().startService();
        }
    }

    /**
     * Stops the polling thread, logs out of both connectors, forgets the snapshot and the pending
     * refresh, restores the default polling values and reports success.
     */
    public void logout(final LRRLogoutCallback callback) {
        LRRLoggerExtensionsKt.verbose(this, "logout", "");
        if (thread == null) {
        } else if (!thread.isAlive()) {
        } else {
            // quitSafely lets messages that are already due run and drops later ones, including
            // any delayed polling step. The next polling start creates a new thread once this one
            // is no longer alive.
            thread.quitSafely();
        }
        // The early return needs both instance checks to find null; otherwise both connectors log
        // out.
        if (RCZManager.getInstance() != null) {
        } else {
            if (BDFacade.getInstance() == null) {
                callback.onSuccess();
                return;
            }
        }
        LRRLoggerExtensionsKt.debug(this, "logout", "logout in progress");
        RCZManager.getInstance().logout();
        BDFacade.getInstance().logout();
        isGetOrRefreshPending = false;
        lastVehicleInformation = null;
        pollingDelay = Constants.POLLING_DELAY;
        pollingTimeout = Constants.POLLING_TIMEOUT;
        pollingStartNow = false;
        pollingCheckStartCharge = false;
        // Also removes queued runs from the handler of the quit thread.
        stopPolling();
        callback.onSuccess();
    }

    /**
     * Wake-up command: the result starts WAKE_UP polling, which confirms once the vehicle's last
     * update is later than the electric energy update date of lastVehicleInformation. The flags
     * are cleared by the callback doWakeUpRemote passes in, while OTP requests also lower and
     * raise the busy flag here.
     */
    private void sendWakeUpCommand(final LRRResultWithInfoRczCallback resultWithInfoCallback) {
        LRRLoggerExtensionsKt.debug(this, "sendWakeUpCommand", "");

        // Register the callback that receives the command responses
        RCZManager.getInstance().setRCZCommandCallback(new RCZCommandCallback() {
            @Override
            public void onFailure(final RCZError error) {
                if (resultWithInfoCallback == null) {
                    return;
                }

                // Failures are converted without status mapping and passed on; the callback from
                // doWakeUpRemote clears the flags.
                resultWithInfoCallback.onFailure(ErrorExtensionsKt.toLRRError(error));
            }

            @Override
            public void onSuccess(final String correlationId) {
                if (resultWithInfoCallback == null) {
                    return;
                }

                resultWithInfoCallback.onSuccess(correlationId);

                // Stored after the client is notified.
                lastCorrelationId = correlationId;
            }

            @Override
            public void onResult(boolean result) {
                if (resultWithInfoCallback == null) {
                    return;
                }

                // Needs lastVehicleInformation with its electric energy block, because WAKE_UP
                // polling takes its baseline from there.
                pollingBigDataRefresh(PollingType.WAKE_UP, result, resultWithInfoCallback);
            }

            @Override
            public void onNeedOTP(RCZNeedOTPCallback needOTPCallback) {
                isRemoteInProcess = false;
                if (resultWithInfoCallback == null) {
                    return;
                }
                resultWithInfoCallback.onNeedOTP(new LRRNeedOTPCallback() {
                    @Override
                    public void onOtpSuccess(String otpToken) {
                        isRemoteInProcess = true;
                        // After a successful OTP the token is passed back to the connector's own
                        // OTP callback so that it can resume the wake-up request.
                        needOTPCallback.onOtpSuccess(otpToken);
                    }

                    @Override
                    public void onOtpError(LRRError error) {
                        // An OTP failure is reported as a wake-up failure.
                        resultWithInfoCallback.onFailure(error);
                    }
                });
            }
        });

        connectToMQTTBroker(new LRRConnectCallback() {

            @Override
            public void onSuccess() {

                Logger.get().v(getClass(), "LongRangeRemote", "sendWakeUpCommand", "sendWakeUpRemoteRequest");
                RCZManager.getInstance().sendWakeUpRemoteRequest();
            }

            @Override
            public void onError(LRRError error) {

                Logger.get().w(getClass(), "LongRangeRemote", "sendWakeUpCommand", error.toString());
                // A connection failure ends the wake-up through the same failure path.
                resultWithInfoCallback.onFailure(error);

            }

            @Override
            public void onNeedOTP(LRRNeedOTPCallback lrrNeedOTPCallback) {
                isRemoteInProcess = false;
                resultWithInfoCallback.onNeedOTP(new LRRNeedOTPCallback() {
                    @Override
                    public void onOtpSuccess(String otpToken) {
                        isRemoteInProcess = true;
                        lrrNeedOTPCallback.onOtpSuccess(otpToken);
                    }

                    @Override
                    public void onOtpError(LRRError error) {
                        resultWithInfoCallback.onFailure(error);
                    }
                });
            }
        });
    }
}
