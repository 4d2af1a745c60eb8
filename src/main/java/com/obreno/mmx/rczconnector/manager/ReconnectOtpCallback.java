/*
 * Receives the outcome of an OTP request made during reconnection. A supplied OTP restarts token
 * fetching through the manager's fetchRZCTokenWithOtp. An authentication error is wrapped in
 * AuthentComponentError and sent to the connect callback.
 */
package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.authent.AMError;
import com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback;
import com.obreno.mmx.rczconnector.utils.RCZError;

class ReconnectOtpCallback
implements RCZNeedOTPCallback {
    final ReconnectTokenCallback parent;

    ReconnectOtpCallback(ReconnectTokenCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onOtpSuccess(String otp) {
        this.parent.manager.fetchRZCTokenWithOtp(otp);
    }

    @Override
    public void onOtpError(AMError error) {
        this.parent.manager.rczConnectCallback.onError(new RCZError.AuthentComponentError(error));
    }
}
