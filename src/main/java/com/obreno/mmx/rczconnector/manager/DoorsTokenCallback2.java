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

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

/**
 * Door command token callback where only lock commands report errors or ask for an OTP; other
 * actions end silently in both cases.
 */
class DoorsTokenCallback2 implements RCZTokenCallback {
   private static transient boolean[] $jacocoData;
   final DoorsAction action;
   final RCZManager manager;
   final DoorsRemoteRequest doorsRemoteRequest;

   /**
    * The action is fixed for the life of the callback and is used both for filtering and for the
    * OTP retry.
    */
   DoorsTokenCallback2(RCZManager paramManager, DoorsRemoteRequest paramDoorsRemoteRequest, DoorsAction paramAction) {
      boolean[] probes = $jacocoInit();
      this.manager = paramManager;
      this.doorsRemoteRequest = paramDoorsRemoteRequest;
      this.action = paramAction;
      probes[0] = true;
   }

   /**
    * Unlike DoorsTokenCallback, a null otpCallback also blocks the OTP prompt, even though that
    * callback is not used anywhere else.
    */
   public void onNeedOTP(RCZNeedOTPCallback otpCallback) {
      boolean[] probes = $jacocoInit();
      // OTP is only requested for lock commands
      if (this.action != DoorsAction.lock) {
         probes[18] = true;
      } else if (otpCallback == null || this.manager.callback == null) {
         probes[19] = true;
      } else {
         probes[20] = true;
         this.manager.callback.onNeedOTP(new com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback() {
            private transient boolean[] $jacocoData;

            public void onOtpError(AMError error) {
               boolean[] probes = $jacocoInit();
               if (manager.callback == null) {
                  probes[2] = true;
               } else {
                  probes[3] = true;
                  manager.callback.onFailure(new RCZError.AuthentComponentError(error));
                  probes[4] = true;
               }

               probes[5] = true;
            }

            public void onOtpSuccess(String otp) {
               boolean[] probes = $jacocoInit();
               // A valid OTP resends the door command with the same action, which starts a new
               // token request.
               manager.sendDoorsCommand(otp, action);
               probes[1] = true;
            }

            private boolean[] $jacocoInit() {
               boolean[] probes = $jacocoData;
               if (probes == null) {
                  probes = Offline.getProbes(3407785867657200340L, "com/obreno/mmx/rczconnector/manager/RCZManager$13$1", 6);
                  $jacocoData = probes;
               }

               return probes;
            }
         });
         probes[21] = true;
      }

      probes[22] = true;
   }

   public void onRCZTokenError(HUTError error) {
      boolean[] probes = $jacocoInit();
      // Token errors are only reported for lock commands
      if (this.action != DoorsAction.lock) {
         probes[12] = true;
      } else {
         probes[13] = true;
         if (this.manager.callback == null) {
            probes[14] = true;
         } else {
            probes[15] = true;
            this.manager.callback.onFailure(ErrorExtensionsKt.toRCZError(error));
            probes[16] = true;
         }
      }

      probes[17] = true;
   }

   /**
    * Same send order as DoorsTokenCallback: token, topic, store, last message, send, then report
    * the correlation id.
    */
   public void onRCZTokenSuccess(String accessToken) {
      boolean[] probes = $jacocoInit();
      this.doorsRemoteRequest.setAccessToken(accessToken);
      probes[1] = true;
      this.doorsRemoteRequest.setTopic(this.manager.context.getString(R.string.resource_doors));
      probes[2] = true;
      this.manager.lastRemoteRequest = this.doorsRemoteRequest;
      probes[3] = true;
      this.manager.lastSentMessage = this.doorsRemoteRequest.getMessage();
      probes[4] = true;
      this.manager.sendRemoteRequest(this.doorsRemoteRequest);
      probes[5] = true;
      if (this.manager.callback == null) {
         probes[6] = true;
      } else {
         probes[7] = true;
         RCZCommandCallback callback = this.manager.callback;
         probes[8] = true;
         String correlationId = this.doorsRemoteRequest.getCorrelationId();
         probes[9] = true;
         callback.onSuccess(correlationId);
         probes[10] = true;
      }

      probes[11] = true;
   }

   /**
    * The probe count of 23 covers indexes 0 through 22, which are used in this class.
    */
   private static boolean[] $jacocoInit() {
      boolean[] data = $jacocoData;
      boolean[] probes = data;
      if (data == null) {
         probes = Offline.getProbes(6272103513888805768L, "com/obreno/mmx/rczconnector/manager/RCZManager$13", 23);
         $jacocoData = probes;
      }

      return probes;
   }
}
