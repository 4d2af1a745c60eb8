package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.authent.AMError;
import com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback;
import com.obreno.mmx.rczconnector.utils.RCZError;

/**
 * OTP step for sending a command log. A valid OTP leads to sendWarningCommand, not to a resend of
 * the log itself.
 */
class LogOtpCallback implements RCZNeedOTPCallback {
    final LogTokenCallback parent;

    LogOtpCallback(LogTokenCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onOtpSuccess(String otp) {
        this.parent.manager.sendWarningCommand(otp);
    }

    @Override
    public void onOtpError(AMError error) {
        if (this.parent.manager.callback != null) {
            this.parent.manager.callback.onFailure(new RCZError.AuthentComponentError(error));
        }
    }
}
