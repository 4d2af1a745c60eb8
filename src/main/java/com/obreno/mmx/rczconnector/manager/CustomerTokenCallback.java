/*
 * Receives the RCZ token requested once the customer ID is known, and does the last connect step.
 * A token plus network connectivity starts the manager's service; a token without connectivity
 * reports NoInternet. Token errors are converted to RCZError and logged before they reach the
 * connect callback. An OTP demand is forwarded to the connect callback.
 */
package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.hutokenmanager.callbacks.RCZNeedOTPCallback;
import com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback;
import com.obreno.mmx.hutokenmanager.manager.models.HUTError;
import com.obreno.mmx.rczconnector.utils.ContextExtensionsKt;
import com.obreno.mmx.rczconnector.utils.ErrorExtensionsKt;
import com.obreno.mmx.rczconnector.utils.RCZError;
import com.peldeto.mmx.utility.logger.util.Logger;

class CustomerTokenCallback implements RCZTokenCallback {
    final CustomerIdCallback customerIdCallback;

    CustomerTokenCallback(CustomerIdCallback customerIdCallback) {
        this.customerIdCallback = customerIdCallback;
    }

    @Override
    public void onRCZTokenSuccess(String token) {
        Logger.get().d(RCZManager.class, "RCZConnector", "getRCZToken::onRCZTokenSuccess", "token received");
        // A token alone is not enough. Without connectivity, initService is skipped and the token
        // is not used.
        if (ContextExtensionsKt.isConnected(this.customerIdCallback.manager.context)) {
            this.customerIdCallback.manager.initService(token);
        } else {
            this.customerIdCallback.manager.rczConnectCallback.onError(RCZError.NoInternet.INSTANCE);
        }
    }

    @Override
    public void onRCZTokenError(HUTError error) {
        RCZError rczError = ErrorExtensionsKt.toRCZError(error);
        Logger.get().w(RCZManager.class, "RCZConnector", "getRCZToken::onRCZTokenError", rczError.toString());
        this.customerIdCallback.manager.rczConnectCallback.onError(rczError);
    }

    @Override
    public void onNeedOTP(RCZNeedOTPCallback callback) {
        // The token manager's OTP callback is not passed on. The OTP instead reaches the manager's
        // fetchRZCTokenWithOtp through CustomerOtpCallback.
        this.customerIdCallback.manager.rczConnectCallback.needOTP(new CustomerOtpCallback(this));
    }
}
