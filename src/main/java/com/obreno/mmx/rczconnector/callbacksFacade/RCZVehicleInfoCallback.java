package com.obreno.mmx.rczconnector.callbacksFacade;

import com.obreno.mmx.rczconnector.bo.vehiculestate.RCZVehiculeInfo;
import com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback;
import com.obreno.mmx.rczconnector.utils.RCZError;

/**
 * RCZVehicleInfo*
 *
 * Interface Class use by GDS App to obtain vehicle information after States request
 *
 */
public interface RCZVehicleInfoCallback {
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
     * Called by the TOMMaaS-Connect lib when a request to refresh the vehicle status
     * has been performed successfully
     * @param reqId the unique id of the API request
     */
    void onSuccess(final String reqId);

    /**
     * onResult
     *
     * Called by the RCZConnect lib when a request to update vehicle info or to obtain vehicle info
     * has been performed successfully
     *
     * @param rczVehiculeInfo the results of the request
     */
    void onResult( final RCZVehiculeInfo rczVehiculeInfo );

    /**
     * onFailure
     *
     * Called by the RCZConnect lib when a request to update vehicle info or to obtain vehicle info
     * has failed
     *
     * @param sdkError the cause of the failure
     */
    void onFailure( RCZError sdkError );
}
