package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.authent.AMError;
import com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback;
import com.obreno.mmx.rczconnector.utils.RCZError;

/**
 * OTP step for a programs request. It keeps the parent so the retry reuses the same programs data.
 */
class ProgramsOtpCallback implements RCZNeedOTPCallback {
    final ProgramsTokenCallback parent;

    ProgramsOtpCallback(ProgramsTokenCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onOtpSuccess(String otp) {
        // A valid OTP restarts the send through the manager with the original programs, not
        // through the token path.
        this.parent.manager.sendStartPrecondRemoteRequestWithPrograms(otp, this.parent.programs);
    }

    @Override
    public void onOtpError(AMError error) {
        if (this.parent.manager.callback != null) {
            this.parent.manager.callback.onFailure(new RCZError.AuthentComponentError(error));
        }
    }
}
