/*
 * Receives the OTP the app collects for starting preconditioning and resends the start request
 * with it and the programs held by the parent token callback; an authentication error is reported
 * as RCZError.AuthentComponentError when the manager has a callback.
 */
package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.authent.AMError;
import com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback;
import com.obreno.mmx.rczconnector.utils.RCZError;

class PreconditioningOtpCallback implements RCZNeedOTPCallback {
    final PreconditioningTokenCallback parent;

    PreconditioningOtpCallback(PreconditioningTokenCallback outer) {
        this.parent = outer;
    }

    @Override
    public void onOtpSuccess(String otpToken) {
        this.parent.manager.sendStartPrecondRemoteRequestWithPrograms(otpToken, this.parent.programs);
    }

    @Override
    public void onOtpError(AMError amError) {
        if (this.parent.manager.callback == null) {
        } else {
            this.parent.manager.callback.onFailure(new RCZError.AuthentComponentError(amError));
        }
    }
}
