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
 * Token callback for a lights request. Its steps match the other lights token callback: stamp the
 * token and topic, store the request, send it, report the correlation id.
 */
class LightsTokenCallback2 implements RCZTokenCallback {
    private static transient boolean[] $jacocoData;
    final LightsRemoteRequest $lightsRemoteRequest;
    final RCZManager manager;

    LightsTokenCallback2(RCZManager manager, LightsRemoteRequest request) {
        boolean[] $jacocoInit = $jacocoInit();
        this.manager = manager;
        this.$lightsRemoteRequest = request;
        $jacocoInit[0] = true;
    }

    @Override
    public void onRCZTokenSuccess(String clientSideToken) {
        boolean[] $jacocoInit = $jacocoInit();
        // The access token has to be on the request before it is sent below.
        this.$lightsRemoteRequest.setAccessToken(clientSideToken);
        $jacocoInit[1] = true;
        this.$lightsRemoteRequest.setTopic(this.manager.context.getString(R.string.resource_lights));
        $jacocoInit[2] = true;
        // The request and its message are kept on the manager before sending, so responses can be
        // tied to this request.
        this.manager.lastRemoteRequest = this.$lightsRemoteRequest;
        $jacocoInit[3] = true;
        this.manager.lastSentMessage = this.$lightsRemoteRequest.getMessage();
        $jacocoInit[4] = true;
        this.manager.sendRemoteRequest(this.$lightsRemoteRequest);
        $jacocoInit[5] = true;
        // The correlation id is reported only after the send, and only if a command callback
        // exists. Otherwise the outcome goes unreported.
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
            // The token error is converted to the connector's error type for the caller.
            this.manager.callback.onFailure(ErrorExtensionsKt.toRCZError(hutError));
            $jacocoInit[14] = true;
        }
        $jacocoInit[15] = true;
    }

    @Override
    public void onNeedOTP(RCZNeedOTPCallback rczNeedOtpCallback) {
        boolean[] $jacocoInit = $jacocoInit();
        // The OTP callback passed in is unused. The caller instead gets a continuation that
        // resends the warning command.
        if (this.manager.callback == null) {
            $jacocoInit[16] = true;
        } else {
            $jacocoInit[17] = true;
            this.manager.callback.onNeedOTP(new LightsOtpCallback2(this));
            $jacocoInit[18] = true;
        }
        $jacocoInit[19] = true;
    }

    private static boolean[] $jacocoInit() {
        boolean[] data = $jacocoData;
        if (data != null) {
            return data;
        }
        // The probe array has 20 slots, covering indices 0 to 19.
        boolean[] probes = Offline.getProbes(3615768174781077205L, "com/obreno/mmx/rczconnector/manager/RCZManager$15", 20);
        $jacocoData = probes;
        return probes;
    }
}
