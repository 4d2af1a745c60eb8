package com.peldeto.carprotocol.smartapps.bluetooth.message;

/**
 * Lets observers register to watch messages going in and out.
 */
public interface MessageProtocol {

    /**
     * Add a message listener
     * 
     * @param messageProtocolSpyInterfaceInstance message listener
     */
    void addMessageSpy(MessageProtocolSpyInterface messageProtocolSpyInterfaceInstance);

    /**
     * Remove a message listener
     * 
     * @param messageProtocolSpyInterfaceInstance message listener
     */
    void removeMessageSpy(MessageProtocolSpyInterface messageProtocolSpyInterfaceInstance);
}
