package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.authent.AMError;
import com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback;
import com.obreno.mmx.rczconnector.utils.RCZError;

/**
 * OTP step for sending a command log. A valid OTP goes to the token request of the log, which then
 * sends the log.
 */
class LogOtpCallback implements RCZNeedOTPCallback {
    final LogTokenCallback parent;
    final com.obreno.mmx.hutokenmanager.callbacks.RCZNeedOTPCallback otpCallback;

    LogOtpCallback(LogTokenCallback parent, com.obreno.mmx.hutokenmanager.callbacks.RCZNeedOTPCallback otpCallback) {
        this.parent = parent;
        this.otpCallback = otpCallback;
    }

    @Override
    public void onOtpSuccess(String otp) {
        this.otpCallback.onOtpSuccess(otp);
    }

    @Override
    public void onOtpError(AMError error) {
        if (this.parent.manager.callback != null) {
            this.parent.manager.callback.onFailure(new RCZError.AuthentComponentError(error));
        }
    }
}
