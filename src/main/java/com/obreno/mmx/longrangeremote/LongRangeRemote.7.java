package com.obreno.mmx.longrangeremote;
import com.obreno.mmx.bigdataconnector.utils.Utils;
import com.obreno.mmx.longrangeremote.callbacks.LRRCommandVehicleCallback;
import com.obreno.mmx.longrangeremote.callbacks.LRRConnectCallback;
import com.obreno.mmx.longrangeremote.callbacks.LRRIBigData;
import com.obreno.mmx.longrangeremote.callbacks.LRRNeedOTPCallback;
import com.obreno.mmx.longrangeremote.callbacks.LRRScheduleChargingCallback;
import com.obreno.mmx.longrangeremote.util.LRRError;
import com.obreno.mmx.longrangeremote.utils.LRRLoggerExtensionsKt;
import com.obreno.mmx.rczconnector.manager.RCZManager;
import com.peldeto.mmx.utility.logger.util.Logger;
import java.util.Calendar;

public class LongRangeRemote implements LRRIBigData
{
    private Long startCommandDate;


    /**
     * Starts a charging command that asks the vehicle for immediate charging. startCommandDate is
     * reset on every call, and the request is sent only once the MQTT connection succeeds. The
     * callback is told about failures through onFailure and about OTP needs through onNeedOTP.
     */
    private void doScheduleImmediateCharging(final boolean startNow, final String nextDeferredChargingDate, final LRRScheduleChargingCallback callback, final LRRCommandVehicleCallback lrrCommandVehicleCallback)
    {
        startCommandDate = System.currentTimeMillis();

        LRRLoggerExtensionsKt.debug(this, "doScheduleImmediateCharging", "startNow: " + startNow + ", nextDeferredChargingDate: " + nextDeferredChargingDate);

        // The notification callback and the polling callback are registered before the broker
        // connection starts, so a notification that arrives right after connecting is not lost.
        setNotificationCallbackForChargingWhilePolling(callback);

        setImmediateChargingCallbackWithPolling(startNow, nextDeferredChargingDate, callback, lrrCommandVehicleCallback);

        connectToMQTTBroker(new LRRConnectCallback() {
            @Override
            public void onSuccess()
            {
                Logger.get().d(this.getClass(), "LongRangeRemote", "doScheduleImmediateCharging::connectToMQTTBroker::onSuccess", "MQTT connected");

                // With no deferred date the request carries 00:00; the startNow flag is what tells
                // the vehicle whether to charge at once.
                if (nextDeferredChargingDate == null)
                    RCZManager.getInstance().sendStartChargingRemoteRequestWithTime(startNow, 0, 0);
                else {
                    Calendar cal = Calendar.getInstance();
                    // Only the hour and minute of the parsed date reach the vehicle; the calendar
                    // day is dropped, so a date two days ahead is sent the same as one later
                    // today. Fields are read in the device's default time zone.
                    cal.setTime(Utils.ISO8601PeriodToDate(nextDeferredChargingDate));
                    RCZManager.getInstance().sendStartChargingRemoteRequestWithTime(startNow, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
                }
            }

            @Override
            public void onError(LRRError error) {
                Logger.get().w(this.getClass(), "LongRangeRemote", "scheduleCharging", error.toString());

                // Every failure path clears the in-process flag and detaches the notification
                // callback before the caller's callback, so a new remote command can start even if
                // the caller's handler throws.
                LongRangeRemote.this.isRemoteInProcess = false;
                RCZManager.getInstance().setRczNotificationCallback(null);

                try {
                    Logger.get().w(this.getClass(), "LongRangeRemote", "connectToMQTTBroker::onError", error.toString());

                    // Exceptions from the caller's handler are caught and logged here, so a
                    // failing handler never propagates back into the connection callback.
                    callback.onFailure(error);

                } catch (Exception e) {
                    Logger.get().e(this.getClass(), "LongRangeRemote", "connectToMQTTBroker::onError", e.toString());
                }
            }

            @Override
            public void onNeedOTP(final LRRNeedOTPCallback otpCallback)
            {
                // The flag stays cleared while the caller is asked for an OTP, because the wait
                // for user input can be long; it is set again only when a code is supplied.
                LongRangeRemote.this.isRemoteInProcess = false;

                try {
                    callback.onNeedOTP(new LRRNeedOTPCallback() {
                        @Override
                        public void onOtpSuccess(String otpCode)
                        {
                            Logger.get().d(this.getClass(), "LongRangeRemote", "connectToMQTTBroker::onOtpSuccess", "OTP= " + otpCode);

                            // The flag is set before the code is forwarded, so the connection that
                            // resumes with it counts as an active remote command.
                            LongRangeRemote.this.isRemoteInProcess = true;

                            otpCallback.onOtpSuccess(otpCode);
                        }

                        @Override
                        public void onOtpError(LRRError error) {
                            // An OTP error ends the command the same way as a connection error:
                            // notification callback detached, flag cleared, then failure reported.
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
     * Same connect-and-send sequence as the immediate variant, but it registers the deferred
     * polling callback with immediateIfAC. The request sent to the vehicle does not carry
     * immediateIfAC; only the polling side receives it.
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

                if (nextDeferredChargingDate == null)
                    RCZManager.getInstance().sendStartChargingRemoteRequestWithTime(startNow, 0, 0);
                else {
                    Calendar cal = Calendar.getInstance();
                    // Same hour-and-minute reduction as the immediate variant: the date part of
                    // nextDeferredChargingDate is dropped.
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
                // Same as the immediate variant: the flag stays cleared while the OTP is pending
                // and is set again on success.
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

}
