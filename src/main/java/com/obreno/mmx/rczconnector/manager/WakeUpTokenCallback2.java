package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.authent.AMError;
import com.obreno.mmx.hutokenmanager.callbacks.RCZNeedOTPCallback;
import com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback;
import com.obreno.mmx.hutokenmanager.manager.models.HUTError;
import com.obreno.mmx.longrangeremote.R;
import com.obreno.mmx.rczconnector.bo.wakeup.WakeUpRemoteRequest;
import com.obreno.mmx.rczconnector.callbacksFacade.RCZCommandCallback;
import com.obreno.mmx.rczconnector.utils.ErrorExtensionsKt;
import com.obreno.mmx.rczconnector.utils.RCZError;

/**
 * Same wake-up token flow as WakeUpTokenCallback, with the methods in a different order.
 */
class WakeUpTokenCallback2 implements RCZTokenCallback {
   final RCZManager manager;
   final WakeUpRemoteRequest wakeUpRemoteRequest;

   WakeUpTokenCallback2(RCZManager paramManager, WakeUpRemoteRequest paramWakeUpRemoteRequest) {
      this.manager = paramManager;
      this.wakeUpRemoteRequest = paramWakeUpRemoteRequest;
   }

   /**
    * The otpCallback argument is ignored; the user is asked for the OTP through the manager's
    * command callback.
    */
   public void onNeedOTP(RCZNeedOTPCallback otpCallback) {
      if (this.manager.callback == null) {
      } else {
         this.manager.callback.onNeedOTP(new com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback() {
            public void onOtpError(AMError error) {
               if (manager.callback == null) {
               } else {
                  manager.callback.onFailure(new RCZError.AuthentComponentError(error));
               }

            }

            public void onOtpSuccess(String otp) {
               // A valid OTP restarts the wake-up request through the manager, so a new token is
               // fetched before anything is sent.
               manager.sendWakeUpRemoteRequest(otp);
            }
         });
      }

   }

   /**
    * Token errors are passed on only when a command callback is set; otherwise they are dropped.
    */
   public void onRCZTokenError(HUTError error) {
      if (this.manager.callback == null) {
      } else {
         this.manager.callback.onFailure(ErrorExtensionsKt.toRCZError(error));
      }

   }

   /**
    * The token and topic must be set before the request is stored and sent, so both see the
    * complete request.
    */
   public void onRCZTokenSuccess(String accessToken) {
      this.wakeUpRemoteRequest.setAccessToken(accessToken);
      this.wakeUpRemoteRequest.setTopic(this.manager.context.getString(R.string.resource_wake_up));
      this.manager.lastRemoteRequest = this.wakeUpRemoteRequest;
      this.manager.lastSentMessage = this.wakeUpRemoteRequest.getMessage();
      this.manager.sendRemoteRequest(this.wakeUpRemoteRequest);
      // Without a command callback the request is still sent, but no correlation id is reported.
      if (this.manager.callback == null) {
      } else {
         RCZCommandCallback callback = this.manager.callback;
         callback.onSuccess(this.wakeUpRemoteRequest.getCorrelationId());
      }

   }
}
