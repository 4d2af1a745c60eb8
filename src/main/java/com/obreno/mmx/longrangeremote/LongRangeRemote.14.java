package com.obreno.mmx.longrangeremote;

import com.obreno.mmx.longrangeremote.callbacks.LRRConnectCallback;
import com.obreno.mmx.longrangeremote.callbacks.LRRIBigData;
import com.obreno.mmx.longrangeremote.callbacks.LRRNeedOTPCallback;
import com.obreno.mmx.longrangeremote.callbacks.LRRResultWithInfoRczCallback;
import com.obreno.mmx.longrangeremote.enums.PollingType;
import com.obreno.mmx.longrangeremote.util.ErrorExtensionsKt;
import com.obreno.mmx.longrangeremote.util.LRRError;
import com.obreno.mmx.longrangeremote.utils.LRRLoggerExtensionsKt;
import com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback;
import com.obreno.mmx.rczconnector.callbacksFacade.RCZCommandCallback;
import com.obreno.mmx.rczconnector.manager.RCZManager;
import com.obreno.mmx.rczconnector.utils.RCZError;
import com.peldeto.mmx.utility.logger.util.Logger;

public class LongRangeRemote implements LRRIBigData {

    /**
     * Registers the command callback before connecting, so responses to the wake-up request sent
     * after the connect always reach this handler; it replaces any callback set earlier on the
     * shared RCZManager.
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

                resultWithInfoCallback.onFailure(ErrorExtensionsKt.toLRRError(error));
            }

            @Override
            public void onSuccess(final String correlationId) {
                if (resultWithInfoCallback == null) {
                    return;
                }

                resultWithInfoCallback.onSuccess(correlationId);

                // Stored only after the caller is notified, and skipped entirely when the caller
                // passed a null callback.
                lastCorrelationId = correlationId;
            }

            @Override
            public void onResult(boolean result) {
                if (resultWithInfoCallback == null) {
                    return;
                }

                // Hands the boolean result to polling under WAKE_UP, which then reports to the
                // same caller callback.
                poll(PollingType.WAKE_UP, result, resultWithInfoCallback);
            }

            @Override
            public void onNeedOTP(RCZNeedOTPCallback needOTPCallback) {
                // Marks the remote as not in process while waiting for the user's OTP; it is set
                // back to true only when the OTP succeeds.
                bRemoteInProcess = false;
                if (resultWithInfoCallback == null) {
                    return;
                }
                resultWithInfoCallback.onNeedOTP(new LRRNeedOTPCallback() {
                    @Override
                    public void onOtpSuccess(String otpToken) {
                        bRemoteInProcess = true;
                        // After a successful OTP the wake-up request is sent again directly,
                        // without reconnecting, relying on the connection already made.
                        RCZManager.getInstance().sendWakeUpRemoteRequest();
                    }

                    @Override
                    public void onOtpError(LRRError error) {
                        resultWithInfoCallback.onFailure(error);
                    }
                });
            }
        });

        // The wake-up request is sent only once the broker connection succeeds.
        connectToMQTTBroker(new LRRConnectCallback() {

            @Override
            public void onSuccess() {

                Logger.get().v(getClass(), "LongRangeRemote", "sendWakeUpCommand", "sendWakeUpRemoteRequest");
                RCZManager.getInstance().sendWakeUpRemoteRequest();
            }

            @Override
            public void onError(LRRError error) {

                Logger.get().w(getClass(), "LongRangeRemote", "sendWakeUpCommand", error.toString());
                // Unlike the command callback above, these connect handlers do not check for a
                // null callback.
                resultWithInfoCallback.onFailure(error);

            }

            @Override
            public void onNeedOTP(LRRNeedOTPCallback lrrNeedOTPCallback) {
                bRemoteInProcess = false;
                resultWithInfoCallback.onNeedOTP(new LRRNeedOTPCallback() {
                    @Override
                    public void onOtpSuccess(String otpToken) {
                        bRemoteInProcess = true;
                        // Passes the OTP token back to the connect flow so it can resume the
                        // connection.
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
