package com.obreno.mmx.longrangeremote;

import com.obreno.mmx.longrangeremote.callbacks.LRRConnectCallback;
import com.obreno.mmx.longrangeremote.callbacks.LRRGetLEVHornCallBack;
import com.obreno.mmx.longrangeremote.callbacks.LRRIBigData;
import com.obreno.mmx.longrangeremote.callbacks.LRRNeedOTPCallback;
import com.obreno.mmx.longrangeremote.util.ErrorExtensionsKt;
import com.obreno.mmx.longrangeremote.util.LRRError;
import com.obreno.mmx.longrangeremote.utils.LRRLoggerExtensionsKt;
import com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback;
import com.obreno.mmx.rczconnector.callbacksFacade.RCZCommandCallback;
import com.obreno.mmx.rczconnector.manager.RCZManager;
import com.obreno.mmx.rczconnector.utils.RCZError;
import com.peldeto.mmx.utility.logger.util.Logger;

public class LongRangeRemote implements LRRIBigData {

    private static LongRangeRemote INSTANCE;
    private boolean isRemoteInProcess;
    private Long startCommandDate;

    public void sendHornCommand(final LRRGetLEVHornCallBack callback){
        LRRLoggerExtensionsKt.verbose(this, "sendHornCommand", "");
        if (callback == null){
            LRRLoggerExtensionsKt.warning(this, "sendHornCommand", "callback is null, process cancelled");
            return;
        }

        // A second horn request while one is pending is rejected immediately; the flag is the only
        // guard and is not synchronized, so it assumes calls and callbacks arrive on one thread.
        if (isRemoteInProcess){
            LRRError error = LRRError.CommandOngoing.INSTANCE;
            LRRLoggerExtensionsKt.warning(this, "sendHornCommand", error);
            callback.onFailure(error);
            return;
        }
        // The start time is captured before the flag is set and is read by every completion path
        // to compute elapsed time for the request log; it is not reset on OTP retry, so a retried
        // command reports time since the first attempt.
        startCommandDate = System.currentTimeMillis();
        isRemoteInProcess = true;
        // The RCZ command callback is installed before connecting, so a response arriving right
        // after sendHornCommand is never missed; it replaces any callback previously set on the
        // shared manager.
        RCZManager.getInstance().setRCZCommandCallback(new RCZCommandCallback() {

            @Override
            public void onFailure(RCZError error) {
                LRRLoggerExtensionsKt.debug(this, "sendHornCommand::onFailure", "error: " + error);
                LRRError rrError = ErrorExtensionsKt.toLRRError(error);
                String errorLog = rrError.toString();
                if (error instanceof RCZError.ServerError) {
                    // map known server statuses to horn-specific errors
                    switch (((RCZError.ServerError) error).getStatus()) {
                        // Server status 2329 is reported to the caller as HornSevNotStopError; the
                        // log line gets a "0: " prefix plus the server body instead of the generic
                        // error text.
                        case 2329:
                            errorLog = "0: " + ((RCZError.ServerError) error).getBody();
                            rrError = LRRError.HornSevNotStopError.INSTANCE;
                            break;
                        // Server status 2358 becomes HornTimeError, logged with a "1: " prefix;
                        // any other status keeps the generic mapping from toLRRError.
                        case 2358:
                            errorLog = "1: " + ((RCZError.ServerError) error).getBody();
                            rrError = LRRError.HornTimeError.INSTANCE;
                            break;
                        default:
                            break;
                    }
                }
                long totalTimeToCompleteActionInMs = System.currentTimeMillis() - startCommandDate;
                // The failure is logged under the correlation id saved by the most recent
                // onSuccess, which may belong to an earlier command if this one failed before
                // receiving an id.
                RCZManager.getInstance().sendLogsForRequestWithCorrelationId(lastCorrelationId, false,
                        errorLog, totalTimeToCompleteActionInMs, startCommandDate, R.string.resource_horn, 0L);
                // The flag is cleared before notifying the caller so the caller can start a new
                // command from inside onFailure.
                isRemoteInProcess = false;
                // Caller exceptions are caught so a faulty callback cannot break the RCZ callback
                // chain.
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
                    // The id is stored only after the caller's onSuccess returns normally; if the
                    // caller throws, later logs use the previous id.
                    lastCorrelationId = correlationID;
                } catch (Exception e) {
                    LRRLoggerExtensionsKt.error(this, "sendHornCommand::onFailure", "Exception thrown onSuccess", e);
                }
            }

            @Override
            public void onResult(boolean result) {
                LRRLoggerExtensionsKt.debug(this, "sendHornCommand::onResult", "result: " + result);
                long totalTimeToCompleteActionInMs = System.currentTimeMillis() - startCommandDate;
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
                // The flag is released while waiting for the user's OTP, so another command may
                // start in that window.
                isRemoteInProcess = false;
                try {
                    callback.onNeedOTP(new LRRNeedOTPCallback() {

                        @Override
                        public void onOtpSuccess(String OTP) {
                            LRRLoggerExtensionsKt.debug(this, "sendHornCommand::onNeedOTP::onOtpSuccess", "");
                            // The flag is taken again for the retry, which resends the horn
                            // command with the OTP directly rather than reconnecting.
                            isRemoteInProcess = true;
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
        // Connecting to the broker happens only after the callback is set; on a successful
        // connection the horn command is sent without an OTP.
        connectToMQTTBroker(new LRRConnectCallback() {
            @Override
            public void onSuccess() {
                LRRLoggerExtensionsKt.debug(this, "sendHornCommand::onNeedOTP", "");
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
                // The connection itself may require an OTP; the same release-then-retake flag
                // handling applies, and the OTP is passed back to the connect flow.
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

}
