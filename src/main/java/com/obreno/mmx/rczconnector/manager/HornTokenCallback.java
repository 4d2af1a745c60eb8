/*
 * Handles the token manager's answer for a horn request: on a token it stamps the request with the
 * token and the horn topic, records it on the manager, sends it and reports its correlation id.
 * Token errors are converted with toRCZError; an OTP demand is passed to the app's callback as a
 * HornOtpCallback, whose answer re-enters the manager through sendHornCommand. Without a manager
 * callback, nothing is reported.
 */
package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.hutokenmanager.callbacks.RCZNeedOTPCallback;
import com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback;
import com.obreno.mmx.hutokenmanager.manager.models.HUTError;
import com.obreno.mmx.longrangeremote.R;
import com.obreno.mmx.rczconnector.bo.horn.HornRemoteRequest;
import com.obreno.mmx.rczconnector.utils.ErrorExtensionsKt;

class HornTokenCallback implements RCZTokenCallback {
    final HornRemoteRequest $hornRemoteRequest;
    final RCZManager manager;

    HornTokenCallback(RCZManager manager, HornRemoteRequest request) {
        this.manager = manager;
        this.$hornRemoteRequest = request;
    }

    @Override
    public void onRCZTokenSuccess(String otaToken) {
        this.$hornRemoteRequest.setAccessToken(otaToken);
        this.$hornRemoteRequest.setTopic(this.manager.context.getString(R.string.resource_horn));
        // Recorded before the send, so the manager already holds this request and its message
        // while sendRemoteRequest runs.
        this.manager.lastRemoteRequest = this.$hornRemoteRequest;
        this.manager.lastSentMessage = this.$hornRemoteRequest.getMessage();
        this.manager.sendRemoteRequest(this.$hornRemoteRequest);
        if (this.manager.callback == null) {
        } else {
            this.manager.callback.onSuccess(this.$hornRemoteRequest.getCorrelationId());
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
    public void onNeedOTP(RCZNeedOTPCallback rczNeedOtpCallback) {
        if (this.manager.callback == null) {
        } else {
            this.manager.callback.onNeedOTP(new HornOtpCallback(this));
        }
    }
}
