package com.obreno.mmx.longrangeremote;

import com.obreno.mmx.bigdataconnector.utils.Utils;
import com.obreno.mmx.longrangeremote.callbacks.LRRCommandVehicleCallback;
import com.obreno.mmx.longrangeremote.callbacks.LRRIBigData;
import com.obreno.mmx.longrangeremote.callbacks.LRRNeedOTPCallback;
import com.obreno.mmx.longrangeremote.callbacks.LRRResultWithInfoRczCallback;
import com.obreno.mmx.longrangeremote.callbacks.LRRScheduleChargingCallback;
import com.obreno.mmx.longrangeremote.callbacks.LRRSchedulePrecondCallback;
import com.obreno.mmx.longrangeremote.enums.PollingType;
import com.obreno.mmx.longrangeremote.enums.RemoteType;
import com.obreno.mmx.longrangeremote.util.ErrorExtensionsKt;
import com.obreno.mmx.longrangeremote.util.LRRError;
import com.obreno.mmx.longrangeremote.utils.LRRLoggerExtensionsKt;
import com.obreno.mmx.rczconnector.bo.preconditioning.PreconditioningRequestData;
import com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback;
import com.obreno.mmx.rczconnector.callbacksFacade.RCZCommandCallback;
import com.obreno.mmx.rczconnector.manager.RCZManager;
import com.obreno.mmx.rczconnector.utils.RCZError;
import com.peldeto.mmx.utility.logger.util.Logger;
import java.util.Calendar;
import java.util.Date;

public class LongRangeRemote implements LRRIBigData {

    private void setDeferredChargingCallbackWithPolling(final boolean startNow, final boolean checkStartCharge, final String nextDeferredChargingDate, final LRRScheduleChargingCallback callback, final LRRCommandVehicleCallback vehicleCallback) {
        Logger.get().v(getClass(), "LongRangeRemote", "setDeferredChargingCallbackWithPolling", "");

        RCZManager.getInstance().setRCZCommandCallback(new RCZCommandCallback() {
            @Override
            public void onFailure(RCZError error) {
                Logger.get().w(getClass(), "LongRangeRemote", "setDeferredChargingCallbackWithPolling::onFailure", error.toString());
                isRemoteInProcess = false;
                // The RCZ notification callback is detached on failure so later notifications are
                // not delivered for this request.
                RCZManager.getInstance().setRczNotificationCallback(null);
                if (callback != null) {
                    LongRangeRemote.this.callOnFailureWithPolling(callback, ErrorExtensionsKt.toLRRError(error), RemoteType.CHARGING, "setChargingCallbackWithPolling");
                }

            }

            @Override
            public void onSuccess(String correlationID) {
                try {
                    Logger.get().d(getClass(), "LongRangeRemote", "setDeferredChargingCallbackWithPolling::onSuccess", "correlationID= " + correlationID);
                    // lastCorrelationId is stored only after the caller's onSuccess returns, so if
                    // that call throws, the previous id is kept.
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
                // Passes both startNow and checkStartCharge along with the vehicle's result, so
                // the caller is answered according to the kind of charging request.
                LongRangeRemote.this.callOnResultWithInfoCallback(startNow, started, checkStartCharge, callback);
            }

            @Override
            public void onNeedOTP(RCZNeedOTPCallback rczNeedOTPCallback) {
                // Cleared while waiting for the OTP, so another remote can start meanwhile;
                // onOtpSuccess sets it again just before resending the command.
                isRemoteInProcess = false;
                // A null callback or an exception thrown by the caller's onNeedOTP is only logged;
                // the OTP request is then never answered and isRemoteInProcess stays false.
                try {
                    callback.onNeedOTP(new LRRNeedOTPCallback() {
                        @Override
                        public void onOtpSuccess(String otp) {
                            Logger.get().d(getClass(), "LongRangeRemote", "setDeferredChargingCallbackWithPolling::onOtpSuccess", "OTP received");
                            // Set back before the resend so the OTP retry counts as a remote in
                            // process again.
                            isRemoteInProcess = true;
                            // With no deferred date, hour and minute are sent as 0 and 0, so the
                            // request carries no schedule beyond the startNow flag.
                            if (nextDeferredChargingDate == null) {
                                RCZManager.getInstance().sendStartChargingRemoteRequestWithTime(otp, startNow, 0, 0);
                            } else {
                                // Only the hour of day and the minute of the parsed date reach the
                                // request, in the device's default time zone; the day, seconds and
                                // zone offset of the date string are dropped.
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
                            // An OTP error ends the request like a command failure: the
                            // notification callback is removed and the in-process flag is cleared
                            // before the caller is told.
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
                // The polling type is chosen from startNow: PRECOND_START_NOW for an immediate
                // start, otherwise PRECOND_PROGRAM.
                LongRangeRemote.this.callOnResultWithInfoCallback(startNow ? PollingType.PRECOND_START_NOW : PollingType.PRECOND_PROGRAM, started, callback);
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
                            RCZManager.getInstance().sendStartPrecondRemoteRequestWithPrograms(
                                    otp,
                                    preconditioningRequestData
                            );
                        }

                        @Override
                        public void onOtpError(LRRError error) {
                            // Unlike the charging flow, callback is not null-checked here; a null
                            // callback throws inside the try and is only logged.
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

    private void callOnFailureWithPolling(final LRRResultWithInfoRczCallback callback, final LRRError error, final RemoteType remoteType, final String sender) {
        LRRLoggerExtensionsKt.debug(this, "callOnFailureWithPolling", "");
        // Error 2201 goes straight to the callback; others go through the guarded path
        if (error.getCode() == 2201) {
            callback.onFailure(error);
        } else {
            LongRangeRemote.this.callOnFailureCallbackWithTry(callback, error, remoteType, sender, "Callback onFailure exception");
        }
    }


}
