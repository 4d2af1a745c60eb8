/*
 * Carries a wake-up request through the token step. On a token it stamps the token and the wake-up
 * topic onto the held request, records it on the manager as the last request and message, sends
 * it, and reports its correlation id to the manager's command callback. Every token error is
 * converted and reported; an OTP request is passed on to the app, and the OTP it returns goes to
 * sendWakeUpRemoteRequest. Nothing is reported when manager.callback is null.
 */
package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.authent.AMError;
import com.obreno.mmx.hutokenmanager.callbacks.RCZNeedOTPCallback;
import com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback;
import com.obreno.mmx.hutokenmanager.manager.models.HUTError;
import com.obreno.mmx.longrangeremote.R;
import com.obreno.mmx.rczconnector.bo.wakeup.WakeUpRemoteRequest;
import com.obreno.mmx.rczconnector.callbacksFacade.RCZCommandCallback;
import com.obreno.mmx.rczconnector.utils.ErrorExtensionsKt;
import com.obreno.mmx.rczconnector.utils.RCZError;

class WakeUpTokenCallback implements RCZTokenCallback {
    final RCZManager manager;

    final WakeUpRemoteRequest wakeUpRemoteRequest;

    WakeUpTokenCallback(RCZManager paramManager, WakeUpRemoteRequest paramWakeUpRemoteRequest)
    {
        this.manager = paramManager;
        this.wakeUpRemoteRequest = paramWakeUpRemoteRequest;
    }

    public void onRCZTokenSuccess(String accessToken)
    {
        // Both setters run before the request is stored and sent, so the manager keeps the
        // finished request.
        this.wakeUpRemoteRequest.setAccessToken(accessToken);
        this.wakeUpRemoteRequest.setTopic(this.manager.context.getString(R.string.resource_wake_up));
        this.manager.lastRemoteRequest = this.wakeUpRemoteRequest;
        this.manager.lastSentMessage = this.wakeUpRemoteRequest.getMessage();
        this.manager.sendRemoteRequest(this.wakeUpRemoteRequest);
        if (this.manager.callback == null) {
        } else {
            RCZCommandCallback callback = this.manager.callback;
            callback.onSuccess(this.wakeUpRemoteRequest.getCorrelationId());
        }
    }

    public void onRCZTokenError(HUTError error)
    {
        // There is no action filter here: every token error reaches the command callback.
        if (this.manager.callback == null) {
        } else {
            this.manager.callback.onFailure(ErrorExtensionsKt.toRCZError(error));
        }
    }

    public void onNeedOTP(RCZNeedOTPCallback otpCallback)
    {
        if (this.manager.callback == null) {
        } else {
            this.manager.callback.onNeedOTP(new com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback()
            {
                public void onOtpSuccess(String otp)
                {
                    manager.sendWakeUpRemoteRequest(otp);
                }

                public void onOtpError(AMError error)
                {
                    if (manager.callback == null) {
                    } else {
                        // OTP failures are wrapped as AuthentComponentError rather than converted
                        // from a HUTError.
                        manager.callback.onFailure(new RCZError.AuthentComponentError(error));
                    }
                }
            });
        }
    }

}
