package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.hutokenmanager.callbacks.RCZNeedOTPCallback;
import com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback;
import com.obreno.mmx.hutokenmanager.manager.models.HUTError;
import com.obreno.mmx.longrangeremote.R;
import com.obreno.mmx.rczconnector.bo.charging.ChargingRemoteRequest;
import com.obreno.mmx.rczconnector.callbacksFacade.RCZCommandCallback;
import com.obreno.mmx.rczconnector.utils.ErrorExtensionsKt;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

/**
 * Token callback for a charging request; same steps as the sibling callback, but every report to
 * the command callback is skipped when none is registered.
 */
class ChargingTokenCallback2 implements RCZTokenCallback {
    private static transient boolean[] $jacocoData;
    final RCZManager manager;
    final ChargingRemoteRequest chargingRemoteRequest;
    final int hour;
    final int minute;
    final boolean startNow;

    ChargingTokenCallback2(RCZManager manager, ChargingRemoteRequest chargingRemoteRequest, boolean startNow, int hour, int minute) {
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
        ChargingRemoteRequest chargingRemoteRequest = this.chargingRemoteRequest;
        $jacocoInit[1] = true;
        chargingRemoteRequest.setTopic(this.manager.context.getString(R.string.resource_charging));
        $jacocoInit[2] = true;
        // Order matters: the request and its message are stored on the manager before the send, so
        // later response handling can find them.
        this.manager.lastRemoteRequest = this.chargingRemoteRequest;
        $jacocoInit[3] = true;
        this.manager.lastSentMessage = this.chargingRemoteRequest.getMessage();
        $jacocoInit[4] = true;
        this.manager.sendRemoteRequest(this.chargingRemoteRequest);
        $jacocoInit[5] = true;
        // The request is still sent when no command callback exists; only the success report with
        // the correlation id is skipped.
        if (this.manager.callback == null) {
            $jacocoInit[6] = true;
        } else {
            $jacocoInit[7] = true;
            RCZCommandCallback commandCallback = this.manager.callback;
            ChargingRemoteRequest chargingRemoteRequest2 = this.chargingRemoteRequest;
            $jacocoInit[8] = true;
            String correlationId = chargingRemoteRequest2.getCorrelationId();
            $jacocoInit[9] = true;
            commandCallback.onSuccess(correlationId);
            $jacocoInit[10] = true;
        }
        $jacocoInit[11] = true;
    }

    @Override
    public void onRCZTokenError(HUTError hutError) {
        boolean[] $jacocoInit = $jacocoInit();
        // A token error with no command callback registered is dropped; otherwise it is converted
        // to an RCZError.
        if (this.manager.callback == null) {
            $jacocoInit[12] = true;
        } else {
            $jacocoInit[13] = true;
            this.manager.callback.onFailure(ErrorExtensionsKt.toRCZError(hutError));
            $jacocoInit[14] = true;
        }
        $jacocoInit[15] = true;
    }

    @Override
    public void onNeedOTP(RCZNeedOTPCallback needOTPCallback) {
        boolean[] $jacocoInit = $jacocoInit();
        // This checks the command callback, not the passed OTP callback, so a null needOTPCallback
        // still prompts the caller for a code.
        if (this.manager.callback == null) {
            $jacocoInit[16] = true;
        } else {
            $jacocoInit[17] = true;
            this.manager.callback.onNeedOTP(new ChargingOtpCallback2(this));
            $jacocoInit[18] = true;
        }
        $jacocoInit[19] = true;
    }

    // Coverage probes for this class
    private static boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes == null) {
            probes = Offline.getProbes(-3632870332504808668L, "com/obreno/mmx/rczconnector/manager/RCZManager$9", 20);
            $jacocoData = probes;
        }
        return probes;
    }
}
