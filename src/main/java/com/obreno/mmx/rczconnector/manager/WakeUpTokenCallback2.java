/*
 * Finishes a wake-up send whose OTP is already known: when the token manager asks for one, the
 * stored otp is returned to it directly, with no prompt to the app. A token then triggers the same
 * stamp, record, send and report steps as the prompting wake-up flow, and every token error is
 * converted and reported, each report skipped when manager.callback is null.
 */
package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.hutokenmanager.callbacks.RCZNeedOTPCallback;
import com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback;
import com.obreno.mmx.hutokenmanager.manager.models.HUTError;
import com.obreno.mmx.longrangeremote.R;
import com.obreno.mmx.rczconnector.bo.wakeup.WakeUpRemoteRequest;
import com.obreno.mmx.rczconnector.callbacksFacade.RCZCommandCallback;
import com.obreno.mmx.rczconnector.utils.ErrorExtensionsKt;

/**
 * Same wake-up token flow as WakeUpTokenCallback, with the methods in a different order.
 */
class WakeUpTokenCallback2 implements RCZTokenCallback {
   final RCZManager manager;
   final WakeUpRemoteRequest wakeUpRemoteRequest;
   /**
    * Set once at construction; the same value answers every OTP request from the token manager.
    */
   final String otp;

   WakeUpTokenCallback2(RCZManager paramManager, WakeUpRemoteRequest paramWakeUpRemoteRequest, String paramOtp) {
      this.manager = paramManager;
      this.otp = paramOtp;
      this.wakeUpRemoteRequest = paramWakeUpRemoteRequest;
   }

   /**
    * The OTP given to the send answers the token manager's request.
    */
   public void onNeedOTP(RCZNeedOTPCallback otpCallback) {
      otpCallback.onOtpSuccess(this.otp);
   }

   public void onRCZTokenError(HUTError error) {
      if (this.manager.callback == null) {
      } else {
         this.manager.callback.onFailure(ErrorExtensionsKt.toRCZError(error));
      }

   }

   public void onRCZTokenSuccess(String accessToken) {
      // Token and topic go on before the request is stored, so lastRemoteRequest and
      // lastSentMessage hold the finished request.
      this.wakeUpRemoteRequest.setAccessToken(accessToken);
      this.wakeUpRemoteRequest.setTopic(this.manager.context.getString(R.string.resource_wake_up));
      this.manager.lastRemoteRequest = this.wakeUpRemoteRequest;
      this.manager.lastSentMessage = this.wakeUpRemoteRequest.getMessage();
      this.manager.sendRemoteRequest(this.wakeUpRemoteRequest);
      if (this.manager.callback == null) {
      } else {
         RCZCommandCallback callback = this.manager.callback;
         callback.onSuccess(this.wakeUpRemoteRequest.getCorrelationId());
      }

   }
}
