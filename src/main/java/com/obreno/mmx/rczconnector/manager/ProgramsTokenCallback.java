/*
 * Sends a preconditioning request for which an OTP is already known. When the token manager asks
 * for an OTP, the stored one is answered at once and the caller is not prompted. On success the
 * request gets its token and topic, is recorded as the manager's last request and message, sent,
 * and its correlation ID reported. Token errors go to the manager's callback when one is set.
 */
package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.hutokenmanager.callbacks.RCZNeedOTPCallback;
import com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback;
import com.obreno.mmx.hutokenmanager.manager.models.HUTError;
import com.obreno.mmx.longrangeremote.R;
import com.obreno.mmx.rczconnector.bo.preconditioning.PreconditioningRemoteRequest;
import com.obreno.mmx.rczconnector.bo.preconditioning.PreconditioningRequestData;
import com.obreno.mmx.rczconnector.utils.ErrorExtensionsKt;

class ProgramsTokenCallback implements RCZTokenCallback {
    final RCZManager manager;

    final PreconditioningRemoteRequest preconditioningRemoteRequest;

    final PreconditioningRequestData programs;

    /**
     * Passed on unchanged, with no check, so a null or wrong OTP reaches the token manager as is.
     */
    final String otp;

    ProgramsTokenCallback(RCZManager manager, PreconditioningRemoteRequest preconditioningRemoteRequest, PreconditioningRequestData programs, String otp) {
        this.manager = manager;
        this.otp = otp;
        this.preconditioningRemoteRequest = preconditioningRemoteRequest;
        this.programs = programs;
    }

    @Override
    public void onRCZTokenSuccess(String token) {
        this.preconditioningRemoteRequest.setAccessToken(token);
        this.preconditioningRemoteRequest.setTopic(this.manager.context.getString(R.string.resource_preconditioning));
        // Recorded after the token and topic are set and before sending, so lastSentMessage
        // matches what is sent.
        this.manager.lastRemoteRequest = this.preconditioningRemoteRequest;
        this.manager.lastSentMessage = this.preconditioningRemoteRequest.getMessage();
        this.manager.sendRemoteRequest(this.preconditioningRemoteRequest);
        // Success means only that the request was handed to sendRemoteRequest; no vehicle reply is
        // awaited here.
        if (this.manager.callback != null) {
            this.manager.callback.onSuccess(this.preconditioningRemoteRequest.getCorrelationId());
        }
    }

    @Override
    public void onRCZTokenError(HUTError error) {
        if (this.manager.callback != null) {
            this.manager.callback.onFailure(ErrorExtensionsKt.toRCZError(error));
        }
    }

    @Override
    public void onNeedOTP(RCZNeedOTPCallback callback) {
        // The OTP given to the send answers the token manager's request.
        callback.onOtpSuccess(this.otp);
    }
}
