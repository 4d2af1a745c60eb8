package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.authent.AMError;
import com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback;
import com.obreno.mmx.rczconnector.utils.RCZError;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

/**
 * OTP result handler for the charging token request; on success it retries the whole send with the
 * same startNow, hour and minute captured by the enclosing callback.
 */
class ChargingOtpCallback implements RCZNeedOTPCallback {
    private static transient boolean[] $jacocoData;
    final ChargingTokenCallback parent;

    ChargingOtpCallback(ChargingTokenCallback parent) {
        boolean[] $jacocoInit = $jacocoInit();
        this.parent = parent;
        $jacocoInit[0] = true;
    }

    @Override
    public void onOtpSuccess(String code) {
        boolean[] $jacocoInit = $jacocoInit();
        // The OTP code is passed back into the send, so a fresh token request starts rather than
        // resuming the old one.
        this.parent.manager.sendStartChargingRemoteRequestWithTime(code, this.parent.startNow, this.parent.hour, this.parent.minute);
        $jacocoInit[1] = true;
    }

    @Override
    public void onOtpError(AMError amError) {
        boolean[] $jacocoInit = $jacocoInit();
        // With no command callback registered the OTP error is dropped silently, no failure is
        // reported.
        if (this.parent.manager.callback == null) {
            $jacocoInit[2] = true;
        } else {
            $jacocoInit[3] = true;
            // The authentication error is wrapped so the caller sees it as an RCZError, not the
            // raw AMError.
            this.parent.manager.callback.onFailure(new RCZError.AuthentComponentError(amError));
            $jacocoInit[4] = true;
        }
        $jacocoInit[5] = true;
    }

    // Coverage probes for this class
    private static boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes == null) {
            probes = Offline.getProbes(-7463656364291449562L, "com/obreno/mmx/rczconnector/manager/RCZManager$8$1", 6);
            $jacocoData = probes;
        }
        return probes;
    }
}
