package com.peldeto.carprotocol.smartapps.bluetooth.message;

/**
 * Observer called for each message received or sent.
 */
public interface MessageProtocolSpyInterface {

    /**
     * Notifies that a message has been received.
     * 
     * @param message The message received
     */
    void messageReceived(Message message);

    /**
     * Notifies that a message has been sent.
     * 
     * @param message The message sent
     */
    void messageSent(Message message);
    
}
