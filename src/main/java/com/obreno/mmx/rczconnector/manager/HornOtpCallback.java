/*
 * Receives the OTP the app collects for a horn command and restarts the send through the manager's
 * sendHornCommand; an authentication error is wrapped as RCZError.AuthentComponentError and
 * reported through the manager's callback.
 */
package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.authent.AMError;
import com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback;
import com.obreno.mmx.rczconnector.utils.RCZError;

class HornOtpCallback implements RCZNeedOTPCallback {
    final HornTokenCallback parent;

    HornOtpCallback(HornTokenCallback outer) {
        this.parent = outer;
    }

    @Override
    public void onOtpSuccess(String otpToken) {
        this.parent.manager.sendHornCommand(otpToken);
    }

    @Override
    public void onOtpError(AMError amError) {
        if (this.parent.manager.callback == null) {
        } else {
            this.parent.manager.callback.onFailure(new RCZError.AuthentComponentError(amError));
        }
    }
}
