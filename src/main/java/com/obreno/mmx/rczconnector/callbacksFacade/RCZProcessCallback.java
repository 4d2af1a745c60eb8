package com.obreno.mmx.rczconnector.callbacksFacade;

import com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback;
import com.obreno.mmx.rczconnector.enums.RczNotification;
import com.obreno.mmx.rczconnector.utils.RCZError;

/**
 * RCZProcessCallback
 * <p>
 * Interface Class use by GDS App to inform it of RCZconnect process management notification
 * </p>
 *
 */
public interface RCZProcessCallback {

	/**
	 * didReceiveRCZNotification
	 *
	 * Called by RCZConnectSDK lib when a Notification is pushed
	 *
	 * @param rczNotification the notification received
	 */
	public void didReceiveRCZNotification(RczNotification rczNotification);

	/**
	 * didReceiveError
	 *
	 * Called by RCZConnect lib when a rczError occurs inside the RCZSDK notable if the all the needed
	 * data are not set
	 *
	 * @param sdkError Code error and message error
	 */
	public void didReceiveError(RCZError sdkError);

	/**
	 * didReceiveConnectionLost
	 *
	 * Called by RCZConnect lib when the MQTT communication was lost inside the RCZSDK
	 */
	public void didReceiveConnectionLost();


	/**
	 * onNeedOTP
	 *
	 * Called by RCZConnect lib to indicate that GDS app has to realized 
	 * the OTP process and immediately returned the token to RCZConnect
	 *
	 * @param otpCallback callback for OTP process return
	 */
	public void onNeedOTP(RCZNeedOTPCallback otpCallback);

    /**
     * didReceiveRequestProcessState
     *
     * Called by RCZconnect lib when the process manager has processed the new command request
     * The received notification contains the id request, state and message of the result
     *
     * @param id the unique id of the command request
     * @param state the new state of the request
     * @param message request processing result message
     */
	public void didReceiveRequestProcessState(String id, int state, String message);
}
