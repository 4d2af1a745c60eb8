package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.hutokenmanager.callbacks.RCZNeedOTPCallback;
import com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback;
import com.obreno.mmx.hutokenmanager.manager.models.HUTError;
import com.obreno.mmx.rczconnector.callbacksFacade.RCZCommandCallback;
import com.obreno.mmx.rczconnector.utils.ErrorExtensionsKt;
import com.obreno.mmx.rczconnector.utils.RCZError;
import com.peldeto.mmx.utility.logger.util.Logger;

import java.util.Objects;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

/**
 * Token callback for retrying a remote request after its token was refreshed; each outcome clears
 * the retry-in-progress flag first.
 */
class RetryTokenCallback
implements RCZTokenCallback {
    private static transient boolean[] $jacocoData;
    final RCZManager manager;

    RetryTokenCallback(RCZManager manager) {
        boolean[] probes = $jacocoInit();
        this.manager = manager;
        probes[0] = true;
    }

    @Override
    public void onRCZTokenSuccess(String token) {
        boolean[] probes = $jacocoInit();
        this.manager.canRetrySendingRemote = false;
        probes[1] = true;
        // Both correlation maps drop the old id before it is regenerated, otherwise entries keyed
        // by the stale id would never be removed.
        this.manager.remoteRequestList.remove(this.manager.lastRemoteRequest.getCorrelationId());
        probes[2] = true;
        this.manager.remoteRequestListenerList.remove(this.manager.lastRemoteRequest.getCorrelationId());
        probes[3] = true;
        this.manager.lastRemoteRequest.setAccessToken(token);
        probes[4] = true;
        // The previous message is cleared so the retried request is built afresh with the new
        // token and correlation id.
        this.manager.lastRemoteRequest.setMessage(null);
        probes[5] = true;
        // The new correlation id must be set before sending, and is the id later given to the
        // command callback.
        this.manager.lastRemoteRequest.updateCorrelationId();
        probes[6] = true;
        Logger.get().d(RCZManager.class, "RCZConnector", "retrySendRemoteRequest", "remote request to retry:" + String.valueOf(this.manager.lastRemoteRequest));
        probes[7] = true;
        this.manager.sendRemoteRequest(this.manager.lastRemoteRequest);
        probes[8] = true;
        if (this.manager.callback == null) {
            probes[9] = true;
        } else {
            probes[10] = true;
            RCZCommandCallback rczCommandCallback = this.manager.callback;
            probes[11] = true;
            String correlationId = this.manager.lastRemoteRequest.getCorrelationId();
            probes[12] = true;
            // The command callback receives the new correlation id, not the one the request first
            // had.
            rczCommandCallback.onSuccess(correlationId);
            probes[13] = true;
        }
        probes[14] = true;
    }

    @Override
    public void onRCZTokenError(HUTError error) {
        boolean[] probes = $jacocoInit();
        this.manager.canRetrySendingRemote = false;
        probes[15] = true;
        // Only a request still awaiting a result is failed, and its entry is removed so it is not
        // reported twice.
        if (!this.manager.remoteRequestListenerList.containsKey(this.manager.lastRemoteRequest.getCorrelationId())) {
            probes[16] = true;
        } else {
            probes[17] = true;
            RCZCommandCallback correlationCallback = Objects.requireNonNull(this.manager.remoteRequestListenerList.get(this.manager.lastRemoteRequest.getCorrelationId()));
            probes[18] = true;
            correlationCallback.onFailure(ErrorExtensionsKt.toRCZError(error));
            probes[19] = true;
            this.manager.remoteRequestListenerList.remove(this.manager.lastRemoteRequest.getCorrelationId());
            probes[20] = true;
        }
        // The pending request and its related state are cleared after the failure, so a later
        // retry cannot reuse them.
        this.manager.lastRemoteRequest = null;
        probes[21] = true;
        this.manager.lastSentMessage = null;
        probes[22] = true;
    }

    @Override
    public void onNeedOTP(RCZNeedOTPCallback rczNeedOTPCallback) {
        boolean[] probes = $jacocoInit();
        this.manager.canRetrySendingRemote = false;
        probes[23] = true;
        // A retry that asks for an OTP is not resolved here; the waiting caller gets
        // NeedStrongAuth instead.
        if (!this.manager.remoteRequestListenerList.containsKey(this.manager.lastRemoteRequest.getCorrelationId())) {
            probes[24] = true;
        } else {
            probes[25] = true;
            RCZCommandCallback correlationCallback = Objects.requireNonNull(this.manager.remoteRequestListenerList.get(this.manager.lastRemoteRequest.getCorrelationId()));
            RCZError.NeedStrongAuth needStrongAuth = RCZError.NeedStrongAuth.INSTANCE;
            probes[26] = true;
            correlationCallback.onFailure(needStrongAuth);
            probes[27] = true;
            this.manager.remoteRequestListenerList.remove(this.manager.lastRemoteRequest.getCorrelationId());
            probes[28] = true;
        }
        // The retry entry is also dropped so the request is not retried again under this
        // correlation id.
        if (!this.manager.remoteRequestList.containsKey(this.manager.lastRemoteRequest.getCorrelationId())) {
            probes[29] = true;
        } else {
            probes[30] = true;
            this.manager.remoteRequestList.remove(this.manager.lastRemoteRequest.getCorrelationId());
            probes[31] = true;
        }
        // The request is discarded in the same way as on a token error.
        this.manager.lastRemoteRequest = null;
        probes[32] = true;
        this.manager.lastSentMessage = null;
        probes[33] = true;
    }

    private static boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes == null) {
            boolean[] loaded;
            $jacocoData = loaded = Offline.getProbes(6024242228937279482L, "com/obreno/mmx/rczconnector/manager/RCZManager$24", 34);
            return loaded;
        }
        return probes;
    }
}
