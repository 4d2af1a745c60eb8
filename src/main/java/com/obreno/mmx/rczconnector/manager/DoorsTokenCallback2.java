package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.hutokenmanager.callbacks.RCZNeedOTPCallback;
import com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback;
import com.obreno.mmx.hutokenmanager.manager.models.HUTError;
import com.obreno.mmx.longrangeremote.R;
import com.obreno.mmx.rczconnector.bo.doors.DoorsAction;
import com.obreno.mmx.rczconnector.bo.doors.DoorsRemoteRequest;
import com.obreno.mmx.rczconnector.callbacksFacade.RCZCommandCallback;
import com.obreno.mmx.rczconnector.utils.ErrorExtensionsKt;

/**
 * Door command token callback where only lock commands report errors; other actions end silently
 * then.
 */
class DoorsTokenCallback2 implements RCZTokenCallback {
   final DoorsAction action;
   final RCZManager manager;
   final DoorsRemoteRequest doorsRemoteRequest;
   final String otp;

   /**
    * The action is fixed for the life of the callback and is used for filtering the errors.
    */
   DoorsTokenCallback2(RCZManager paramManager, DoorsRemoteRequest paramDoorsRemoteRequest, DoorsAction paramAction, String paramOtp) {
      this.manager = paramManager;
      this.otp = paramOtp;
      this.doorsRemoteRequest = paramDoorsRemoteRequest;
      this.action = paramAction;
   }

   /**
    * The OTP given to the send answers the token manager's request.
    */
   public void onNeedOTP(RCZNeedOTPCallback otpCallback) {
      otpCallback.onOtpSuccess(this.otp);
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
