/*
 * Receives the result of a token fetch for a charging request. On success, it fills in the token
 * and the charging topic and records the request and its message on the manager as the last ones.
 * It then sends the request and reports its correlation id. Token errors are converted to an RCZ
 * error, and an OTP prompt is passed on to the app's callback.
 */
package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.hutokenmanager.callbacks.RCZNeedOTPCallback;
import com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback;
import com.obreno.mmx.hutokenmanager.manager.models.HUTError;
import com.obreno.mmx.longrangeremote.R;
import com.obreno.mmx.rczconnector.bo.charging.ChargingRemoteRequest;
import com.obreno.mmx.rczconnector.utils.ErrorExtensionsKt;

class ChargingTokenCallback implements RCZTokenCallback {
    final RCZManager manager;
    final ChargingRemoteRequest chargingRemoteRequest;
    /**
     * The hour, minute and startNow values are kept so that an OTP answer can restart the send
     * with the same timing.
     */
    final int hour;
    final int minute;
    final boolean startNow;

    ChargingTokenCallback(RCZManager manager, ChargingRemoteRequest chargingRemoteRequest, boolean startNow, int hour, int minute) {
        this.manager = manager;
        this.chargingRemoteRequest = chargingRemoteRequest;
        this.startNow = startNow;
        this.hour = hour;
        this.minute = minute;
    }

    @Override
    public void onRCZTokenSuccess(String rczToken) {
        this.chargingRemoteRequest.setAccessToken(rczToken);
        this.chargingRemoteRequest.setTopic(this.manager.context.getString(R.string.resource_charging));
        this.manager.lastRemoteRequest = this.chargingRemoteRequest;
        this.manager.lastSentMessage = this.chargingRemoteRequest.getMessage();
        this.manager.sendRemoteRequest(this.chargingRemoteRequest);
        this.manager.callback.onSuccess(this.chargingRemoteRequest.getCorrelationId());
    }

    @Override
    public void onRCZTokenError(HUTError hutError) {
        this.manager.callback.onFailure(ErrorExtensionsKt.toRCZError(hutError));
    }

    @Override
    public void onNeedOTP(RCZNeedOTPCallback needOTPCallback) {
        if (needOTPCallback == null) {
        } else {
            // The token manager's own OTP callback is not handed on. The app answers through
            // ChargingOtpCallback, which starts a new send with the code.
            this.manager.callback.onNeedOTP(new ChargingOtpCallback(this));
        }
    }
}
