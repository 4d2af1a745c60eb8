package com.peldeto.carprotocol.smartapps.bluetooth;

/**
 * The Protocol interface encapsulates the methods used to drive the bluetooth protocol :
 * <ul>
 *     <li>Register ProtocolListener for callback.</li>
 *     <li>Send activation requests.</li>
 *     <li>Configure encryption and authentication.</li>
 * </ul>
 */
public interface Protocol {

    /**
     * Enable encryption
     * @param encrypted
     */
    void enableEncryption(boolean encrypted);

    /**
     * Enable Authentication
     * @param authenticated
     */
    void enableAuthentication(boolean authenticated);

    /**
     * set btel type

     * @param type btel type
     */
    void setBtelType(short type);
    /**
     * get btel type

     *@return  btel type
     */
    short getBtelType();

    /**
     * Send a activation request
     * @param activationRequestMessage activation request to send
     *
     * @return true if the request has been correctly sent
     */
    boolean sendActivation(ActivationRequestMessage activationRequestMessage);
    
    /**
     * Register an associated listener
     * @param listener
     */
    void registerListener(ProtocolListenerInterface listener);



    /**
     * set the vin in the protocol
     * @param vin Vehicle identification number(VIN)
     */
    void setVin(String vin);

}
