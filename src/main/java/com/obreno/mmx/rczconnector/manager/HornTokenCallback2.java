/*
 * Handles the token manager's answer for a horn request that was started with an OTP already
 * known. Success and error paths match HornTokenCallback: the request gets the token and the horn
 * topic, is stored on the manager, is sent, and its correlation id is reported; token errors go
 * through toRCZError. An OTP demand is answered at once with the stored OTP, so the app is not
 * asked again.
 */
package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.hutokenmanager.callbacks.RCZNeedOTPCallback;
import com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback;
import com.obreno.mmx.hutokenmanager.manager.models.HUTError;
import com.obreno.mmx.longrangeremote.R;
import com.obreno.mmx.rczconnector.bo.horn.HornRemoteRequest;
import com.obreno.mmx.rczconnector.utils.ErrorExtensionsKt;

class HornTokenCallback2 implements RCZTokenCallback {
    final HornRemoteRequest $hornRemoteRequest;
    final RCZManager manager;
    /**
     * OTP given to the constructor; it answers any OTP demand that the token manager raises for
     * this request.
     */
    final String otp;

    HornTokenCallback2(RCZManager manager, HornRemoteRequest request, String otp) {
        this.manager = manager;
        this.otp = otp;
        this.$hornRemoteRequest = request;
    }

    @Override
    public void onRCZTokenSuccess(String otaToken) {
        this.$hornRemoteRequest.setAccessToken(otaToken);
        this.$hornRemoteRequest.setTopic(this.manager.context.getString(R.string.resource_horn));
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
        // The OTP given to the send answers the token manager's request.
        rczNeedOtpCallback.onOtpSuccess(this.otp);
    }
}
