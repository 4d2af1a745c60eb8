package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.authent.AMError;
import com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback;
import com.obreno.mmx.rczconnector.utils.RCZError;

/**
 * OTP result handler for the charging token request; on success it retries the whole send with the
 * same startNow, hour and minute captured by the enclosing callback.
 */
class ChargingOtpCallback2 implements RCZNeedOTPCallback {
    final ChargingTokenCallback2 parent;

    ChargingOtpCallback2(ChargingTokenCallback2 parent) {
        this.parent = parent;
    }

    @Override
    public void onOtpSuccess(String code) {
        // The OTP code is passed back into the send, so a fresh token request starts rather than
        // resuming the old one.
        this.parent.manager.sendStartChargingRemoteRequestWithTime(code, this.parent.startNow, this.parent.hour, this.parent.minute);
    }

    @Override
    public void onOtpError(AMError amError) {
        // With no command callback registered the OTP error is dropped silently, no failure is
        // reported.
        if (this.parent.manager.callback == null) {
        } else {
            // The authentication error is wrapped so the caller sees it as an RCZError, not the
            // raw AMError.
            this.parent.manager.callback.onFailure(new RCZError.AuthentComponentError(amError));
        }
    }
}
