package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.hutokenmanager.callbacks.RCZNeedOTPCallback;
import com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback;
import com.obreno.mmx.hutokenmanager.manager.models.HUTError;
import com.obreno.mmx.longrangeremote.R;
import com.obreno.mmx.rczconnector.bo.charging.ChargingRemoteRequest;
import com.obreno.mmx.rczconnector.utils.ErrorExtensionsKt;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

/**
 * Token callback for a charging request; the captured request is mutated in place and stored on
 * the manager before success is reported.
 */
class ChargingTokenCallback implements RCZTokenCallback {
    private static transient boolean[] $jacocoData;
    final RCZManager manager;
    final ChargingRemoteRequest chargingRemoteRequest;
    final int hour;
    final int minute;
    final boolean startNow;

    ChargingTokenCallback(RCZManager manager, ChargingRemoteRequest chargingRemoteRequest, boolean startNow, int hour, int minute) {
        boolean[] $jacocoInit = $jacocoInit();
        this.manager = manager;
        this.chargingRemoteRequest = chargingRemoteRequest;
        this.startNow = startNow;
        this.hour = hour;
        this.minute = minute;
        $jacocoInit[0] = true;
    }

    @Override
    public void onRCZTokenSuccess(String rczToken) {
        boolean[] $jacocoInit = $jacocoInit();
        // The token must be set before the request is stored and sent below, or the send would go
        // out without it.
        this.chargingRemoteRequest.setAccessToken(rczToken);
        $jacocoInit[1] = true;
        this.chargingRemoteRequest.setTopic(this.manager.context.getString(R.string.resource_charging));
        $jacocoInit[2] = true;
        // Order matters: the request and its message are stored on the manager before the send, so
        // later response handling can find them.
        this.manager.lastRemoteRequest = this.chargingRemoteRequest;
        $jacocoInit[3] = true;
        this.manager.lastSentMessage = this.chargingRemoteRequest.getMessage();
        $jacocoInit[4] = true;
        this.manager.sendRemoteRequest(this.chargingRemoteRequest);
        $jacocoInit[5] = true;
        // Unlike the other paths here, the command callback is not null-checked, so a missing
        // callback throws here after the request was already sent.
        this.manager.callback.onSuccess(this.chargingRemoteRequest.getCorrelationId());
        $jacocoInit[6] = true;
    }

    @Override
    public void onRCZTokenError(HUTError hutError) {
        boolean[] $jacocoInit = $jacocoInit();
        // No null check on the command callback; the token error is converted to an RCZError
        // before reporting.
        this.manager.callback.onFailure(ErrorExtensionsKt.toRCZError(hutError));
        $jacocoInit[7] = true;
    }

    @Override
    public void onNeedOTP(RCZNeedOTPCallback needOTPCallback) {
        boolean[] $jacocoInit = $jacocoInit();
        // A null OTP callback from the token manager is ignored and the caller is never asked for
        // a code; otherwise the caller gets a handler that restarts the send with the OTP.
        if (needOTPCallback == null) {
            $jacocoInit[8] = true;
        } else {
            $jacocoInit[9] = true;
            this.manager.callback.onNeedOTP(new ChargingOtpCallback(this));
            $jacocoInit[10] = true;
        }
        $jacocoInit[11] = true;
    }

    // Coverage probes for this class
    private static boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes == null) {
            probes = Offline.getProbes(-1616313286931532111L, "com/obreno/mmx/rczconnector/manager/RCZManager$8", 12);
            $jacocoData = probes;
        }
        return probes;
    }
}
