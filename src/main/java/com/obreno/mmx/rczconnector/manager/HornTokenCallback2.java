package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.hutokenmanager.callbacks.RCZNeedOTPCallback;
import com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback;
import com.obreno.mmx.hutokenmanager.manager.models.HUTError;
import com.obreno.mmx.longrangeremote.R;
import com.obreno.mmx.rczconnector.bo.horn.HornRemoteRequest;
import com.obreno.mmx.rczconnector.utils.ErrorExtensionsKt;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

/**
 * Token callback for a horn request. Its flow is the same: set the token and topic, store the
 * request, send it, then report success.
 */
class HornTokenCallback2 implements RCZTokenCallback {
    private static transient boolean[] $jacocoData;
    final HornRemoteRequest $hornRemoteRequest;
    final RCZManager manager;

    HornTokenCallback2(RCZManager manager, HornRemoteRequest request) {
        boolean[] $jacocoInit = $jacocoInit();
        this.manager = manager;
        this.$hornRemoteRequest = request;
        $jacocoInit[0] = true;
    }

    @Override
    public void onRCZTokenSuccess(String otaToken) {
        boolean[] $jacocoInit = $jacocoInit();
        // The access token has to be set before the send call below.
        this.$hornRemoteRequest.setAccessToken(otaToken);
        $jacocoInit[1] = true;
        this.$hornRemoteRequest.setTopic(this.manager.context.getString(R.string.resource_horn));
        $jacocoInit[2] = true;
        // The request is recorded on the manager before sending, so responses correlate to it.
        this.manager.lastRemoteRequest = this.$hornRemoteRequest;
        $jacocoInit[3] = true;
        this.manager.lastSentMessage = this.$hornRemoteRequest.getMessage();
        $jacocoInit[4] = true;
        this.manager.sendRemoteRequest(this.$hornRemoteRequest);
        $jacocoInit[5] = true;
        // The correlation id reaches the caller only if a command callback is set, and only after
        // the send.
        if (this.manager.callback == null) {
            $jacocoInit[6] = true;
        } else {
            $jacocoInit[7] = true;
            this.manager.callback.onSuccess(this.$hornRemoteRequest.getCorrelationId());
            $jacocoInit[8] = true;
        }
        $jacocoInit[9] = true;
    }

    @Override
    public void onRCZTokenError(HUTError hutError) {
        boolean[] $jacocoInit = $jacocoInit();
        if (this.manager.callback == null) {
            $jacocoInit[10] = true;
        } else {
            $jacocoInit[11] = true;
            // The token error is mapped to the connector's error type.
            this.manager.callback.onFailure(ErrorExtensionsKt.toRCZError(hutError));
            $jacocoInit[12] = true;
        }
        $jacocoInit[13] = true;
    }

    @Override
    public void onNeedOTP(RCZNeedOTPCallback rczNeedOtpCallback) {
        boolean[] $jacocoInit = $jacocoInit();
        // The OTP callback passed in is unused. The caller gets a continuation that resends the
        // horn command.
        if (this.manager.callback == null) {
            $jacocoInit[14] = true;
        } else {
            $jacocoInit[15] = true;
            this.manager.callback.onNeedOTP(new HornOtpCallback2(this));
            $jacocoInit[16] = true;
        }
        $jacocoInit[17] = true;
    }

    private static boolean[] $jacocoInit() {
        boolean[] data = $jacocoData;
        if (data != null) {
            return data;
        }
        // The probe array has 18 slots, for indices 0 to 17.
        boolean[] probes = Offline.getProbes(-425335612884672901L, "com/obreno/mmx/rczconnector/manager/RCZManager$17", 18);
        $jacocoData = probes;
        return probes;
    }
}
