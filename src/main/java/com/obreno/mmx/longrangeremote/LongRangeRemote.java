package com.obreno.mmx.longrangeremote;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import com.obreno.mmx.bigdataconnector.BDFacade;
import com.obreno.mmx.bigdataconnector.api.models.BDVehicleInformation;
import com.obreno.mmx.longrangeremote.callbacks.LRRConnectCallback;
import com.obreno.mmx.longrangeremote.callbacks.LRRIBigData;
import com.obreno.mmx.longrangeremote.callbacks.LRRNeedOTPCallback;
import com.obreno.mmx.longrangeremote.callbacks.LRRResultWithInfoRczCallback;
import com.obreno.mmx.longrangeremote.enums.Environment;
import com.obreno.mmx.longrangeremote.enums.PollingType;
import com.obreno.mmx.longrangeremote.model.LRRVehicleInformation;
import com.obreno.mmx.longrangeremote.util.EnvironmentExtensionsKt;
import com.obreno.mmx.longrangeremote.util.LRRError;
import com.obreno.mmx.longrangeremote.utils.LRRLoggerExtensionsKt;
import com.obreno.mmx.rczconnector.enums.MQTTEnv;
import com.obreno.mmx.rczconnector.manager.RCZManager;
import com.peldeto.mmx.utility.logger.util.Logger;
import java.util.Calendar;
import java.util.Date;

public class LongRangeRemote implements LRRIBigData {

    private static LongRangeRemote INSTANCE;
    private int pollingDelay;
    private int pollingTimeout;
    private Date pollingDateRCZReceivedCode0;
    private PollingType pollingType;
    private HandlerThread thread;
    private Handler pollingHandler;
    private LRRResultWithInfoRczCallback pollingCallback;
    private boolean flagStopPolling;
    private boolean pollingCheckStartCharge;
    private Calendar runPollingTimeout;
    private boolean pollingStarted;
    private boolean pollingStartNow;
    private final Runnable pollingRunnable;

    private boolean isRemoteInProcess;
    /**
     * Lock object kept separate from the instance so callers cannot synchronize on the same
     * monitor.
     */
    private final Object refreshSynchronized;
    private LRRVehicleInformation lastVehicleInformation;
    private String lastCorrelationId;
    private Long startPollingDate, startCommandDate;
    private boolean isGetOrRefreshPending;

    private static final String SUCCESS_REASON = "OK";

    private LongRangeRemote() {
        refreshSynchronized = new Object();
        // Defaults in seconds: poll every 4 s and give up after 60 s, until configurePolling
        // overrides them.
        pollingDelay = 4;
        pollingTimeout = 60;
        flagStopPolling = false;
        // Every tick first checks flagStopPolling, so a stop request takes effect at the next
        // scheduled run rather than interrupting one in progress.
        pollingRunnable = new Runnable() {
            @Override
            public void run() {
                LRRLoggerExtensionsKt.debug(this, "running", "polling");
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
     * Lazy singleton without synchronization; the first call is expected to come from a single
     * thread, otherwise two instances and two handler threads could be created.
     */
    public static LongRangeRemote getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new LongRangeRemote();
        }
        return INSTANCE;
    }

    public void configureVin(String vin, LRRConnectCallback callback) {
        LRRLoggerExtensionsKt.verbose(this, "configureVin", "vin: " + vin);
        // configure(Context, Environment) must run first; without it this call returns silently
        // and no callback fires.
        if (!RCZManager.getInstance().isConfigured()) {
            LRRLoggerExtensionsKt.warning(this, "configureVin", "RczManager is null, please call method configure(Context context) before");
            return;
        }

        RCZManager.getInstance().configureVin(vin);

        BDFacade.getInstance().configureWithVIN(vin);
        BDVehicleInformation bdVehicleInformation = BDFacade.getInstance().getSavedVehicleInformation();
        // With nothing saved, the remove call still runs, which leaves the stored state empty
        // rather than half-written.
        if (bdVehicleInformation == null) {
            BDFacade.getInstance().removeSavedVehicleInformation();
        } else {
            // Saved vehicle information is kept only when it belongs to this VIN; any other saved
            // record is deleted, so data from a previous vehicle is never reused.
            if (bdVehicleInformation.getVin().equals(vin)) {
                lastVehicleInformation = new LRRVehicleInformation(bdVehicleInformation);
            } else {
                BDFacade.getInstance().removeSavedVehicleInformation();
            }
        }

        // Checked only after the VIN is set and saved data reconciled, so a null callback still
        // configures the VIN but skips the broker connection.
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
        // The caller's callback is wrapped so that an exception it throws is logged here instead
        // of escaping into the broker connection code.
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
                    // The OTP request is handed to the caller with its own wrapper: a code entered
                    // by the user goes straight back to the broker, while an OTP failure is
                    // reported as an ordinary onError on the outer callback.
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

    public void configure(Context context, Environment environment) {
        LRRLoggerExtensionsKt.verbose(this, "configure", "environment: " + environment);

        // The application context is passed on, so the managers never hold an Activity.
        RCZManager.getInstance().configure(context.getApplicationContext());
        // Every environment other than PROD maps to the MQTT PREPROD broker.
        RCZManager.getInstance().configureEnvironment(environment == Environment.PROD ? MQTTEnv.PROD : MQTTEnv.PREPROD);
        BDFacade.getInstance().configure(context.getApplicationContext(), EnvironmentExtensionsKt.toBDEnvironment(environment));
    }

    /**
     * Values are stored as given, in seconds, with no range check; they are read when polling is
     * run.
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
}
