package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.hutokenmanager.callbacks.RCZNeedOTPCallback;
import com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback;
import com.obreno.mmx.hutokenmanager.manager.models.HUTError;
import com.obreno.mmx.longrangeremote.R;
import com.obreno.mmx.rczconnector.bo.lights.LightsRemoteRequest;
import com.obreno.mmx.rczconnector.callbacksFacade.RCZCommandCallback;
import com.obreno.mmx.rczconnector.utils.ErrorExtensionsKt;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

/**
 * Token callback for one lights request. On success it stamps the token and topic onto the
 * request, stores it on the manager, sends it, then reports the correlation id.
 */
class LightsTokenCallback implements RCZTokenCallback {
    private static transient boolean[] $jacocoData;
    final LightsRemoteRequest $lightsRemoteRequest;
    final RCZManager manager;

    LightsTokenCallback(RCZManager manager, LightsRemoteRequest request) {
        boolean[] $jacocoInit = $jacocoInit();
        this.manager = manager;
        this.$lightsRemoteRequest = request;
        $jacocoInit[0] = true;
    }

    @Override
    public void onRCZTokenSuccess(String clientSideToken) {
        boolean[] $jacocoInit = $jacocoInit();
        // The token must be set before the send call below, or the request would leave without
        // credentials.
        this.$lightsRemoteRequest.setAccessToken(clientSideToken);
        $jacocoInit[1] = true;
        this.$lightsRemoteRequest.setTopic(this.manager.context.getString(R.string.resource_lights));
        $jacocoInit[2] = true;
        // The request and its message are stored on the manager before sending, so later replies
        // can be matched to this request.
        this.manager.lastRemoteRequest = this.$lightsRemoteRequest;
        $jacocoInit[3] = true;
        this.manager.lastSentMessage = this.$lightsRemoteRequest.getMessage();
        $jacocoInit[4] = true;
        this.manager.sendRemoteRequest(this.$lightsRemoteRequest);
        $jacocoInit[5] = true;
        // Success is reported only after the send call has returned. With no command callback
        // registered, the send still happens and nobody is told.
        if (this.manager.callback == null) {
            $jacocoInit[6] = true;
        } else {
            $jacocoInit[7] = true;
            RCZCommandCallback commandCallback = this.manager.callback;
            LightsRemoteRequest lightsRemoteRequest = this.$lightsRemoteRequest;
            $jacocoInit[8] = true;
            String correlationId = lightsRemoteRequest.getCorrelationId();
            $jacocoInit[9] = true;
            commandCallback.onSuccess(correlationId);
            $jacocoInit[10] = true;
        }
        $jacocoInit[11] = true;
    }

    @Override
    public void onRCZTokenError(HUTError hutError) {
        boolean[] $jacocoInit = $jacocoInit();
        if (this.manager.callback == null) {
            $jacocoInit[12] = true;
        } else {
            $jacocoInit[13] = true;
            // The head-unit token error is mapped to the connector's own error type before it
            // reaches the caller.
            this.manager.callback.onFailure(ErrorExtensionsKt.toRCZError(hutError));
            $jacocoInit[14] = true;
        }
        $jacocoInit[15] = true;
    }

    @Override
    public void onNeedOTP(RCZNeedOTPCallback rczNeedOtpCallback) {
        boolean[] $jacocoInit = $jacocoInit();
        // The incoming OTP callback is ignored. The caller gets a new callback that resends the
        // warning command once it has the OTP.
        if (this.manager.callback == null) {
            $jacocoInit[16] = true;
        } else {
            $jacocoInit[17] = true;
            this.manager.callback.onNeedOTP(new LightsOtpCallback(this));
            $jacocoInit[18] = true;
        }
        $jacocoInit[19] = true;
    }

    private static boolean[] $jacocoInit() {
        boolean[] data = $jacocoData;
        if (data != null) {
            return data;
        }
        // The probe array has 20 slots, matching indices 0 to 19 used in this class.
        boolean[] probes = Offline.getProbes(-167704462493316983L, "com/obreno/mmx/rczconnector/manager/RCZManager$14", 20);
        $jacocoData = probes;
        return probes;
    }
}
