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

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

/**
 * Same wake-up token flow as WakeUpTokenCallback, with the methods in a different order; the probe
 * indexes still follow the same numbering per branch.
 */
class WakeUpTokenCallback2 implements RCZTokenCallback {
   private static transient boolean[] $jacocoData;
   final RCZManager manager;
   final WakeUpRemoteRequest wakeUpRemoteRequest;

   WakeUpTokenCallback2(RCZManager paramManager, WakeUpRemoteRequest paramWakeUpRemoteRequest) {
      boolean[] probes = $jacocoInit();
      this.manager = paramManager;
      this.wakeUpRemoteRequest = paramWakeUpRemoteRequest;
      probes[0] = true;
   }

   /**
    * The otpCallback argument is ignored; the user is asked for the OTP through the manager's
    * command callback.
    */
   public void onNeedOTP(RCZNeedOTPCallback otpCallback) {
      boolean[] probes = $jacocoInit();
      if (this.manager.callback == null) {
         probes[15] = true;
      } else {
         probes[16] = true;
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
               // A valid OTP restarts the wake-up request through the manager, so a new token is
               // fetched before anything is sent.
               manager.sendWakeUpRemoteRequest(otp);
               probes[1] = true;
            }

            private boolean[] $jacocoInit() {
               boolean[] probes = $jacocoData;
               if (probes == null) {
                  probes = Offline.getProbes(-9164437771312561772L, "com/obreno/mmx/rczconnector/manager/RCZManager$11$1", 6);
                  $jacocoData = probes;
               }

               return probes;
            }
         });
         probes[17] = true;
      }

      probes[18] = true;
   }

   /**
    * Token errors are passed on only when a command callback is set; otherwise they are dropped.
    */
   public void onRCZTokenError(HUTError error) {
      boolean[] probes = $jacocoInit();
      if (this.manager.callback == null) {
         probes[11] = true;
      } else {
         probes[12] = true;
         this.manager.callback.onFailure(ErrorExtensionsKt.toRCZError(error));
         probes[13] = true;
      }

      probes[14] = true;
   }

   /**
    * The token and topic must be set before the request is stored and sent, so both see the
    * complete request.
    */
   public void onRCZTokenSuccess(String accessToken) {
      boolean[] probes = $jacocoInit();
      this.wakeUpRemoteRequest.setAccessToken(accessToken);
      probes[1] = true;
      this.wakeUpRemoteRequest.setTopic(this.manager.context.getString(R.string.resource_wake_up));
      probes[2] = true;
      this.manager.lastRemoteRequest = this.wakeUpRemoteRequest;
      probes[3] = true;
      this.manager.lastSentMessage = this.wakeUpRemoteRequest.getMessage();
      probes[4] = true;
      this.manager.sendRemoteRequest(this.wakeUpRemoteRequest);
      probes[5] = true;
      // Without a command callback the request is still sent, but no correlation id is reported.
      if (this.manager.callback == null) {
         probes[6] = true;
      } else {
         probes[7] = true;
         RCZCommandCallback callback = this.manager.callback;
         probes[8] = true;
         callback.onSuccess(this.wakeUpRemoteRequest.getCorrelationId());
         probes[9] = true;
      }

      probes[10] = true;
   }

   /**
    * The field is read once into a local, so a concurrent first call at worst loads the probes
    * twice.
    */
   private static boolean[] $jacocoInit() {
      boolean[] data = $jacocoData;
      boolean[] probes = data;
      if (data == null) {
         probes = Offline.getProbes(6575438640640978295L, "com/obreno/mmx/rczconnector/manager/RCZManager$11", 19);
         $jacocoData = probes;
      }

      return probes;
   }
}
