package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.authent.AMError;
import com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback;
import com.obreno.mmx.rczconnector.utils.RCZError;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

/**
 * OTP continuation for a horn request. It resends the horn command with the OTP token, or reports
 * an authentication error.
 */
class HornOtpCallback2 implements RCZNeedOTPCallback {
    private static transient boolean[] $jacocoData;
    final HornTokenCallback2 parent;

    HornOtpCallback2(HornTokenCallback2 outer) {
        boolean[] $jacocoInit = $jacocoInit();
        this.parent = outer;
        $jacocoInit[0] = true;
    }

    @Override
    public void onOtpSuccess(String otpToken) {
        boolean[] $jacocoInit = $jacocoInit();
        // The OTP token stands in for the access token when the horn command is resent.
        this.parent.manager.sendHornCommand(otpToken);
        $jacocoInit[1] = true;
    }

    @Override
    public void onOtpError(AMError amError) {
        boolean[] $jacocoInit = $jacocoInit();
        // With no command callback registered, the failure is not reported.
        if (this.parent.manager.callback == null) {
            $jacocoInit[2] = true;
        } else {
            $jacocoInit[3] = true;
            this.parent.manager.callback.onFailure(new RCZError.AuthentComponentError(amError));
            $jacocoInit[4] = true;
        }
        $jacocoInit[5] = true;
    }

    private static boolean[] $jacocoInit() {
        boolean[] data = $jacocoData;
        if (data != null) {
            return data;
        }
        // The probe array has 6 slots, for indices 0 to 5.
        boolean[] probes = Offline.getProbes(4210969943566731928L, "com/obreno/mmx/rczconnector/manager/RCZManager$17$1", 6);
        $jacocoData = probes;
        return probes;
    }
}
