package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.hutokenmanager.callbacks.RCZNeedOTPCallback;
import com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback;
import com.obreno.mmx.hutokenmanager.manager.models.HUTError;
import com.obreno.mmx.longrangeremote.R;
import com.obreno.mmx.rczconnector.bo.horn.HornRemoteRequest;
import com.obreno.mmx.rczconnector.utils.ErrorExtensionsKt;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

/**
 * Token callback for one horn request. It sets the token and horn topic, stores the request, sends
 * it, then reports the correlation id.
 */
class HornTokenCallback implements RCZTokenCallback {
    private static transient boolean[] $jacocoData;
    final HornRemoteRequest $hornRemoteRequest;
    final RCZManager manager;

    HornTokenCallback(RCZManager manager, HornRemoteRequest request) {
        boolean[] $jacocoInit = $jacocoInit();
        this.manager = manager;
        this.$hornRemoteRequest = request;
        $jacocoInit[0] = true;
    }

    @Override
    public void onRCZTokenSuccess(String otaToken) {
        boolean[] $jacocoInit = $jacocoInit();
        // The token must be on the request before the send call, which reads it.
        this.$hornRemoteRequest.setAccessToken(otaToken);
        $jacocoInit[1] = true;
        this.$hornRemoteRequest.setTopic(this.manager.context.getString(R.string.resource_horn));
        $jacocoInit[2] = true;
        // The request and its message are stored on the manager before sending, so replies can be
        // matched.
        this.manager.lastRemoteRequest = this.$hornRemoteRequest;
        $jacocoInit[3] = true;
        this.manager.lastSentMessage = this.$hornRemoteRequest.getMessage();
        $jacocoInit[4] = true;
        this.manager.sendRemoteRequest(this.$hornRemoteRequest);
        $jacocoInit[5] = true;
        // Success is reported only after sending, and only when a command callback exists.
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
            // The head-unit token error is translated into the connector's error type.
            this.manager.callback.onFailure(ErrorExtensionsKt.toRCZError(hutError));
            $jacocoInit[12] = true;
        }
        $jacocoInit[13] = true;
    }

    @Override
    public void onNeedOTP(RCZNeedOTPCallback rczNeedOtpCallback) {
        boolean[] $jacocoInit = $jacocoInit();
        // The given OTP callback is ignored. The caller gets a continuation that resends the horn
        // command with the OTP.
        if (this.manager.callback == null) {
            $jacocoInit[14] = true;
        } else {
            $jacocoInit[15] = true;
            this.manager.callback.onNeedOTP(new HornOtpCallback(this));
            $jacocoInit[16] = true;
        }
        $jacocoInit[17] = true;
    }

    private static boolean[] $jacocoInit() {
        boolean[] data = $jacocoData;
        if (data != null) {
            return data;
        }
        // The probe array has 18 slots, covering indices 0 to 17.
        boolean[] probes = Offline.getProbes(-1757296872329567302L, "com/obreno/mmx/rczconnector/manager/RCZManager$16", 18);
        $jacocoData = probes;
        return probes;
    }
}
