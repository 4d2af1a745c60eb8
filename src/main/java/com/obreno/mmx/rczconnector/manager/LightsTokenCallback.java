/*
 * Handles the token manager's answer for a lights request. A token is written into the request
 * together with the lights topic read from the resource_lights string; the request is then stored
 * as the manager's last request, sent, and its correlation id passed to onSuccess. Token errors
 * are mapped with toRCZError, and an OTP demand is forwarded to the app's callback wrapped in a
 * LightsOtpCallback that later calls sendWarningCommand.
 */
package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.hutokenmanager.callbacks.RCZNeedOTPCallback;
import com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback;
import com.obreno.mmx.hutokenmanager.manager.models.HUTError;
import com.obreno.mmx.longrangeremote.R;
import com.obreno.mmx.rczconnector.bo.lights.LightsRemoteRequest;
import com.obreno.mmx.rczconnector.callbacksFacade.RCZCommandCallback;
import com.obreno.mmx.rczconnector.utils.ErrorExtensionsKt;

class LightsTokenCallback implements RCZTokenCallback {
    final LightsRemoteRequest $lightsRemoteRequest;
    final RCZManager manager;

    LightsTokenCallback(RCZManager manager, LightsRemoteRequest request) {
        this.manager = manager;
        this.$lightsRemoteRequest = request;
    }

    @Override
    public void onRCZTokenSuccess(String clientSideToken) {
        this.$lightsRemoteRequest.setAccessToken(clientSideToken);
        this.$lightsRemoteRequest.setTopic(this.manager.context.getString(R.string.resource_lights));
        // Stored before sendRemoteRequest, so lastRemoteRequest and lastSentMessage already
        // describe this request during the send.
        this.manager.lastRemoteRequest = this.$lightsRemoteRequest;
        this.manager.lastSentMessage = this.$lightsRemoteRequest.getMessage();
        this.manager.sendRemoteRequest(this.$lightsRemoteRequest);
        if (this.manager.callback == null) {
        } else {
            RCZCommandCallback commandCallback = this.manager.callback;
            LightsRemoteRequest lightsRemoteRequest = this.$lightsRemoteRequest;
            String correlationId = lightsRemoteRequest.getCorrelationId();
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
    public void onNeedOTP(RCZNeedOTPCallback rczNeedOtpCallback) {
        // With no manager callback set, the OTP demand reaches nobody and nothing further is
        // called for this command.
        if (this.manager.callback == null) {
        } else {
            this.manager.callback.onNeedOTP(new LightsOtpCallback(this));
        }
    }
}
