package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.authent.AMError;
import com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback;
import com.obreno.mmx.rczconnector.utils.RCZError;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

/**
 * Bridges the OTP prompt back into the command flow. Once the user supplies an OTP, the warning
 * command is resent with that token instead of the original one.
 */
class LightsOtpCallback implements RCZNeedOTPCallback {
    private static transient boolean[] $jacocoData;
    final LightsTokenCallback parent;

    LightsOtpCallback(LightsTokenCallback outer) {
        boolean[] $jacocoInit = $jacocoInit();
        this.parent = outer;
        $jacocoInit[0] = true;
    }

    @Override
    public void onOtpSuccess(String otpToken) {
        boolean[] $jacocoInit = $jacocoInit();
        // The OTP token replaces the access token, so the retry goes through the warning path
        // rather than the lights request captured by the outer callback.
        this.parent.manager.sendWarningCommand(otpToken);
        $jacocoInit[1] = true;
    }

    @Override
    public void onOtpError(AMError amError) {
        boolean[] $jacocoInit = $jacocoInit();
        // The command callback can be unset, and then the OTP error is silently dropped. It is
        // read twice, so it may change between the check and the call.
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
        // The probe array has 6 slots, one per probe index used above (0 to 5).
        boolean[] probes = Offline.getProbes(8389173459454152912L, "com/obreno/mmx/rczconnector/manager/RCZManager$14$1", 6);
        $jacocoData = probes;
        return probes;
    }
}
