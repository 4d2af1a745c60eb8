package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.authent.AMError;
import com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback;
import com.obreno.mmx.rczconnector.utils.RCZError;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

/**
 * OTP continuation for the precondition start request. After a successful OTP it resends the
 * request with the OTP token and the programs captured by the outer callback.
 */
class PreconditioningOtpCallback implements RCZNeedOTPCallback {
    private static transient boolean[] $jacocoData;
    final PreconditioningTokenCallback parent;

    PreconditioningOtpCallback(PreconditioningTokenCallback outer) {
        boolean[] $jacocoInit = $jacocoInit();
        this.parent = outer;
        $jacocoInit[0] = true;
    }

    @Override
    public void onOtpSuccess(String otpToken) {
        boolean[] $jacocoInit = $jacocoInit();
        // The programs come from the enclosing callback's captured value, so the retry carries the
        // same programs as the first attempt.
        this.parent.manager.sendStartPrecondRemoteRequestWithPrograms(otpToken, this.parent.programs);
        $jacocoInit[1] = true;
    }

    @Override
    public void onOtpError(AMError amError) {
        boolean[] $jacocoInit = $jacocoInit();
        // With no command callback registered, the OTP error is dropped.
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
        boolean[] probes = Offline.getProbes(-9174846097114986584L, "com/obreno/mmx/rczconnector/manager/RCZManager$18$1", 6);
        $jacocoData = probes;
        return probes;
    }
}
