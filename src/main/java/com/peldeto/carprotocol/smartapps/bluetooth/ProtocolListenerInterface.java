package com.peldeto.carprotocol.smartapps.bluetooth;

import com.peldeto.carprotocol.smartapps.bluetooth.message.Message;

/**
 * This interface is used in order to receive callback info from the protocol component.
 */
public interface ProtocolListenerInterface {

    /**
     * When Authentication Response has been sent
     */
    void onAuthenticationAckSent();


    /**
     * When Authentication Request has been received
     */
    void onAuthenticationRequestReceived(boolean isWifiConnextionAvailable);


    /**
     * When a TRIP message has been received
     *
     * @param tripMessage trip received from HU
     */
    TripProcessingResult onTripMessageReceived(TripMessage tripMessage);


    /**
     * Called when no activation acknowledgement has been received in time.
     *
     * @param failedMessage the current message that has not been delivered
     */
    void onActivationAckTimeout(Message failedMessage);

    /**
     * this method we'll be need to forward the connection status between
     * the protocol and the service.
     *
     * @param isConnected
     */
    void onConnectionStatusChanged(boolean isConnected);

    /**
     * When error has occurred.
     *
     * @param errorResult
     */
    void onError(ErrorResult errorResult);
    /**
     * Reports failures inside the protocol itself, such as encryption or sequence errors, as
     * distinct from the head unit errors passed to onError.
     */
    void onInternalError(InternalError internalError);

    /**
     * Get VIN from authorization request and validate vin
     */
	String getVinForAuthenticationValidation();

    /**
     * when activation ack received
     */
    void onActivationAckReceived(short shortValue, boolean act);

}
