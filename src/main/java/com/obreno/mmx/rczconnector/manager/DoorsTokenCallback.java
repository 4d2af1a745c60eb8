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
 * Token callback for a door command. It keeps the action so that an OTP retry can resend the same
 * lock or unlock command.
 */
class DoorsTokenCallback implements RCZTokenCallback {

    private static transient boolean[] $jacocoData;

    final DoorsAction action;

    final RCZManager manager;

    final DoorsRemoteRequest doorsRemoteRequest;

    /**
     * The action decides which errors are reported and is passed back to sendDoorsCommand on
     * retry.
     */
    DoorsTokenCallback(RCZManager paramManager, DoorsRemoteRequest paramDoorsRemoteRequest, DoorsAction action)
    {
        boolean[] arrayOfBoolean = $jacocoInit();
        this.manager = paramManager;
        this.doorsRemoteRequest = paramDoorsRemoteRequest;
        this.action = action;
        arrayOfBoolean[0] = true;
    }

    /**
     * Fills in the token and the doors topic before storing and sending; changing this order would
     * store or send a request with no token or no topic.
     */
    public void onRCZTokenSuccess(String accessToken)
    {
        boolean[] arrayOfBoolean = $jacocoInit();
        this.doorsRemoteRequest.setAccessToken(accessToken);
        arrayOfBoolean[1] = true;
        this.doorsRemoteRequest.setTopic(this.manager.context.getString(R.string.resource_doors));
        arrayOfBoolean[2] = true;
        this.manager.lastRemoteRequest = this.doorsRemoteRequest;
        arrayOfBoolean[3] = true;
        this.manager.lastSentMessage = this.doorsRemoteRequest.getMessage();
        arrayOfBoolean[4] = true;
        this.manager.sendRemoteRequest(this.doorsRemoteRequest);
        arrayOfBoolean[5] = true;
        if (this.manager.callback == null) {
            arrayOfBoolean[6] = true;
        } else {
            arrayOfBoolean[7] = true;
            RCZCommandCallback callback = this.manager.callback;
            arrayOfBoolean[8] = true;
            // The correlation id is read after sending so it matches the request that went out.
            String correlationId = this.doorsRemoteRequest.getCorrelationId();
            arrayOfBoolean[9] = true;
            callback.onSuccess(correlationId);
            arrayOfBoolean[10] = true;
        }
        arrayOfBoolean[11] = true;
    }

    public void onRCZTokenError(HUTError error)
    {
        boolean[] arrayOfBoolean = $jacocoInit();
        // Token errors are only reported for lock commands
        if (this.action != DoorsAction.lock) {
            arrayOfBoolean[12] = true;
        } else {
            arrayOfBoolean[13] = true;
            if (this.manager.callback == null) {
                arrayOfBoolean[14] = true;
            } else {
                arrayOfBoolean[15] = true;
                this.manager.callback.onFailure(ErrorExtensionsKt.toRCZError(error));
                arrayOfBoolean[16] = true;
            }
        }
        arrayOfBoolean[17] = true;
    }

    /**
     * Both branches make the same OTP request and differ only in their coverage probes, so lock
     * and unlock behave alike here.
     */
    public void onNeedOTP(RCZNeedOTPCallback otpCallback)
    {
        boolean[] arrayOfBoolean = $jacocoInit();
        // For a lock, the OTP request goes through the manager's command callback; a null callback
        // skips it with no error.
        if (this.action == DoorsAction.lock) {
            arrayOfBoolean[18] = true;
            if (this.manager.callback == null) {
                arrayOfBoolean[19] = true;
            } else {
                arrayOfBoolean[20] = true;
                this.manager.callback.onNeedOTP(new com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback()
                {

                    private transient boolean[] $jacocoData;

                    public void onOtpSuccess(String otp)
                    {
                        boolean[] arrayOfBoolean = $jacocoInit();
                        // The saved action is passed on so the retry sends the same command the
                        // user asked for.
                        manager.sendDoorsCommand(otp, action);
                        arrayOfBoolean[1] = true;
                    }

                    public void onOtpError(AMError error)
                    {
                        boolean[] arrayOfBoolean = $jacocoInit();
                        if (manager.callback == null) {
                            arrayOfBoolean[2] = true;
                        } else {
                            arrayOfBoolean[3] = true;
                            // Authentication failures during OTP entry are wrapped as
                            // AuthentComponentError.
                            manager.callback.onFailure(new RCZError.AuthentComponentError(error));
                            arrayOfBoolean[4] = true;
                        }
                        arrayOfBoolean[5] = true;
                    }

                    private boolean[] $jacocoInit()
                    {
                        boolean[] probes = $jacocoData;
                        if (probes == null) {
                            probes = Offline.getProbes(-2529772735659933732L, "com/obreno/mmx/rczconnector/manager/RCZManager$12$1", 6);
                            $jacocoData = probes;
                        }
                        return probes;
                    }
                });
                arrayOfBoolean[21] = true;
            }
        } else if (this.manager.callback == null) {
            arrayOfBoolean[22] = true;
        } else {
            arrayOfBoolean[23] = true;
            this.manager.callback.onNeedOTP(new com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback()
            {

                private transient boolean[] $jacocoData;

                public void onOtpSuccess(String otp)
                {
                    boolean[] arrayOfBoolean = $jacocoInit();
                    manager.sendDoorsCommand(otp, action);
                    arrayOfBoolean[1] = true;
                }

                public void onOtpError(AMError error)
                {
                    boolean[] arrayOfBoolean = $jacocoInit();
                    if (manager.callback == null) {
                        arrayOfBoolean[2] = true;
                    } else {
                        arrayOfBoolean[3] = true;
                        manager.callback.onFailure(new RCZError.AuthentComponentError(error));
                        arrayOfBoolean[4] = true;
                    }
                    arrayOfBoolean[5] = true;
                }

                private boolean[] $jacocoInit()
                {
                    boolean[] probes = $jacocoData;
                    if (probes == null) {
                        probes = Offline.getProbes(8690941475637999504L, "com/obreno/mmx/rczconnector/manager/RCZManager$12$2", 6);
                        $jacocoData = probes;
                    }
                    return probes;
                }
            });
            arrayOfBoolean[24] = true;
        }
        arrayOfBoolean[25] = true;
    }

    /**
     * The probe count of 26 must exceed the highest index used in this class, which is 25.
     */
    private static boolean[] $jacocoInit()
    {
        boolean[] probes = $jacocoData;
        if (probes == null) {
            probes = Offline.getProbes(6120308318242556274L, "com/obreno/mmx/rczconnector/manager/RCZManager$12", 26);
            $jacocoData = probes;
        }
        return probes;
    }

}
