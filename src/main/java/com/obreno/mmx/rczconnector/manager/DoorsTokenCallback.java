/*
 * Carries a door command through the token step: once the token manager answers, it either sends
 * the held request or asks for an OTP. On success it stamps the token and the doors topic onto the
 * request, records it on the manager as the last request and message, sends it, and reports the
 * correlation id to the manager's command callback. When an OTP is needed it is asked for through
 * that callback, and the OTP entered goes to sendDoorsCommand with the same action. Each report is
 * skipped when manager.callback is null.
 */
package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.authent.AMError;
import com.obreno.mmx.hutokenmanager.callbacks.RCZNeedOTPCallback;
import com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback;
import com.obreno.mmx.hutokenmanager.manager.models.HUTError;
import com.obreno.mmx.longrangeremote.R;
import com.obreno.mmx.rczconnector.bo.doors.DoorsAction;
import com.obreno.mmx.rczconnector.bo.doors.DoorsRemoteRequest;
import com.obreno.mmx.rczconnector.callbacksFacade.RCZCommandCallback;
import com.obreno.mmx.rczconnector.utils.ErrorExtensionsKt;
import com.obreno.mmx.rczconnector.utils.RCZError;

class DoorsTokenCallback implements RCZTokenCallback {
    /**
     * Fixed at construction; it decides whether token errors are reported and is passed on with
     * the OTP.
     */
    final DoorsAction action;

    final RCZManager manager;

    final DoorsRemoteRequest doorsRemoteRequest;

    DoorsTokenCallback(RCZManager paramManager, DoorsRemoteRequest paramDoorsRemoteRequest, DoorsAction action)
    {
        this.manager = paramManager;
        this.doorsRemoteRequest = paramDoorsRemoteRequest;
        this.action = action;
    }

    public void onRCZTokenSuccess(String accessToken)
    {
        // Token and topic are set before the request is stored and sent, so lastRemoteRequest and
        // lastSentMessage are taken from the completed request.
        this.doorsRemoteRequest.setAccessToken(accessToken);
        this.doorsRemoteRequest.setTopic(this.manager.context.getString(R.string.resource_doors));
        this.manager.lastRemoteRequest = this.doorsRemoteRequest;
        this.manager.lastSentMessage = this.doorsRemoteRequest.getMessage();
        this.manager.sendRemoteRequest(this.doorsRemoteRequest);
        // Success is reported right after sendRemoteRequest returns, with the correlation id of
        // the request just sent.
        if (this.manager.callback == null) {
        } else {
            RCZCommandCallback callback = this.manager.callback;
            String correlationId = this.doorsRemoteRequest.getCorrelationId();
            callback.onSuccess(correlationId);
        }
    }

    public void onRCZTokenError(HUTError error)
    {
        // Token errors are only reported for lock commands
        if (this.action != DoorsAction.lock) {
        } else {
            if (this.manager.callback == null) {
            } else {
                // The HUTError is converted to the RCZ error type that the command callback takes.
                this.manager.callback.onFailure(ErrorExtensionsKt.toRCZError(error));
            }
        }
    }

    /**
     * Both branches make the same OTP request, so lock and unlock behave alike here.
     */
    public void onNeedOTP(RCZNeedOTPCallback otpCallback)
    {
        if (this.action == DoorsAction.lock) {
            if (this.manager.callback == null) {
            } else {
                this.manager.callback.onNeedOTP(new com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback()
                {
                    public void onOtpSuccess(String otp)
                    {
                        // The OTP is paired with this callback's action, so an unlock prompt leads
                        // to an unlock send.
                        manager.sendDoorsCommand(otp, action);
                    }

                    public void onOtpError(AMError error)
                    {
                        if (manager.callback == null) {
                        } else {
                            manager.callback.onFailure(new RCZError.AuthentComponentError(error));
                        }
                    }
                });
            }
        } else if (this.manager.callback == null) {
        } else {
            this.manager.callback.onNeedOTP(new com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback()
            {
                public void onOtpSuccess(String otp)
                {
                    manager.sendDoorsCommand(otp, action);
                }

                public void onOtpError(AMError error)
                {
                    // Even for non-lock actions an OTP failure is reported, wrapped as
                    // AuthentComponentError, though token errors for them are dropped.
                    if (manager.callback == null) {
                    } else {
                        manager.callback.onFailure(new RCZError.AuthentComponentError(error));
                    }
                }
            });
        }
    }

}
