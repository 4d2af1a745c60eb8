package com.obreno.mmx.longrangeremote;
import com.obreno.mmx.bigdataconnector.BDCallback;
import com.obreno.mmx.bigdataconnector.BDFacade;
import com.obreno.mmx.bigdataconnector.api.models.BDVehicleInformation;
import com.obreno.mmx.bigdataconnector.models.BDCError;
import com.obreno.mmx.longrangeremote.callbacks.LRRCommandVehicleCallback;
import com.obreno.mmx.longrangeremote.callbacks.LRRConnectCallback;
import com.obreno.mmx.longrangeremote.callbacks.LRRGetLEVWarningCallback;
import com.obreno.mmx.longrangeremote.callbacks.LRRIBigData;
import com.obreno.mmx.longrangeremote.callbacks.LRRNeedOTPCallback;
import com.obreno.mmx.longrangeremote.callbacks.LRRScheduleChargingCallback;
import com.obreno.mmx.longrangeremote.model.LRRVehicleInformation;
import com.obreno.mmx.longrangeremote.util.ErrorExtensionsKt;
import com.obreno.mmx.longrangeremote.util.LRRError;
import com.obreno.mmx.longrangeremote.utils.LRRLoggerExtensionsKt;
import com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback;
import com.obreno.mmx.rczconnector.callbacksFacade.RCZCommandCallback;
import com.obreno.mmx.rczconnector.manager.RCZManager;
import com.obreno.mmx.rczconnector.utils.RCZError;
import com.peldeto.mmx.utility.logger.util.Logger;

/**
 * Facade to interact with the services of the plugin Long Range Remote (LRR)
 * <p>
 * LRR allows user to send warnings or schedule charging time to his vehicle.
 * <p>
 */
public class LongRangeRemote implements LRRIBigData {

    /**
     * Sends a warning command to the vehicle. Only one command runs at a time: a call made while
     * another is running fails at once with CommandOngoing. A null callback cancels the call with
     * only a log entry.
     */
    public void sendWarningCommand(final LRRGetLEVWarningCallback callback) {
        LRRLoggerExtensionsKt.verbose(this, "sendWarningCommand", "");
        if (callback == null) {
            Logger.get().w(getClass(), LongRangeRemote.class.getSimpleName(), "sendWarningCommand", "callback is null, process cancelled");
        } else if (isRemoteInProcess) {
            LRRLoggerExtensionsKt.warning(this, "sendWarningCommand", LRRError.CommandOngoing.INSTANCE);
            callback.onFailure(LRRError.CommandOngoing.INSTANCE);
        } else {
            startCommandDate = System.currentTimeMillis();
            isRemoteInProcess = true;
            // Registered before connecting, so replies to the command sent after the connection
            // reach this callback. Each new command replaces the previous callback.
            RCZManager.getInstance().setRCZCommandCallback(new RCZCommandCallback() {
                @Override
                public void onFailure(RCZError e) {
                    isRemoteInProcess = false;
                    try {
                        LRRError error = ErrorExtensionsKt.toLRRError(e);
                        String eToString = error.toString();
                        if (e instanceof RCZError.ServerError) {
                            // Two server status codes are mapped to dedicated light errors and
                            // their log text is replaced by a prefixed server body; any other
                            // status keeps the generic mapping from toLRRError.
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
                        // Measured before the caller is notified, so the logged round trip covers
                        // only the wait on the broker, counted from the value stored when the
                        // command started.
                        final long roundTrip = System.currentTimeMillis() - startCommandDate;
                        // Reports the failure under the correlation id of the last command
                        // acknowledged, which may belong to an earlier request if this one failed
                        // before onSuccess.
                        RCZManager.getInstance().sendLogsForRequestWithCorrelationId(mLastCorrelationId, false, eToString, roundTrip, startCommandDate, R.string.resource_lights, 0L);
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
                        // Stored after the caller is notified, so the correlation id is not
                        // recorded when callback.onSuccess throws.
                        mLastCorrelationId = correlationID;
                    } catch (Exception ex) {
                        Logger.get().e(getClass(), LongRangeRemote.class.getSimpleName(), "setRCZCommandCallback::onSuccess", ex.toString());
                    }
                }

                @Override
                public void onResult(boolean started) {
                    // The command is finished whether or not the vehicle started, so a new command
                    // may be sent from here on.
                    isRemoteInProcess = false;
                    try {
                        Logger.get().d(getClass(), LongRangeRemote.class.getSimpleName(), "setRCZCommandCallback::onSuccess", "started= " + started);
                        final long roundTrip = System.currentTimeMillis() - startCommandDate;
                        RCZManager.getInstance().sendLogsForRequestWithCorrelationId(mLastCorrelationId, started, "OK", roundTrip, startCommandDate, R.string.resource_lights, 0L);
                        callback.onResult(started);
                    } catch (Exception ex) {
                        Logger.get().e(getClass(), LongRangeRemote.class.getSimpleName(), "setRCZCommandCallback::onResult", ex.toString());
                    }
                }

                @Override
                public void onNeedOTP(final RCZNeedOTPCallback needOTPCallback) {
                    // Cleared while the caller asks the user for a code, so other commands are not
                    // refused during the wait; it is set again once a code arrives.
                    isRemoteInProcess = false;
                    try {
                        callback.onNeedOTP(new LRRNeedOTPCallback() {
                            @Override
                            public void onOtpSuccess(String otpCode) {
                                Logger.get().d(getClass(), LongRangeRemote.class.getSimpleName(), "setRCZCommandCallback::onOtpSuccess", "OTP= " + otpCode);
                                // Marks the command as running again before the resend, so a
                                // parallel call made during the retry is refused.
                                isRemoteInProcess = true;
                                // Resends the warning command with the code; the RCZ command
                                // callback registered above still receives the outcome.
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
            // The warning command is sent only after the broker connection succeeds; a connection
            // error ends the command and clears the running flag.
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
                                // Passes the code back to the connection flow, which retries the
                                // connection and sends the command on success.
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
     * Same as the five-argument overload, with no vehicle callback.
     */
    public void scheduleDeferredChargeTime(final String nextDeferredChargingDate, final boolean startNow, final boolean checkStartCharge, LRRScheduleChargingCallback callback) {
        scheduleDeferredChargeTime(nextDeferredChargingDate, startNow, checkStartCharge, callback, null);
    }

    /**
     * Schedules deferred charging after refreshing the vehicle information. When both the previous
     * and the fresh data carry charging information, they must agree according to
     * checkChargingInformation, otherwise the command is aborted with ChargingResponse.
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
            BDFacade.getInstance().getLEVInformation(new BDCallback<BDVehicleInformation>() {
                @Override
                public void onSuccess(BDVehicleInformation bdVehicleInformation) {
                    // Store the new vehicle information and go on, unless the charging information check fails
                    if (mLastVehicleInformation == null
                            || mLastVehicleInformation.getElectricEnergyInformation() == null
                            || bdVehicleInformation == null
                            || bdVehicleInformation.getElectricEnergyInformation() == null
                            || checkChargingInformation(mLastVehicleInformation.getElectricEnergyInformation().getChargingInfo(), bdVehicleInformation.getElectricEnergyInformation().getChargingInfo())) {
                        mLastVehicleInformation = new LRRVehicleInformation(bdVehicleInformation);
                    } else {
                        // Inform mobile app, command aborted because charging status doesn't correspond to last vehicle info
                        isRemoteInProcess = false;
                        try {
                            LRRError e = LRRError.ChargingResponse.INSTANCE;
                            // Reported to the caller before logging, so an exception raised while
                            // logging does not withhold the failure.
                            callback.onFailure(e);
                            final long roundTrip = System.currentTimeMillis() - startCommandDate;
                            RCZManager.getInstance().sendLogsForRequestWithCorrelationId(mLastCorrelationId, false, e.toString(), roundTrip, startCommandDate, R.string.resource_charging, 0L);
                        } catch (Exception ex) {
                            Logger.get().e(getClass(), LongRangeRemote.class.getSimpleName(), "getLEVInformation::onSuccess", ex.toString());
                        }

                        // Stops here so the command is not sent after the abort; the stored
                        // vehicle information is kept unchanged.
                        return;
                    }
                    doScheduleDeferredChargeTime(startNow, checkStartCharge, nextDeferredChargingDate, callback, vehicleCallback);
                }

                @Override
                public void onCachedData(BDVehicleInformation bdVehicleInformation) {
                }

                @Override
                public void onFailure(BDCError e) {
                    // When the refresh fails, the command is still sent without the consistency
                    // check.
                    doScheduleDeferredChargeTime(startNow, checkStartCharge, nextDeferredChargingDate, callback, vehicleCallback);
                }
            });
        }


    }

    /**
     * Same as the three-argument overload, with no vehicle callback.
     */
    public void scheduleImmediateCharging(final boolean deferredChargeMode, LRRScheduleChargingCallback callback) {
        scheduleImmediateCharging(deferredChargeMode, callback, null);
    }

    private static LongRangeRemote INSTANCE;

    /**
     * Tells whether a command is already running, so that a new call is refused meanwhile
     */
    private boolean isRemoteInProcess;
    /**
     * Time at which the current command was started, in milliseconds
     */
    private Long startCommandDate;

}
