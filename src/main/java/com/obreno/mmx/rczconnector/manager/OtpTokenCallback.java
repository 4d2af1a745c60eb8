package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.hutokenmanager.callbacks.RCZNeedOTPCallback;
import com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback;
import com.obreno.mmx.hutokenmanager.manager.models.HUTError;
import com.obreno.mmx.rczconnector.utils.ErrorExtensionsKt;
import com.peldeto.mmx.utility.logger.util.Logger;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

/**
 * Token callback for fetching a connect token when the OTP is already known.
 */
class OtpTokenCallback
implements RCZTokenCallback {
    private static transient boolean[] $jacocoData;
    final RCZManager manager;
    /**
     * OTP captured when this callback was created and supplied whenever the token manager asks for
     * one.
     */
    final String otp;

    OtpTokenCallback(RCZManager manager, String otp) {
        boolean[] probes = $jacocoInit();
        this.manager = manager;
        this.otp = otp;
        probes[0] = true;
    }

    @Override
    public void onRCZTokenSuccess(String token) {
        boolean[] probes = $jacocoInit();
        // Continues the connect flow exactly as a token obtained without an OTP would.
        this.manager.initService(token);
        probes[1] = true;
    }

    @Override
    public void onRCZTokenError(HUTError error) {
        boolean[] probes = $jacocoInit();
        Logger logger = Logger.get();
        probes[2] = true;
        String message = error.toString();
        probes[3] = true;
        logger.w(RCZManager.class, "RCZConnector", "fetchRZCTokenWithOtp.onRCZTokenError", message);
        probes[4] = true;
        this.manager.rczConnectCallback.onError(ErrorExtensionsKt.toRCZError(error));
        probes[5] = true;
    }

    @Override
    public void onNeedOTP(RCZNeedOTPCallback rczNeedOTPCallback) {
        boolean[] probes = $jacocoInit();
        // Answers the OTP request at once with the captured value instead of asking the user; if
        // that OTP is rejected, the failure comes back through onRCZTokenError.
        rczNeedOTPCallback.onOtpSuccess(this.otp);
        probes[6] = true;
    }

    private static boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes == null) {
            boolean[] loaded;
            $jacocoData = loaded = Offline.getProbes(3916114424107920976L, "com/obreno/mmx/rczconnector/manager/RCZManager$25", 7);
            return loaded;
        }
        return probes;
    }
}
