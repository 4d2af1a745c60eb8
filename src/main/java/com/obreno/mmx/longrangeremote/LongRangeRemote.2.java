package com.obreno.mmx.longrangeremote;
import android.os.Handler;
import android.os.HandlerThread;

import com.obreno.mmx.authent.AMError;
import com.obreno.mmx.bigdataconnector.BDCallback;
import com.obreno.mmx.bigdataconnector.BDFacade;
import com.obreno.mmx.bigdataconnector.api.models.BDVehicleInformation;
import com.obreno.mmx.bigdataconnector.models.BDCError;
import com.obreno.mmx.longrangeremote.callbacks.LRRConnectCallback;
import com.obreno.mmx.longrangeremote.callbacks.LRRGetVehicleInformationCallback;
import com.obreno.mmx.longrangeremote.callbacks.LRRIBigData;
import com.obreno.mmx.longrangeremote.callbacks.LRRNeedOTPCallback;
import com.obreno.mmx.longrangeremote.callbacks.LRRProcessCallback;
import com.obreno.mmx.longrangeremote.model.LRRVehicleInformation;
import com.obreno.mmx.longrangeremote.util.EnumExtensionsKt;
import com.obreno.mmx.longrangeremote.util.ErrorExtensionsKt;
import com.obreno.mmx.longrangeremote.util.LRRError;
import com.obreno.mmx.longrangeremote.util.VehicleInformationExtensionsKt;
import com.obreno.mmx.longrangeremote.utils.LRRLoggerExtensionsKt;
import com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback;
import com.obreno.mmx.rczconnector.callbacksFacade.RCZProcessCallback;
import com.obreno.mmx.rczconnector.enums.RczNotification;
import com.obreno.mmx.rczconnector.manager.RCZManager;
import com.obreno.mmx.rczconnector.utils.RCZError;

/**
 * Main class of Long Range Remote component.
 */
public class LongRangeRemote implements LRRIBigData {

    /* ==================================================== *
     *                      Singleton                       *
     * ==================================================== */

    /**
     * Instance of LRR
     */
    private static LongRangeRemote INSTANCE;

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
                // The cached copy is kept before the caller is notified, so it stays updated even
                // if the callback throws. The caller receives its own instance, separate from the
                // kept one.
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
                // On failure the facade's saved vehicle information, when present, is returned as
                // a success, so callers get stale data instead of an error. Only when nothing is
                // saved does the mapped error reach the callback.
                if (BDFacade.getInstance().getSavedVehicleInformation() != null) {
                    lastVehicleInformation = new LRRVehicleInformation(BDFacade.getInstance().getSavedVehicleInformation());
                    // Unlike the other callbacks here, this call and the failure call below are
                    // not wrapped, so an exception thrown by the caller propagates to the facade.
                    callback.onSuccess(lastVehicleInformation);
                } else {
                    callback.onFailure(ErrorExtensionsKt.toLRRError(error));
                }
            }
        });
    }

    @Deprecated
    public void refreshLEVInformation(LRRGetVehicleInformationCallback callback) {
        // Same as a refresh without forced wakeup.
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
                // Cached data is only logged: a refresh answers only after a fresh success or
                // failure.
                LRRLoggerExtensionsKt.debug(this, "refreshLEVInformation::onCachedData", "data: " + data);
            }

            @Override
            public void onSuccess(BDVehicleInformation vehicleInformation) {
                LRRLoggerExtensionsKt.debug(this, "refreshLEVInformation::onSuccess", "vehicleInformation: " + vehicleInformation);
                lastVehicleInformation = new LRRVehicleInformation(vehicleInformation);
                // A forced wakeup always asks the vehicle itself, even when the fresh data would
                // be recent enough.
                if (forceWakeup) {
                    requestVehicleInformation(callback);
                } else {
                    // Without a forced wakeup the fresh data is returned as is unless
                    // checkForRefresh reports it needs refreshing, in which case the vehicle is
                    // asked.
                    if (!VehicleInformationExtensionsKt.checkForRefresh(lastVehicleInformation)) {
                        callback.onSuccess(new LRRVehicleInformation(vehicleInformation));
                    } else {
                        requestVehicleInformation(callback);
                    }
                }
            }

            @Override
            public void onFailure(BDCError error) {
                LRRLoggerExtensionsKt.debug(this, "refreshLEVInformation::onFailure", "error: " + error);
                // A network problem is reported directly, since asking the vehicle would also need
                // the network.
                if (error instanceof BDCError.NetworkProblem) {
                    callback.onFailure(ErrorExtensionsKt.toLRRError(error));
                } else if (forceWakeup) {
                    requestVehicleInformation(callback);
                } else if (!VehicleInformationExtensionsKt.checkForRefresh(lastVehicleInformation)) {
                    getLEVInformation(callback);
                } else {
                    requestVehicleInformation(callback);
                }
            }
        });
    }

    public void subscribeToLRRNotifications(byte rczNotification, LRRConnectCallback callback) {
        LRRLoggerExtensionsKt.verbose(this, "subscribeToLRRNotifications", "rczNotification: " + rczNotification);

        if (callback == null) {
            LRRLoggerExtensionsKt.warning(this,"subscribeToLRRNotifications", "callback is null, process cancelled");
            return;
        }

        // The subscription is registered before connecting, so it is in place whatever the outcome
        // of the connection.
        RCZManager.getInstance().subscribeToRczNotifications(rczNotification);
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
                    // The caller's OTP callback is wrapped: a supplied OTP is forwarded to the
                    // broker connection, while an OTP error is reported to the caller as a plain
                    // connection error.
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
    
    public void configureChargingThreshold(int percentage) {
        LRRLoggerExtensionsKt.verbose(this, "configureChargingThreshold", "threshold: " + percentage);
        // The percentage is passed on unchecked; any range check is left to the manager.
        RCZManager.getInstance().configureChargingThreshold(percentage);
    }

    public void unsubscribeToLRRNotifications(byte rczNotification) {
        LRRLoggerExtensionsKt.verbose(this, "unsubscribeToLRRNotifications", "rczNotification: " + rczNotification);
        RCZManager.getInstance().unsubscribeToRczNotifications(rczNotification);
        // The connection stays up while any notification is still subscribed or a remote action is
        // running; otherwise disconnecting begins.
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
        // Each call replaces the manager's process callback, so only the last listener set
        // receives events. Every listener call is guarded so an exception in it is logged instead
        // of reaching the manager.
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
                // A process error ends any remote action or pending get/refresh, so both flags are
                // cleared before the listener runs; a listener that throws then cannot leave them
                // set.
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
                // A lost connection is handled like a process error: the state flags are reset
                // first and the listener is given the network-problem error instead of a mapped
                // one.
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
                // While the user is asked for an OTP no remote action counts as running, so
                // unsubscribing in the meantime is not held back by this flag.
                isRemoteInProcess = false;
                try {
                    callback.onNeedOTP(new LRRNeedOTPCallback() {
                        @Override
                        public void onOtpSuccess(String otp) {
                            LRRLoggerExtensionsKt.debug(this, "setProcessCallback::onNeedOTP::onOtpSuccess", "");
                            // The flag is set again only once an OTP is supplied, just before the
                            // request resumes with it.
                            isRemoteInProcess = true;
                            rczNeedOTPCallback.onOtpSuccess(otp);
                        }

                        @Override
                        public void onOtpError(LRRError error) {
                            LRRLoggerExtensionsKt.debug(this, "setProcessCallback::onNeedOTP::onOtpError", "error: " + error);
                            isRemoteInProcess = false;
                            // Only a component error carries a root error that can be passed back;
                            // any other error becomes an unknown error with an empty message.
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
            // A new thread is needed because a finished HandlerThread cannot be restarted.
            // getLooper blocks until the thread has started its looper, so the handler is built
            // only after start.
            thread = new HandlerThread("LongRangeRemote");
            thread.start();
            pollingHandler = new Handler(thread.getLooper());
        }
    }

    private Handler pollingHandler;
    private HandlerThread thread;
    private boolean isRemoteInProcess;
}
