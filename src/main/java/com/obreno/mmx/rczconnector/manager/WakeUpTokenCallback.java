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
 * Token callback for a wake-up request: fills in the request once an access token arrives, sends
 * it, and forwards every outcome to the manager's command callback.
 */
class WakeUpTokenCallback implements RCZTokenCallback {

    /**
     * Coverage probe array shared by all instances; each method marks its own indexes, and the
     * count of 19 given in $jacocoInit must cover the highest index used.
     */
    private static transient boolean[] $jacocoData;

    final RCZManager manager;

    final WakeUpRemoteRequest wakeUpRemoteRequest;

    WakeUpTokenCallback(RCZManager paramManager, WakeUpRemoteRequest paramWakeUpRemoteRequest)
    {
        boolean[] arrayOfBoolean = $jacocoInit();
        this.manager = paramManager;
        this.wakeUpRemoteRequest = paramWakeUpRemoteRequest;
        arrayOfBoolean[0] = true;
    }

    /**
     * Order matters here: the token and topic are set before the request is stored and sent, so
     * the stored copy and the sent one carry the same token, topic and message.
     */
    public void onRCZTokenSuccess(String accessToken)
    {
        boolean[] arrayOfBoolean = $jacocoInit();
        this.wakeUpRemoteRequest.setAccessToken(accessToken);
        arrayOfBoolean[1] = true;
        this.wakeUpRemoteRequest.setTopic(this.manager.context.getString(R.string.resource_wake_up));
        arrayOfBoolean[2] = true;
        // The request is stored on the manager before sending, so a later OTP retry or reply
        // handling can find it.
        this.manager.lastRemoteRequest = this.wakeUpRemoteRequest;
        arrayOfBoolean[3] = true;
        this.manager.lastSentMessage = this.wakeUpRemoteRequest.getMessage();
        arrayOfBoolean[4] = true;
        this.manager.sendRemoteRequest(this.wakeUpRemoteRequest);
        arrayOfBoolean[5] = true;
        // A missing command callback is allowed; the request is still sent and the success is
        // simply not reported.
        if (this.manager.callback == null) {
            arrayOfBoolean[6] = true;
        } else {
            arrayOfBoolean[7] = true;
            RCZCommandCallback callback = this.manager.callback;
            arrayOfBoolean[8] = true;
            // Success here means the request was handed off, not that the vehicle answered;
            // callers match later replies by this correlation id.
            callback.onSuccess(this.wakeUpRemoteRequest.getCorrelationId());
            arrayOfBoolean[9] = true;
        }
        arrayOfBoolean[10] = true;
    }

    /**
     * The token error is converted to an RCZError before it is passed on; nothing is sent in this
     * case.
     */
    public void onRCZTokenError(HUTError error)
    {
        boolean[] arrayOfBoolean = $jacocoInit();
        if (this.manager.callback == null) {
            arrayOfBoolean[11] = true;
        } else {
            arrayOfBoolean[12] = true;
            this.manager.callback.onFailure(ErrorExtensionsKt.toRCZError(error));
            arrayOfBoolean[13] = true;
        }
        arrayOfBoolean[14] = true;
    }

    /**
     * The otpCallback passed in is never used; the OTP is asked for through the manager's own
     * command callback instead.
     */
    public void onNeedOTP(RCZNeedOTPCallback otpCallback)
    {
        boolean[] arrayOfBoolean = $jacocoInit();
        if (this.manager.callback == null) {
            arrayOfBoolean[15] = true;
        } else {
            arrayOfBoolean[16] = true;
            this.manager.callback.onNeedOTP(new com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback()
            {

                private transient boolean[] $jacocoData;

                public void onOtpSuccess(String otp)
                {
                    boolean[] arrayOfBoolean = $jacocoInit();
                    // On a valid OTP the whole wake-up flow starts again through the manager,
                    // which asks for a new token.
                    manager.sendWakeUpRemoteRequest(otp);
                    arrayOfBoolean[1] = true;
                }

                public void onOtpError(AMError error)
                {
                    boolean[] arrayOfBoolean = $jacocoInit();
                    if (manager.callback == null) {
                        arrayOfBoolean[2] = true;
                    } else {
                        arrayOfBoolean[3] = true;
                        // OTP failures come from the authentication component, so they are wrapped
                        // as AuthentComponentError instead of going through toRCZError.
                        manager.callback.onFailure(new RCZError.AuthentComponentError(error));
                        arrayOfBoolean[4] = true;
                    }
                    arrayOfBoolean[5] = true;
                }

                private boolean[] $jacocoInit()
                {
                    boolean[] probes = $jacocoData;
                    if (probes == null) {
                        probes = Offline.getProbes(-7340036569274534981L, "com/obreno/mmx/rczconnector/manager/RCZManager$10$1", 6);
                        $jacocoData = probes;
                    }
                    return probes;
                }
            });
            arrayOfBoolean[17] = true;
        }
        arrayOfBoolean[18] = true;
    }

    /**
     * Loads the probe array lazily on first use and caches it in the static field.
     */
    private static boolean[] $jacocoInit()
    {
        boolean[] probes = $jacocoData;
        if (probes == null) {
            probes = Offline.getProbes(5600796731731230673L, "com/obreno/mmx/rczconnector/manager/RCZManager$10", 19);
            $jacocoData = probes;
        }
        return probes;
    }

}
