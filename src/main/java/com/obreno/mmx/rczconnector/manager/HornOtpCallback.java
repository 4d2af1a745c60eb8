package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.authent.AMError;
import com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback;
import com.obreno.mmx.rczconnector.utils.RCZError;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

/**
 * OTP continuation for the horn flow. A successful OTP re-triggers the horn command with that OTP
 * token.
 */
class HornOtpCallback implements RCZNeedOTPCallback {
    private static transient boolean[] $jacocoData;
    final HornTokenCallback parent;

    HornOtpCallback(HornTokenCallback outer) {
        boolean[] $jacocoInit = $jacocoInit();
        this.parent = outer;
        $jacocoInit[0] = true;
    }

    @Override
    public void onOtpSuccess(String otpToken) {
        boolean[] $jacocoInit = $jacocoInit();
        // The OTP token is used as the token for resending the horn command.
        this.parent.manager.sendHornCommand(otpToken);
        $jacocoInit[1] = true;
    }

    @Override
    public void onOtpError(AMError amError) {
        boolean[] $jacocoInit = $jacocoInit();
        // With no command callback registered, the OTP error is swallowed.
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
        // The probe array has 6 slots, matching indices 0 to 5.
        boolean[] probes = Offline.getProbes(-5821356986490504278L, "com/obreno/mmx/rczconnector/manager/RCZManager$16$1", 6);
        $jacocoData = probes;
        return probes;
    }
}
