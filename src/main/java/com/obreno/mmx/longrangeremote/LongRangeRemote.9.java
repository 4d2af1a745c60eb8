package com.obreno.mmx.longrangeremote;
import com.obreno.mmx.bigdataconnector.utils.Utils;
import com.obreno.mmx.longrangeremote.callbacks.LRRCommandVehicleCallback;
import com.obreno.mmx.longrangeremote.callbacks.LRRIBigData;
import com.obreno.mmx.longrangeremote.callbacks.LRRNeedOTPCallback;
import com.obreno.mmx.longrangeremote.callbacks.LRRScheduleChargingCallback;
import com.obreno.mmx.longrangeremote.callbacks.LRRSchedulePrecondCallback;
import com.obreno.mmx.longrangeremote.enums.LRRPreconditioningFailureCause;
import com.obreno.mmx.longrangeremote.enums.PollingType;
import com.obreno.mmx.longrangeremote.enums.RemoteType;
import com.obreno.mmx.longrangeremote.util.ErrorExtensionsKt;
import com.obreno.mmx.longrangeremote.util.LRRError;
import com.obreno.mmx.longrangeremote.utils.LRRLoggerExtensionsKt;
import com.obreno.mmx.rczconnector.bo.preconditioning.PreconditioningState;
import com.obreno.mmx.rczconnector.bo.vehiculestate.RCZVehiculeInfo;
import com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback;
import com.obreno.mmx.rczconnector.callbacksFacade.RCZCommandCallback;
import com.obreno.mmx.rczconnector.callbacksFacade.RCZNotificationCallback;
import com.obreno.mmx.rczconnector.manager.RCZManager;
import com.obreno.mmx.rczconnector.utils.RCZError;
import com.peldeto.mmx.utility.logger.util.Logger;
import java.util.Calendar;
import java.util.Date;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

public class LongRangeRemote implements LRRIBigData {
    private static transient boolean[] $jacocoData;
    private static LongRangeRemote INSTANCE;

    /**
     * Installs a notification callback that turns a charge interruption received while polling
     * into a failure on the given charging callback. Precondition interruptions are ignored here.
     * The callback replaces whatever notification callback RCZManager held before.
     */
    private void setNotificationCallbackForChargingWhilePolling(final LRRScheduleChargingCallback callback) {
        boolean[] probes = $jacocoInit();
        LRRLoggerExtensionsKt.debug(this, "setNotificationCallbackForChargingWhilePolling", "");
        probes[215] = true;
        RCZManager.getInstance().setRczNotificationCallback(new RCZNotificationCallback() {
            private static transient boolean[] $jacocoData;

            {
                $jacocoInit()[0] = true;
            }

            @Override
            public void didReceiveChargeInterrupted(RCZVehiculeInfo rczVehiculeInfo) {
                boolean[] callbackProbes = $jacocoInit();
                Logger.get().w(getClass(), "LongRangeRemote", "setRczNotificationCallback::didReceiveChargeInterrupted", "RCZVehiculeInfo: " + rczVehiculeInfo);
                callbackProbes[3] = true;
                LongRangeRemote.access$002(LongRangeRemote.this, true);
                callbackProbes[4] = true;
                LongRangeRemote.access$502(LongRangeRemote.this, false);
                callbackProbes[5] = true;
                LongRangeRemote.access$1502(LongRangeRemote.this, false);
                callbackProbes[6] = true;
                LongRangeRemote.access$1602(LongRangeRemote.this, false);
                callbackProbes[7] = true;
                // Clearing the notification callback before reporting means one interruption
                // produces only one onFailure, even if further notifications arrive.
                RCZManager.getInstance().setRczNotificationCallback(null);
                callbackProbes[8] = true;
                callback.onFailure(LRRError.ChargingHmiStateError.INSTANCE);
                callbackProbes[9] = true;
                // Elapsed time since the value from access$700. The same value is also passed on
                // unchanged as its own argument in the log call below.
                long currentTimeMillis = System.currentTimeMillis() - LongRangeRemote.access$700(LongRangeRemote.this).longValue();
                callbackProbes[10] = true;
                // A second elapsed time, measured from the value from access$1700. Both durations
                // are taken after onFailure returns, so they include the time spent in the
                // caller's handler.
                long currentTimeMillis2 = System.currentTimeMillis() - LongRangeRemote.access$1700(LongRangeRemote.this).longValue();
                callbackProbes[13] = true;
                RCZManager.getInstance().sendLogsForRequestWithCorrelationId(LongRangeRemote.access$800(LongRangeRemote.this), false, "9: hmi_state failure", currentTimeMillis, LongRangeRemote.access$700(LongRangeRemote.this).longValue(), R.string.resource_charging, currentTimeMillis2);
                callbackProbes[14] = true;
            }

            @Override
            public void didReceivePrecondInterrupted(RCZVehiculeInfo rczVehiculeInfo) {
                $jacocoInit()[15] = true;
            }

            // Loads the probe array on first use and caches it in the static field. Later calls
            // return the same array.
            private static boolean[] $jacocoInit() {
                boolean[] data = $jacocoData;
                if (data != null) {
                    return data;
                }
                boolean[] newProbes = Offline.getProbes(948565657299449059L, "com/obreno/mmx/longrangeremote/LongRangeRemote$21", 16);
                $jacocoData = newProbes;
                return newProbes;
            }
        });
        probes[216] = true;
    }

    /**
     * Installs a notification callback that reports a precondition interruption as a failure on
     * the given precondition callback. Charge interruptions are ignored here. The failure is only
     * reported when startNow is true.
     */
    private void setNotificationCallbackForPrecondWhilePolling(final Boolean startNow, final LRRSchedulePrecondCallback callback) {
        boolean[] probes = $jacocoInit();
        LRRLoggerExtensionsKt.debug(this, "setNotificationCallbackForPrecondWhilePolling", "");
        probes[217] = true;
        RCZManager.getInstance().setRczNotificationCallback(new RCZNotificationCallback() {
            private static transient boolean[] $jacocoData;

            {
                $jacocoInit()[0] = true;
            }

            @Override
            public void didReceiveChargeInterrupted(RCZVehiculeInfo rczVehiculeInfo) {
                $jacocoInit()[1] = true;
            }

            @Override
            public void didReceivePrecondInterrupted(RCZVehiculeInfo rczVehiculeInfo) {
                boolean[] callbackProbes = $jacocoInit();
                Logger.get().w(getClass(), "LongRangeRemote", "setRczNotificationCallback::didReceivePrecondInterrupted", "RCZVehicleInfo= " + rczVehiculeInfo);
                callbackProbes[4] = true;
                // When startNow is false, the interruption is logged but causes no state change or
                // failure. The notification callback also stays installed.
                if (!startNow.booleanValue()) {
                    callbackProbes[5] = true;
                } else {
                    callbackProbes[6] = true;
                    LongRangeRemote.access$002(LongRangeRemote.this, true);
                    callbackProbes[7] = true;
                    LongRangeRemote.access$502(LongRangeRemote.this, false);
                    callbackProbes[8] = true;
                    RCZManager.getInstance().setRczNotificationCallback(null);
                    // The error stays null when the vehicle info, its precondition state or the
                    // state value is null. It also stays null for any state that has no case
                    // below.
                    LRRError.ServerError error = null;
                    if (rczVehiculeInfo == null) {
                        callbackProbes[9] = true;
                    } else {
                        callbackProbes[10] = true;
                        if (rczVehiculeInfo.getPrecondState() == null) {
                            callbackProbes[11] = true;
                        } else {
                            callbackProbes[12] = true;
                            if (rczVehiculeInfo.getPrecondState().getState() == null) {
                                callbackProbes[13] = true;
                            } else {
                                callbackProbes[14] = true;
                                PreconditioningState state = rczVehiculeInfo.getPrecondState().getState();
                                callbackProbes[16] = true;
                                // Each handled state maps to a ServerError that carries the
                                // state's value and the message of the matching failure cause.
                                switch (state) {
                                    case RCZ_VEHICLE_PRECOND_STATUS_DEFECT:
                                        error = new LRRError.ServerError(PreconditioningState.RCZ_VEHICLE_PRECOND_STATUS_DEFECT.getValue(), LRRPreconditioningFailureCause.DEFECT.getFailureMessage());
                                        callbackProbes[20] = true;
                                        break;
                                    case RCZ_VEHICLE_PRECOND_STATUS_NOT_AVAILABLE_DOORS_OPEN_OR_UNLOCK:
                                        error = new LRRError.ServerError(PreconditioningState.RCZ_VEHICLE_PRECOND_STATUS_NOT_AVAILABLE_DOORS_OPEN_OR_UNLOCK.getValue(), LRRPreconditioningFailureCause.DOOR_OPENED.getFailureMessage());
                                        callbackProbes[23] = true;
                                        break;
                                    case RCZ_VEHICLE_PRECOND_STATUS_NOT_AVAILABLE_LOW_SOC_BATTERY:
                                        error = new LRRError.ServerError(PreconditioningState.RCZ_VEHICLE_PRECOND_STATUS_NOT_AVAILABLE_LOW_SOC_BATTERY.getValue(), LRRPreconditioningFailureCause.LOW_BATTERY.getFailureMessage());
                                        callbackProbes[26] = true;
                                        break;
                                    case RCZ_VEHICLE_PRECOND_STATUS_NOT_AVAILABLE_LOW_FUEL_LEVEL:
                                        error = new LRRError.ServerError(PreconditioningState.RCZ_VEHICLE_PRECOND_STATUS_NOT_AVAILABLE_LOW_FUEL_LEVEL.getValue(), LRRPreconditioningFailureCause.LOW_FUEL_LEVEL.getFailureMessage());
                                        callbackProbes[29] = true;
                                        break;
                                    case RCZ_VEHICLE_PRECOND_STATUS_NOT_AVAILABLE_TOO_MANY_ACTIVE:
                                        error = new LRRError.ServerError(PreconditioningState.RCZ_VEHICLE_PRECOND_STATUS_NOT_AVAILABLE_TOO_MANY_ACTIVE.getValue(), LRRPreconditioningFailureCause.TOO_MANY_UNUSED_PROG.getFailureMessage());
                                        callbackProbes[32] = true;
                                        break;
                                    default:
                                        callbackProbes[17] = true;
                                        break;
                                }
                            }
                        }
                    }
                    // This check runs only when assertions are enabled for LongRangeRemote. With
                    // assertions disabled, execution continues even if no error was set.
                    if (!LongRangeRemote.class.desiredAssertionStatus()) {
                        callbackProbes[33] = true;
                    } else if (error == null) {
                        AssertionError assertionError = new AssertionError();
                        callbackProbes[35] = true;
                        throw assertionError;
                    } else {
                        callbackProbes[34] = true;
                    }
                    // Any exception thrown by logging, by the caller's onFailure or by the log
                    // upload is caught and logged. It never escapes into the notification source.
                    try {
                        Logger.get().w(getClass(), "LongRangeRemote", "setRczNotificationCallback::didReceivePrecondInterrupted", error.toString());
                        callbackProbes[39] = true;
                        callback.onFailure(error);
                        callbackProbes[40] = true;
                        long currentTimeMillis = System.currentTimeMillis() - LongRangeRemote.access$700(LongRangeRemote.this).longValue();
                        callbackProbes[41] = true;
                        long currentTimeMillis2 = System.currentTimeMillis() - LongRangeRemote.access$1700(LongRangeRemote.this).longValue();
                        String str;
                        // Every error assigned above is a ServerError, so the log text is normally
                        // built as "status: body".
                        if (error instanceof LRRError.ServerError) {
                            callbackProbes[44] = true;
                            str = error.getStatus() + ": " + error.getBody();
                            callbackProbes[45] = true;
                        } else {
                            callbackProbes[error == null ? 42 : 43] = true;
                            str = error.getCode() + ": " + error.getMessage();
                            callbackProbes[46] = true;
                        }
                        RCZManager.getInstance().sendLogsForRequestWithCorrelationId(LongRangeRemote.access$800(LongRangeRemote.this), false, str, currentTimeMillis, LongRangeRemote.access$700(LongRangeRemote.this).longValue(), R.string.resource_preconditioning, currentTimeMillis2);
                    } catch (Exception e) {
                        callbackProbes[48] = true;
                        Logger.get().e(getClass(), "LongRangeRemote", "setRczNotificationCallback::didReceivePrecondInterrupted", e.toString());
                        callbackProbes[52] = true;
                        callbackProbes[53] = true;
                        return;
                    }
                    callbackProbes[47] = true;
                }
                callbackProbes[53] = true;
            }

            private static boolean[] $jacocoInit() {
                boolean[] data = $jacocoData;
                if (data != null) {
                    return data;
                }
                boolean[] newProbes = Offline.getProbes(4161230566579583457L, "com/obreno/mmx/longrangeremote/LongRangeRemote$22", 57);
                $jacocoData = newProbes;
                return newProbes;
            }
        });
        probes[218] = true;
    }

    /**
     * Installs the command callback for a charging start request. The request is sent once an OTP
     * is supplied, and polling starts once the vehicle reports a result. nextDeferredChargingDate,
     * when not null, supplies the hour and minute sent with the request.
     */
    private void setImmediateChargingCallbackWithPolling(final boolean startNow, final String nextDeferredChargingDate, final LRRScheduleChargingCallback callback, final LRRCommandVehicleCallback vehicleCallback) {
        boolean[] probes = $jacocoInit();
        LRRLoggerExtensionsKt.debug(this, "setImmediateChargingCallbackWithPolling", "");
        probes[219] = true;
        RCZManager.getInstance().setRCZCommandCallback(new RCZCommandCallback() {
            private static transient boolean[] $jacocoData;

            {
                $jacocoInit()[0] = true;
            }

            @Override
            public void onFailure(RCZError rczError) {
                boolean[] callbackProbes = $jacocoInit();
                Logger.get().w(getClass(), "LongRangeRemote", "setRCZCommandCallback::onFailure", rczError.toString());
                callbackProbes[4] = true;
                LongRangeRemote.access$502(LongRangeRemote.this, false);
                callbackProbes[5] = true;
                // A command failure also removes any notification callback, so a later
                // interruption cannot report a second failure.
                RCZManager.getInstance().setRczNotificationCallback(null);
                // A null charging callback means the failure is only logged.
                if (callback == null) {
                    callbackProbes[6] = true;
                } else {
                    LongRangeRemote longRangeRemote = LongRangeRemote.this;
                    callbackProbes[7] = true;
                    LRRError error = ErrorExtensionsKt.toLRRError(rczError);
                    RemoteType remoteType = RemoteType.CHARGING;
                    callbackProbes[8] = true;
                    LongRangeRemote.access$1800(longRangeRemote, callback, error, remoteType, "setChargingCallbackWithPolling");
                    callbackProbes[9] = true;
                }
            }

            @Override
            public void onSuccess(String str) {
                boolean[] callbackProbes = $jacocoInit();
                try {
                    callbackProbes[10] = true;
                    Logger.get().d(getClass(), "LongRangeRemote", "setRCZCommandCallback::onSuccess", "correlationID= " + str);
                    callbackProbes[12] = true;
                    // The caller is notified before access$802 stores the correlation id. If
                    // callback.onSuccess throws, the id is not stored and the exception is only
                    // logged.
                    callback.onSuccess(str);
                    callbackProbes[13] = true;
                    LongRangeRemote.access$802(LongRangeRemote.this, str);
                } catch (Exception e) {
                    callbackProbes[15] = true;
                    Logger.get().e(getClass(), "LongRangeRemote", "setRCZCommandCallback::onSuccess", e.toString());
                    callbackProbes[19] = true;
                    callbackProbes[20] = true;
                    return;
                }
                callbackProbes[14] = true;
                callbackProbes[20] = true;
            }

            @Override
            public void onResult(boolean started) {
                boolean[] callbackProbes = $jacocoInit();
                Logger.get().d(getClass(), "LongRangeRemote", "setRCZCommandCallback::onResult", "started= " + started);
                callbackProbes[22] = true;
                if (vehicleCallback == null) {
                    callbackProbes[23] = true;
                } else {
                    callbackProbes[24] = true;
                    vehicleCallback.onVehicleReceiveCommand();
                    callbackProbes[25] = true;
                }
                // access$1602 receives startNow before polling begins, so the polling step sees
                // the value for this request.
                LongRangeRemote.access$1602(LongRangeRemote.this, startNow);
                callbackProbes[26] = true;
                // Polling is started whatever the value of started. That flag is passed through
                // for the polling step to handle.
                LongRangeRemote.access$900(LongRangeRemote.this, PollingType.CHARGE_START_NOW, started, callback);
                callbackProbes[27] = true;
            }

            @Override
            public void onNeedOTP(final RCZNeedOTPCallback rczOtpCallback) {
                boolean[] callbackProbes = $jacocoInit();
                // access$502 is set to false while the OTP is awaited. It is set back to true only
                // in onOtpSuccess.
                LongRangeRemote.access$502(LongRangeRemote.this, false);
                try {
                    callbackProbes[28] = true;
                    callback.onNeedOTP(new LRRNeedOTPCallback() {
                        private static transient boolean[] $jacocoData;

                        {
                            $jacocoInit()[0] = true;
                        }

                        @Override
                        public void onOtpSuccess(String otp) {
                            boolean[] otpProbes = $jacocoInit();
                            // The OTP value itself is not logged
                            Logger.get().d(getClass(), "LongRangeRemote", "setRCZCommandCallback::onOtpSuccess", "OTP received");
                            otpProbes[3] = true;
                            LongRangeRemote.access$502(LongRangeRemote.this, true);
                            // Without a deferred date, hour and minute are sent as 0 and 0.
                            if (nextDeferredChargingDate == null) {
                                otpProbes[4] = true;
                                RCZManager.getInstance().sendStartChargingRemoteRequestWithTime(otp, startNow, 0, 0);
                                otpProbes[5] = true;
                            } else {
                                Calendar calendar = Calendar.getInstance();
                                otpProbes[6] = true;
                                // The hour and minute are read in the default time zone of
                                // Calendar.getInstance(). For example, a date that resolves to
                                // 14:30 local time sends 14 and 30.
                                Date deferredDate = Utils.ISO8601PeriodToDate(nextDeferredChargingDate);
                                otpProbes[7] = true;
                                calendar.setTime(deferredDate);
                                otpProbes[8] = true;
                                // Calendar fields 11 and 12: hour of day and minute
                                RCZManager.getInstance().sendStartChargingRemoteRequestWithTime(otp, startNow, calendar.get(11), calendar.get(12));
                                otpProbes[12] = true;
                            }
                            otpProbes[13] = true;
                        }

                        @Override
                        public void onOtpError(LRRError error) {
                            boolean[] otpProbes = $jacocoInit();
                            // On an OTP error the notification callback is removed and access$502
                            // is reset before the caller is told. No request is sent in this case.
                            RCZManager.getInstance().setRczNotificationCallback(null);
                            otpProbes[14] = true;
                            LongRangeRemote.access$502(LongRangeRemote.this, false);
                            try {
                                otpProbes[15] = true;
                                Logger.get().w(getClass(), "LongRangeRemote", "setRCZCommandCallback::onOtpError", error.toString());
                                otpProbes[19] = true;
                                callback.onFailure(error);
                            } catch (Exception e) {
                                otpProbes[21] = true;
                                Logger.get().e(getClass(), "LongRangeRemote", "setRCZCommandCallback::onOtpError", e.toString());
                                otpProbes[25] = true;
                                otpProbes[26] = true;
                                return;
                            }
                            otpProbes[20] = true;
                            otpProbes[26] = true;
                        }

                        private static boolean[] $jacocoInit() {
                            boolean[] data = $jacocoData;
                            if (data != null) {
                                return data;
                            }
                            boolean[] newProbes = Offline.getProbes(-8574487911521198227L, "com/obreno/mmx/longrangeremote/LongRangeRemote$23$1", 27);
                            $jacocoData = newProbes;
                            return newProbes;
                        }
                    });
                } catch (Exception e) {
                    callbackProbes[30] = true;
                    Logger.get().e(getClass(), "LongRangeRemote", "setRCZCommandCallback::onNeedOTP", e.toString());
                    callbackProbes[34] = true;
                    callbackProbes[35] = true;
                    return;
                }
                callbackProbes[29] = true;
                callbackProbes[35] = true;
            }

            private static boolean[] $jacocoInit() {
                boolean[] data = $jacocoData;
                if (data != null) {
                    return data;
                }
                boolean[] newProbes = Offline.getProbes(-1480557121821072900L, "com/obreno/mmx/longrangeremote/LongRangeRemote$23", 36);
                $jacocoData = newProbes;
                return newProbes;
            }
        });
        probes[220] = true;
    }
}
