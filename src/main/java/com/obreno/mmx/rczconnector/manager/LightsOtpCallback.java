/*
 * Receives the OTP the app collects for a lights command and restarts the send through the
 * manager's sendWarningCommand; an authentication error becomes RCZError.AuthentComponentError and
 * goes to the manager's callback, if one is set.
 */
package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.authent.AMError;
import com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback;
import com.obreno.mmx.rczconnector.utils.RCZError;

class LightsOtpCallback implements RCZNeedOTPCallback {
    final LightsTokenCallback parent;

    LightsOtpCallback(LightsTokenCallback outer) {
        this.parent = outer;
    }

    @Override
    public void onOtpSuccess(String otpToken) {
        this.parent.manager.sendWarningCommand(otpToken);
    }

    @Override
    public void onOtpError(AMError amError) {
        if (this.parent.manager.callback == null) {
        } else {
            this.parent.manager.callback.onFailure(new RCZError.AuthentComponentError(amError));
        }
    }
}
