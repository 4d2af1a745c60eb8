/*
 * Token callback for a token fetch where the one-time password is already known. A token is handed
 * to the manager's initService. An error is logged, converted with toRCZError and sent to the
 * manager's connect callback.
 */
package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.hutokenmanager.callbacks.RCZNeedOTPCallback;
import com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback;
import com.obreno.mmx.hutokenmanager.manager.models.HUTError;
import com.obreno.mmx.rczconnector.utils.ErrorExtensionsKt;
import com.peldeto.mmx.utility.logger.util.Logger;

class OtpTokenCallback
implements RCZTokenCallback {
    final RCZManager manager;
    final String otp;

    OtpTokenCallback(RCZManager manager, String otp) {
        this.manager = manager;
        this.otp = otp;
    }

    @Override
    public void onRCZTokenSuccess(String token) {
        this.manager.initService(token);
    }

    @Override
    public void onRCZTokenError(HUTError error) {
        Logger logger = Logger.get();
        String message = error.toString();
        logger.w(RCZManager.class, "RCZConnector", "fetchRZCTokenWithOtp.onRCZTokenError", message);
        this.manager.rczConnectCallback.onError(ErrorExtensionsKt.toRCZError(error));
    }

    @Override
    public void onNeedOTP(RCZNeedOTPCallback rczNeedOTPCallback) {
        // No prompt happens here: the otp given at construction is answered synchronously to the
        // token manager's request.
        rczNeedOTPCallback.onOtpSuccess(this.otp);
    }
}
