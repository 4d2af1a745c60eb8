package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.authent.AMError;
import com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback;
import com.obreno.mmx.rczconnector.utils.RCZError;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

/**
 * Bridges an OTP request raised while fetching a connect token back to the manager: a received OTP
 * resumes the flow, an OTP failure ends it.
 */
class ReconnectOtpCallback
implements RCZNeedOTPCallback {
    private static transient boolean[] $jacocoData;
    final ReconnectTokenCallback parent;

    ReconnectOtpCallback(ReconnectTokenCallback parent) {
        boolean[] probes = $jacocoInit();
        this.parent = parent;
        probes[0] = true;
    }

    @Override
    public void onOtpSuccess(String otp) {
        boolean[] probes = $jacocoInit();
        // The OTP is handed to the manager to continue the token fetch; nothing is reported to the
        // connect callback here.
        this.parent.manager.fetchRZCTokenWithOtp(otp);
        probes[1] = true;
    }

    @Override
    public void onOtpError(AMError error) {
        boolean[] probes = $jacocoInit();
        // An authentication failure while obtaining the OTP is wrapped as an authent component
        // error and ends the connect attempt.
        this.parent.manager.rczConnectCallback.onError(new RCZError.AuthentComponentError(error));
        probes[2] = true;
    }

    private static boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes == null) {
            boolean[] loaded;
            $jacocoData = loaded = Offline.getProbes(2169672898344463183L, "com/obreno/mmx/rczconnector/manager/RCZManager$22$1", 3);
            return loaded;
        }
        return probes;
    }
}
