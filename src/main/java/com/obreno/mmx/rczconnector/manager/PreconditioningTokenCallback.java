/*
 * Finishes a preconditioning command once its RCZ token is ready. The prepared request receives
 * the token and the preconditioning topic, is recorded on the manager as the last request and
 * message, and is then sent. The correlation ID goes to the manager's callback. Token errors and
 * OTP demands are relayed to that callback only when one is set.
 */
package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.hutokenmanager.callbacks.RCZNeedOTPCallback;
import com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback;
import com.obreno.mmx.hutokenmanager.manager.models.HUTError;
import com.obreno.mmx.longrangeremote.R;
import com.obreno.mmx.rczconnector.bo.preconditioning.PreconditioningRemoteRequest;
import com.obreno.mmx.rczconnector.bo.preconditioning.PreconditioningRequestData;
import com.obreno.mmx.rczconnector.utils.ErrorExtensionsKt;

class PreconditioningTokenCallback implements RCZTokenCallback {
    final RCZManager manager;

    final PreconditioningRemoteRequest preconditioningRemoteRequest;

    final PreconditioningRequestData programs;

    PreconditioningTokenCallback(RCZManager manager, PreconditioningRemoteRequest preconditioningRemoteRequest, PreconditioningRequestData programs) {
        this.manager = manager;
        this.preconditioningRemoteRequest = preconditioningRemoteRequest;
        this.programs = programs;
    }

    @Override
    public void onRCZTokenSuccess(String token) {
        // Token and topic must be set before getMessage is read below, so the recorded message
        // contains both.
        this.preconditioningRemoteRequest.setAccessToken(token);
        this.preconditioningRemoteRequest.setTopic(this.manager.context.getString(R.string.resource_preconditioning));
        // The request is recorded before sendRemoteRequest, so the manager already holds it while
        // the send runs.
        this.manager.lastRemoteRequest = this.preconditioningRemoteRequest;
        this.manager.lastSentMessage = this.preconditioningRemoteRequest.getMessage();
        this.manager.sendRemoteRequest(this.preconditioningRemoteRequest);
        // onSuccess fires right after the hand-off to sendRemoteRequest, not on a vehicle reply,
        // and carries the request's correlation ID.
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
        if (this.manager.callback != null) {
            // The token manager's OTP callback is not kept; PreconditioningOtpCallback receives
            // only this object.
            this.manager.callback.onNeedOTP(new PreconditioningOtpCallback(this));
        }
    }
}
