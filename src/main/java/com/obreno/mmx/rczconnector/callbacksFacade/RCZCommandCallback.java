package com.obreno.mmx.rczconnector.callbacksFacade;

import com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback;
import com.obreno.mmx.rczconnector.utils.RCZError;

/**
 * RCZCommand*
 *
 * Interface Class use by GDS App to obtain result of a new Command or Update command request
 *
 */
public interface RCZCommandCallback {
    /**
     * onNeedOTP
     *
     * Called by the TOMMaaS-Connect lib to indicate that GDS app has to realized 
     * the OTP process and immediately returned the token to RCZConnect
     *
     * @param otpCallback callback for OTP process return
     */
    void onNeedOTP(RCZNeedOTPCallback otpCallback);

    /**
     * onSuccess
     *
     * Called by the TOMMaaS-Connect lib when a Command or Update command request
     * has been performed successfully
     * @param reqId the unique id of the command
     */
    void onSuccess( final String reqId );

    /**
     * onResult
     *
     * Called by the RCZConnect lib when a Command or Update command request
     * has been performed successfully
     *
     * @param eventsGroup the events group activated
     */
    void onResult( final boolean eventsGroup );

    /**
     * onFailure
     *
     * Called by the RCZConnect lib when a Command or Update command request
     * has failed
     *
     * @param sdkError the cause of the failure
     */
    void onFailure( RCZError sdkError );
}
