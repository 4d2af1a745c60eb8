/*
 * Finishes a retry of the manager's lastRemoteRequest after a new access token has been requested.
 * Every handler first sets canRetrySendingRemote to false. On success, the request is re-keyed:
 * its old entries are removed, the new token is set, the message is cleared, a new correlation id
 * is generated and the request is sent again. On a token error or an OTP demand, the pending
 * listener is failed and lastRemoteRequest and lastSentMessage are cleared. Each handler reads
 * lastRemoteRequest without a null check, so it must be set before the token request returns.
 */
package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.hutokenmanager.callbacks.RCZNeedOTPCallback;
import com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback;
import com.obreno.mmx.hutokenmanager.manager.models.HUTError;
import com.obreno.mmx.rczconnector.callbacksFacade.RCZCommandCallback;
import com.obreno.mmx.rczconnector.utils.ErrorExtensionsKt;
import com.obreno.mmx.rczconnector.utils.RCZError;
import com.peldeto.mmx.utility.logger.util.Logger;

import java.util.Objects;

class RetryTokenCallback
implements RCZTokenCallback {
    final RCZManager manager;

    RetryTokenCallback(RCZManager manager) {
        this.manager = manager;
    }

    @Override
    public void onRCZTokenSuccess(String token) {
        this.manager.canRetrySendingRemote = false;
        // Both map entries are removed using the id read before updateCorrelationId runs, so the
        // entries stored under the first attempt's id are dropped.
        this.manager.remoteRequestList.remove(this.manager.lastRemoteRequest.getCorrelationId());
        this.manager.remoteRequestListenerList.remove(this.manager.lastRemoteRequest.getCorrelationId());
        this.manager.lastRemoteRequest.setAccessToken(token);
        this.manager.lastRemoteRequest.setMessage(null);
        this.manager.lastRemoteRequest.updateCorrelationId();
        Logger.get().d(RCZManager.class, "RCZConnector", "retrySendRemoteRequest", "remote request to retry:" + String.valueOf(this.manager.lastRemoteRequest));
        this.manager.sendRemoteRequest(this.manager.lastRemoteRequest);
        // Only the manager's general callback learns the new correlation id. The per-request
        // listener removed above is not registered again here.
        if (this.manager.callback == null) {
        } else {
            RCZCommandCallback rczCommandCallback = this.manager.callback;
            String correlationId = this.manager.lastRemoteRequest.getCorrelationId();
            rczCommandCallback.onSuccess(correlationId);
        }
    }

    @Override
    public void onRCZTokenError(HUTError error) {
        this.manager.canRetrySendingRemote = false;
        // The listener stored under the current id receives the converted HUTError and is then
        // removed from the map. The entry in remoteRequestList is left in place on this path.
        if (!this.manager.remoteRequestListenerList.containsKey(this.manager.lastRemoteRequest.getCorrelationId())) {
        } else {
            RCZCommandCallback correlationCallback = Objects.requireNonNull(this.manager.remoteRequestListenerList.get(this.manager.lastRemoteRequest.getCorrelationId()));
            correlationCallback.onFailure(ErrorExtensionsKt.toRCZError(error));
            this.manager.remoteRequestListenerList.remove(this.manager.lastRemoteRequest.getCorrelationId());
        }
        // Clearing both fields ends the retry. Any later retry handling needs a new
        // lastRemoteRequest.
        this.manager.lastRemoteRequest = null;
        this.manager.lastSentMessage = null;
    }

    @Override
    public void onNeedOTP(RCZNeedOTPCallback rczNeedOTPCallback) {
        this.manager.canRetrySendingRemote = false;
        // An OTP demand is not followed during a retry. The listener receives NeedStrongAuth
        // instead.
        if (!this.manager.remoteRequestListenerList.containsKey(this.manager.lastRemoteRequest.getCorrelationId())) {
        } else {
            RCZCommandCallback correlationCallback = Objects.requireNonNull(this.manager.remoteRequestListenerList.get(this.manager.lastRemoteRequest.getCorrelationId()));
            RCZError.NeedStrongAuth needStrongAuth = RCZError.NeedStrongAuth.INSTANCE;
            correlationCallback.onFailure(needStrongAuth);
            this.manager.remoteRequestListenerList.remove(this.manager.lastRemoteRequest.getCorrelationId());
        }
        // Unlike the token error path, the request entry is also removed from remoteRequestList
        // here.
        if (!this.manager.remoteRequestList.containsKey(this.manager.lastRemoteRequest.getCorrelationId())) {
        } else {
            this.manager.remoteRequestList.remove(this.manager.lastRemoteRequest.getCorrelationId());
        }
        this.manager.lastRemoteRequest = null;
        this.manager.lastSentMessage = null;
    }
}
