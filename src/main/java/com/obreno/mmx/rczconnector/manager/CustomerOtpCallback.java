/*
 * Relays the OTP prompt of the connect flow. A PIN received is handed to the manager's OTP-based
 * token fetch. An OTP error ends the connect attempt with an authentication-component error.
 */
package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.authent.AMError;
import com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback;
import com.obreno.mmx.rczconnector.utils.RCZError;

class CustomerOtpCallback implements RCZNeedOTPCallback {
    final CustomerTokenCallback parent;

    CustomerOtpCallback(CustomerTokenCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onOtpSuccess(String pin) {
        // The manager is reached through the token callback and its CustomerIdCallback.
        this.parent.customerIdCallback.manager.fetchRZCTokenWithOtp(pin);
    }

    @Override
    public void onOtpError(AMError error) {
        this.parent.customerIdCallback.manager.rczConnectCallback.onError(new RCZError.AuthentComponentError(error));
    }
}
