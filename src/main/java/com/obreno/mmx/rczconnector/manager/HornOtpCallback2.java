package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.authent.AMError;
import com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback;
import com.obreno.mmx.rczconnector.utils.RCZError;

/**
 * OTP continuation for a horn request. It resends the horn command with the OTP token, or reports
 * an authentication error.
 */
class HornOtpCallback2 implements RCZNeedOTPCallback {
    final HornTokenCallback2 parent;

    HornOtpCallback2(HornTokenCallback2 outer) {
        this.parent = outer;
    }

    @Override
    public void onOtpSuccess(String otpToken) {
        // The OTP token stands in for the access token when the horn command is resent.
        this.parent.manager.sendHornCommand(otpToken);
    }

    @Override
    public void onOtpError(AMError amError) {
        // With no command callback registered, the failure is not reported.
        if (this.parent.manager.callback == null) {
        } else {
            this.parent.manager.callback.onFailure(new RCZError.AuthentComponentError(amError));
        }
    }
}
