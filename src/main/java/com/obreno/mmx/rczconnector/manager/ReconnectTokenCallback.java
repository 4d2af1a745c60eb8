/*
 * Handles the result of a token request made while connecting. A token leads to initService, but
 * only when the device is online; otherwise NoInternet is reported. Token errors are converted,
 * logged and forwarded to the manager's connect callback. A demand for an OTP is passed to the
 * connect callback together with a ReconnectOtpCallback, which continues the flow once the OTP is
 * known.
 */
package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.hutokenmanager.callbacks.RCZNeedOTPCallback;
import com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback;
import com.obreno.mmx.hutokenmanager.manager.models.HUTError;
import com.obreno.mmx.rczconnector.callbacksFacade.RCZconnectCallback;
import com.obreno.mmx.rczconnector.utils.ContextExtensionsKt;
import com.obreno.mmx.rczconnector.utils.ErrorExtensionsKt;
import com.obreno.mmx.rczconnector.utils.RCZError;
import com.peldeto.mmx.utility.logger.util.Logger;

class ReconnectTokenCallback
implements RCZTokenCallback {
    final RCZManager manager;

    ReconnectTokenCallback(RCZManager manager) {
        this.manager = manager;
    }

    @Override
    public void onRCZTokenSuccess(String token) {
        // The token value is masked in the log.
        Logger.get().d(RCZManager.class, "RCZConnector", "getRCZToken::onRCZTokenSuccess", "token: ***");
        // Connectivity is checked only after the token arrives. When offline, initService is not
        // called.
        if (!ContextExtensionsKt.isConnected(this.manager.context)) {
            RCZconnectCallback callback = this.manager.rczConnectCallback;
            RCZError.NoInternet noInternet = RCZError.NoInternet.INSTANCE;
            callback.onError(noInternet);
            return;
        }
        this.manager.initService(token);
    }

    @Override
    public void onRCZTokenError(HUTError error) {
        RCZError rczError = ErrorExtensionsKt.toRCZError(error);
        Logger logger = Logger.get();
        String message = rczError.toString();
        logger.w(RCZManager.class, "RCZConnector", "getRCZToken::onRCZTokenError", message);
        RCZconnectCallback callback = this.manager.rczConnectCallback;
        callback.onError(rczError);
    }

    @Override
    public void onNeedOTP(RCZNeedOTPCallback needOTPCallback) {
        // The token manager's needOTPCallback is not used. The OTP is gathered through the connect
        // callback instead, and ReconnectOtpCallback then starts a new OTP-based fetch.
        this.manager.rczConnectCallback.needOTP(new ReconnectOtpCallback(this));
    }
}
