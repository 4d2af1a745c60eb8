package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.hutokenmanager.callbacks.RCZNeedOTPCallback;
import com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback;
import com.obreno.mmx.hutokenmanager.manager.models.HUTError;
import com.obreno.mmx.rczconnector.callbacksFacade.RCZconnectCallback;
import com.obreno.mmx.rczconnector.utils.ContextExtensionsKt;
import com.obreno.mmx.rczconnector.utils.ErrorExtensionsKt;
import com.obreno.mmx.rczconnector.utils.RCZError;
import com.peldeto.mmx.utility.logger.util.Logger;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

/**
 * Token callback for the connect flow; every outcome ends in either a token-based continuation or
 * exactly one onError to the connect callback.
 */
class ReconnectTokenCallback
implements RCZTokenCallback {
    private static transient boolean[] $jacocoData;
    final RCZManager manager;

    ReconnectTokenCallback(RCZManager manager) {
        boolean[] probes = $jacocoInit();
        this.manager = manager;
        probes[0] = true;
    }

    @Override
    public void onRCZTokenSuccess(String token) {
        boolean[] probes = $jacocoInit();
        // The token itself is masked in the log; only the event is recorded.
        Logger.get().d(RCZManager.class, "RCZConnector", "getRCZToken::onRCZTokenSuccess", "token: ***");
        probes[1] = true;
        // Connectivity is checked after the token arrives, so a token obtained just before losing
        // the network still yields NoInternet rather than a failed request.
        if (!ContextExtensionsKt.isConnected(this.manager.context)) {
            probes[2] = true;
            RCZconnectCallback callback = this.manager.rczConnectCallback;
            RCZError.NoInternet noInternet = RCZError.NoInternet.INSTANCE;
            probes[3] = true;
            callback.onError(noInternet);
            probes[4] = true;
            // Returning here keeps the token from being passed on when offline.
            return;
        }
        this.manager.initService(token);
        probes[5] = true;
    }

    @Override
    public void onRCZTokenError(HUTError error) {
        boolean[] probes = $jacocoInit();
        // The HUT error is converted once so the logged text and the reported error are the same
        // object.
        RCZError rczError = ErrorExtensionsKt.toRCZError(error);
        probes[6] = true;
        Logger logger = Logger.get();
        probes[7] = true;
        String message = rczError.toString();
        probes[8] = true;
        logger.w(RCZManager.class, "RCZConnector", "getRCZToken::onRCZTokenError", message);
        probes[9] = true;
        RCZconnectCallback callback = this.manager.rczConnectCallback;
        probes[10] = true;
        callback.onError(rczError);
        probes[11] = true;
    }

    @Override
    public void onNeedOTP(RCZNeedOTPCallback needOTPCallback) {
        boolean[] probes = $jacocoInit();
        // The hutokenmanager OTP callback passed in is not used; the request is forwarded to the
        // connect callback with a wrapper that routes the OTP back through the manager.
        this.manager.rczConnectCallback.needOTP(new ReconnectOtpCallback(this));
        probes[12] = true;
    }

    private static boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes == null) {
            boolean[] loaded;
            $jacocoData = loaded = Offline.getProbes(7175787592065273825L, "com/obreno/mmx/rczconnector/manager/RCZManager$22", 13);
            return loaded;
        }
        return probes;
    }
}
