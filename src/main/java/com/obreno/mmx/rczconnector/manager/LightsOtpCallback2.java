package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.authent.AMError;
import com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback;
import com.obreno.mmx.rczconnector.utils.RCZError;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

/**
 * OTP continuation for the lights flow. On success it sends the warning command with the OTP
 * token. On error it wraps the error as an authentication failure.
 */
class LightsOtpCallback2 implements RCZNeedOTPCallback {
    private static transient boolean[] $jacocoData;
    final LightsTokenCallback2 parent;

    LightsOtpCallback2(LightsTokenCallback2 outer) {
        boolean[] $jacocoInit = $jacocoInit();
        this.parent = outer;
        $jacocoInit[0] = true;
    }

    @Override
    public void onOtpSuccess(String otpToken) {
        boolean[] $jacocoInit = $jacocoInit();
        // The OTP token is passed in place of the access token, and the stored lights request is
        // not reused here.
        this.parent.manager.sendWarningCommand(otpToken);
        $jacocoInit[1] = true;
    }

    @Override
    public void onOtpError(AMError amError) {
        boolean[] $jacocoInit = $jacocoInit();
        // With no command callback registered, the failure is dropped without notice.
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
        // The probe array has 6 slots, one per probe index used (0 to 5).
        boolean[] probes = Offline.getProbes(1531061196006830382L, "com/obreno/mmx/rczconnector/manager/RCZManager$15$1", 6);
        $jacocoData = probes;
        return probes;
    }
}
