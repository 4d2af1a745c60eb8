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

/**
 * Door command token callback where only lock commands report errors or ask for an OTP; other
 * actions end silently in both cases.
 */
class DoorsTokenCallback2 implements RCZTokenCallback {
   final DoorsAction action;
   final RCZManager manager;
   final DoorsRemoteRequest doorsRemoteRequest;

   /**
    * The action is fixed for the life of the callback and is used both for filtering and for the
    * OTP retry.
    */
   DoorsTokenCallback2(RCZManager paramManager, DoorsRemoteRequest paramDoorsRemoteRequest, DoorsAction paramAction) {
      this.manager = paramManager;
      this.doorsRemoteRequest = paramDoorsRemoteRequest;
      this.action = paramAction;
   }

   /**
    * Unlike DoorsTokenCallback, a null otpCallback also blocks the OTP prompt, even though that
    * callback is not used anywhere else.
    */
   public void onNeedOTP(RCZNeedOTPCallback otpCallback) {
      // OTP is only requested for lock commands
      if (this.action != DoorsAction.lock) {
      } else if (otpCallback == null || this.manager.callback == null) {
      } else {
         this.manager.callback.onNeedOTP(new com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback() {
            public void onOtpError(AMError error) {
               if (manager.callback == null) {
               } else {
                  manager.callback.onFailure(new RCZError.AuthentComponentError(error));
               }

            }

            public void onOtpSuccess(String otp) {
               // A valid OTP resends the door command with the same action, which starts a new
               // token request.
               manager.sendDoorsCommand(otp, action);
            }
         });
      }

   }

   public void onRCZTokenError(HUTError error) {
      // Token errors are only reported for lock commands
      if (this.action != DoorsAction.lock) {
      } else {
         if (this.manager.callback == null) {
         } else {
            this.manager.callback.onFailure(ErrorExtensionsKt.toRCZError(error));
         }
      }

   }

   /**
    * Same send order as DoorsTokenCallback: token, topic, store, last message, send, then report
    * the correlation id.
    */
   public void onRCZTokenSuccess(String accessToken) {
      this.doorsRemoteRequest.setAccessToken(accessToken);
      this.doorsRemoteRequest.setTopic(this.manager.context.getString(R.string.resource_doors));
      this.manager.lastRemoteRequest = this.doorsRemoteRequest;
      this.manager.lastSentMessage = this.doorsRemoteRequest.getMessage();
      this.manager.sendRemoteRequest(this.doorsRemoteRequest);
      if (this.manager.callback == null) {
      } else {
         RCZCommandCallback callback = this.manager.callback;
         String correlationId = this.doorsRemoteRequest.getCorrelationId();
         callback.onSuccess(correlationId);
      }

   }
}
