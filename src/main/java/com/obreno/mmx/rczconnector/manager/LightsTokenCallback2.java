/*
 * Handles the token manager's answer for a lights request whose OTP was supplied up front. On a
 * token the request receives it and the lights topic, becomes the manager's last request and
 * message, is sent, and its correlation id is reported; token errors are mapped with toRCZError.
 * An OTP demand is met directly with the stored OTP instead of involving the app.
 */
package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.hutokenmanager.callbacks.RCZNeedOTPCallback;
import com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback;
import com.obreno.mmx.hutokenmanager.manager.models.HUTError;
import com.obreno.mmx.longrangeremote.R;
import com.obreno.mmx.rczconnector.bo.lights.LightsRemoteRequest;
import com.obreno.mmx.rczconnector.callbacksFacade.RCZCommandCallback;
import com.obreno.mmx.rczconnector.utils.ErrorExtensionsKt;

class LightsTokenCallback2 implements RCZTokenCallback {
    final LightsRemoteRequest $lightsRemoteRequest;
    final RCZManager manager;
    /**
     * OTP passed to the constructor; used only to answer onNeedOTP.
     */
    final String otp;

    LightsTokenCallback2(RCZManager manager, LightsRemoteRequest request, String otp) {
        this.manager = manager;
        this.otp = otp;
        this.$lightsRemoteRequest = request;
    }

    @Override
    public void onRCZTokenSuccess(String clientSideToken) {
        this.$lightsRemoteRequest.setAccessToken(clientSideToken);
        this.$lightsRemoteRequest.setTopic(this.manager.context.getString(R.string.resource_lights));
        this.manager.lastRemoteRequest = this.$lightsRemoteRequest;
        this.manager.lastSentMessage = this.$lightsRemoteRequest.getMessage();
        this.manager.sendRemoteRequest(this.$lightsRemoteRequest);
        // Success is reported after sendRemoteRequest returns; with no callback set, neither
        // success nor failure is reported.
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
        // The OTP given to the send answers the token manager's request.
        rczNeedOtpCallback.onOtpSuccess(this.otp);
    }
}
