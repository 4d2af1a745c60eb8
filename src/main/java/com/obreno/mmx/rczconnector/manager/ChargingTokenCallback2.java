/*
 * Handles a token fetch for a charging request that already has a one-time password. A token fills
 * in the charging topic, and the request and its message are stored on the manager as the last
 * ones before it is sent. The correlation id is reported only when a manager callback is set.
 * Token errors become RCZ errors, and any OTP prompt is answered at once with the stored code
 * instead of reaching the app.
 */
package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.hutokenmanager.callbacks.RCZNeedOTPCallback;
import com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback;
import com.obreno.mmx.hutokenmanager.manager.models.HUTError;
import com.obreno.mmx.longrangeremote.R;
import com.obreno.mmx.rczconnector.bo.charging.ChargingRemoteRequest;
import com.obreno.mmx.rczconnector.callbacksFacade.RCZCommandCallback;
import com.obreno.mmx.rczconnector.utils.ErrorExtensionsKt;

class ChargingTokenCallback2 implements RCZTokenCallback {
    final RCZManager manager;
    final ChargingRemoteRequest chargingRemoteRequest;
    final int hour;
    final int minute;
    final boolean startNow;
    /**
     * This is the code given with the send; it answers OTP prompts without asking the user again.
     */
    final String otp;

    ChargingTokenCallback2(RCZManager manager, ChargingRemoteRequest chargingRemoteRequest, boolean startNow, int hour, int minute, String otp) {
        this.manager = manager;
        this.otp = otp;
        this.chargingRemoteRequest = chargingRemoteRequest;
        this.startNow = startNow;
        this.hour = hour;
        this.minute = minute;
    }

    @Override
    public void onRCZTokenSuccess(String rczToken) {
        this.chargingRemoteRequest.setAccessToken(rczToken);
        ChargingRemoteRequest chargingRemoteRequest = this.chargingRemoteRequest;
        chargingRemoteRequest.setTopic(this.manager.context.getString(R.string.resource_charging));
        // The last request and message are set before sending, so they reflect this request even
        // when no callback is registered.
        this.manager.lastRemoteRequest = this.chargingRemoteRequest;
        this.manager.lastSentMessage = this.chargingRemoteRequest.getMessage();
        this.manager.sendRemoteRequest(this.chargingRemoteRequest);
        // With no callback, the request is still sent; only the success report is skipped.
        if (this.manager.callback == null) {
        } else {
            RCZCommandCallback commandCallback = this.manager.callback;
            ChargingRemoteRequest chargingRemoteRequest2 = this.chargingRemoteRequest;
            String correlationId = chargingRemoteRequest2.getCorrelationId();
            commandCallback.onSuccess(correlationId);
        }
    }

    @Override
    public void onRCZTokenError(HUTError hutError) {
        if (this.manager.callback == null) {
        } else {
            this.manager.callback.onFailure(ErrorExtensionsKt.toRCZError(hutError));
        }
    }

    @Override
    public void onNeedOTP(RCZNeedOTPCallback needOTPCallback) {
        // The OTP given to the send answers the token manager's request.
        needOTPCallback.onOtpSuccess(this.otp);
    }
}
