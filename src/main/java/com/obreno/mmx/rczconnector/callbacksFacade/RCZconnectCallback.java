package com.obreno.mmx.rczconnector.callbacksFacade;

import com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback;
import com.obreno.mmx.rczconnector.utils.RCZError;

/**
 * RCZconnectCallback
 * 
 * Interface Class use by RCZConnect Client lib
 * to inform application that the MQTT connexion is established
 * 
 *
 */
public interface RCZconnectCallback{
	
	/**
	 * onSuccess
	 * <p>
	 * Called by the RCZConnect-Client lib when RCZconnect new connection was established with the MQTT
	 * </p>
	 *
	 */
	public void onSuccess();
	/**
	 * onError
	 * <p>
	 * Called by the TOMMaaS-Connect lib when RCZconnect new connection failed with the MQTT
	 * </p>
	 *
     * @param sdkError error code
     */
    public void onError(RCZError sdkError );

    /**
     * needOTP
     * <p>
     * Called by the RCZConnect-Client lib to indicate that GDS app has to realized the OTP process
     * and immediately returned the token to RCZConnect
     * </p>
     *
     * @param rczNeedOTPCallback callback for OTP process return
     */
    public void needOTP(RCZNeedOTPCallback rczNeedOTPCallback);
}
