package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.authent.AMError;
import com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback;
import com.obreno.mmx.rczconnector.utils.RCZError;

/**
 * OTP continuation for the lights flow. On success it sends the warning command with the OTP
 * token. On error it wraps the error as an authentication failure.
 */
class LightsOtpCallback2 implements RCZNeedOTPCallback {
    final LightsTokenCallback2 parent;

    LightsOtpCallback2(LightsTokenCallback2 outer) {
        this.parent = outer;
    }

    @Override
    public void onOtpSuccess(String otpToken) {
        // The OTP token is passed in place of the access token, and the stored lights request is
        // not reused here.
        this.parent.manager.sendWarningCommand(otpToken);
    }

    @Override
    public void onOtpError(AMError amError) {
        // With no command callback registered, the failure is dropped without notice.
        if (this.parent.manager.callback == null) {
        } else {
            this.parent.manager.callback.onFailure(new RCZError.AuthentComponentError(amError));
        }
    }
}
